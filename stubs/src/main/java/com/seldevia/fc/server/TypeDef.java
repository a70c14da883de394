package com.seldevia.fc.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): a type of the
 * registry, its own attributes after those of its supertype.
 */
public class TypeDef
{
    public TypeDef(String name, TypeDef superType)
    {
        m_name = name;
        m_super = superType;
    }

    /** Every attribute, inherited first, by name. */
    public LinkedHashMap<String, AttrDef> allAttrs()
    {
        LinkedHashMap<String, AttrDef> retval = m_super == null ? new LinkedHashMap<String, AttrDef>() : m_super.allAttrs();
        for (AttrDef attr : m_own)
            retval.put(attr.m_name, attr);
        return retval;
    }

    public boolean isA(String typeName)
    {
        return m_name.equals(typeName) || (m_super != null && m_super.isA(typeName));
    }

    public final String m_name;
    public final TypeDef m_super;
    public final ArrayList<AttrDef> m_own = new ArrayList<AttrDef>();
    public final String m_infoId = Docbase.nextIdNoState("2a");
    public final String m_typeId = Docbase.nextIdNoState("03");
    public int m_category;
    /** i_type_features: 1 for a partitionable type. */
    public int m_features;
    public String m_sharedParent = "";
    public String m_defaultGroup = "";
    public String m_aclDomain = "";
    public String m_aclName = "";
    public String m_defaultStorage = "";
    public final ArrayList<String> m_ftIndexAttrs = new ArrayList<String>();
}
