package com.seldevia.fc.server;

import com.seldevia.fc.common.DfException;

import java.util.ArrayList;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): the type registry seen
 * as dm_type objects (of the seed's type dm_type) and dmi_type_info rows, computed from the
 * registry each time they are read.
 * dm_type lists every attribute, inherited first, with i_position -1, -2, ...; start_pos counts
 * the inherited ones. dmi_type_info's r_supertype lists the type itself, then its supertypes.
 */
public class Registry
{
    public static ObjState typeObject(Docbase docbase, TypeDef type)
    {
        ObjState retval = new ObjState(type.m_typeId, docbase.m_types.get("dm_type"));
        try
        {
            ArrayList<Object> names = new ArrayList<Object>(), types = new ArrayList<Object>(), lengths = new ArrayList<Object>();
            ArrayList<Object> repeating = new ArrayList<Object>(), positions = new ArrayList<Object>();
            for (AttrDef attr : type.allAttrs().values())
            {
                names.add(attr.m_name);
                types.add(Integer.valueOf(attr.m_type));
                lengths.add(Integer.valueOf(attr.m_length));
                repeating.add(Boolean.valueOf(attr.m_repeating));
                positions.add(Integer.valueOf(-names.size()));
            }
            retval.column("r_object_id", 3, false, type.m_typeId);
            retval.column("r_object_type", 2, false, "dm_type");
            retval.column("name", 2, false, type.m_name);
            retval.column("super_name", 2, false, type.m_super == null ? "" : type.m_super.m_name);
            retval.column("attr_count", 1, false, Integer.valueOf(names.size()));
            retval.column("start_pos", 1, false, Integer.valueOf(type.m_super == null ? 0 : type.m_super.allAttrs().size()));
            retval.column("info", 3, false, type.m_infoId);
            retval.column("attr_name", 2, true, names);
            retval.column("attr_type", 1, true, types);
            retval.column("attr_length", 1, true, lengths);
            retval.column("attr_repeating", 0, true, repeating);
            retval.column("i_position", 1, true, positions);
        }
        catch (DfException e)
        {
            throw new IllegalStateException(e);
        }
        retval.commit();
        return retval;
    }

    public static ObjState typeInfo(Docbase docbase, TypeDef type)
    {
        ObjState retval = new ObjState(type.m_infoId, null);
        try
        {
            ArrayList<Object> supers = new ArrayList<Object>();
            for (TypeDef each = type; each != null; each = each.m_super)
                supers.add(each.m_name);
            String storeId = "";
            for (ObjState store : docbase.objectsOf("dm_store"))
            {
                if (store.get("name", 0).equals(type.m_defaultStorage))
                    storeId = store.m_id;
            }
            retval.column("r_object_id", 3, false, type.m_infoId);
            retval.column("r_type_name", 2, false, type.m_name);
            retval.column("r_supertype", 2, true, supers);
            retval.column("default_group", 2, false, type.m_defaultGroup);
            retval.column("acl_domain", 2, false, type.m_aclDomain);
            retval.column("acl_name", 2, false, type.m_aclName);
            retval.column("default_storage", 3, false, storeId);
            retval.column("type_category", 1, false, Integer.valueOf(type.m_category));
            retval.column("shared_parent_name", 2, false, type.m_sharedParent);
            retval.column("i_type_features", 1, false, Integer.valueOf(type.m_features));
            retval.column("ftindex_attrs", 2, true, new ArrayList<Object>(type.m_ftIndexAttrs));
        }
        catch (DfException e)
        {
            throw new IllegalStateException(e);
        }
        retval.commit();
        return retval;
    }
}
