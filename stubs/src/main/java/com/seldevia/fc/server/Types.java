/*
 * Parses CREATE, ALTER and DROP TYPE statements from the Dql token reader and applies them to the
 * in-memory type registry held in dql.m_docbase. Each method reads its clauses in a fixed order
 * through accept, expect and word. Unknown names, duplicates and changes the code refuses raise a
 * DfException carrying a numeric code. CREATE returns a row holding the new type's id, while ALTER
 * and DROP return a count of 1.
 */
package com.seldevia.fc.server;

import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): CREATE, ALTER and DROP
 * TYPE on the type registry, as the project sends them. A refused statement changes nothing.
 */
class Types
{
    /**
     * CREATE [PARTITIONABLE | SHAREABLE | LIGHTWEIGHT] TYPE name [(attributes)] {WITH SUPERTYPE s | SUPERTYPE s | SHARES p ...} PUBLISH;
     * a type with no supertype still gets the system attributes of the seed's root type.
     */
    static List<ObjState> create(Dql dql) throws DfException
    {
        int category = 0;
        int features = 0;
        if (dql.accept("shareable"))
            category = 2;
        else if (dql.accept("lightweight"))
            category = 4;
        else if (dql.accept("partitionable"))
            features = 1;
        dql.expect("type");
        String name = dql.word().toLowerCase();
        if (dql.m_docbase.hasType(name))
            throw new DfException(584, "type", name, null);
        TypeDef type;
        if (category == 4)
        {
            dql.expect("shares");
            TypeDef parent = dql.m_docbase.type(dql.word());
            while (!dql.peek().equalsIgnoreCase("publish") && dql.peek().length() > 0)
                dql.word();
            type = new TypeDef(name, parent);
            type.m_sharedParent = parent.m_name;
        }
        else
        {
            type = new TypeDef(name, null);
            type.m_own.addAll(dql.m_docbase.type("persistent").m_own);
            if (dql.accept("("))
            {
                do
                    type.m_own.add(attribute(dql, dql.word()));
                while (dql.accept(","));
                dql.expect(")");
            }
            dql.accept("with");
            dql.expect("supertype");
            String superName = dql.word();
            if (!superName.equalsIgnoreCase("null"))
            {
                TypeDef withSuper = new TypeDef(name, dql.m_docbase.type(superName));
                withSuper.m_own.addAll(type.m_own.subList(dql.m_docbase.type("persistent").m_own.size(), type.m_own.size()));
                type = withSuper;
            }
        }
        dql.accept("publish");
        type.m_category = category;
        type.m_features = features;
        dql.m_docbase.m_types.put(name, type);
        return Dql.row("new_object_id", 3, type.m_typeId);
    }

    /** ALTER TYPE name {SET DEFAULT ... | ADD a t | MODIFY (a t) | DROP a, b | ADD_FTINDEX ON a, b | DROP_FTINDEX ON a, b} PUBLISH */
    static List<ObjState> alter(Dql dql) throws DfException
    {
        dql.expect("type");
        TypeDef type = dql.m_docbase.type(dql.word());
        if (dql.accept("set"))
        {
            dql.expect("default");
            if (dql.accept("group"))
            {
                dql.expect("=");
                type.m_defaultGroup = dql.string();
            }
            else if (dql.accept("acl"))
            {
                dql.expect("=");
                type.m_aclName = dql.string();
                type.m_aclDomain = dql.accept("in") ? dql.string() : "";
            }
            else
            {
                dql.expect("storage");
                String store = dql.string();
                if (store.length() > 0 && dql.m_docbase.find(storeId(dql, store)) == null)
                    throw new DfException(597, "store", store, null);
                type.m_defaultStorage = store;
            }
        }
        else if (dql.accept("add"))
        {
            AttrDef attr = attribute(dql, dql.word());
            if (type.allAttrs().containsKey(attr.m_name))
                throw new DfException(584, "attribute", attr.m_name, null);
            type.m_own.add(attr);
        }
        else if (dql.accept("modify"))
        {
            dql.expect("(");
            AttrDef changed = attribute(dql, dql.word());
            dql.expect(")");
            AttrDef attr = own(type, changed.m_name);
            if (attr.m_type != 2 || changed.m_length < attr.m_length || changed.m_repeating != attr.m_repeating)
                throw new DfException(513, changed.m_name, null, null);
            attr.m_length = changed.m_length;
        }
        else if (dql.accept("drop"))
        {
            ArrayList<AttrDef> dropped = new ArrayList<AttrDef>();
            do
                dropped.add(own(type, dql.word()));
            while (dql.accept(","));
            type.m_own.removeAll(dropped);
        }
        else if (dql.accept("add_ftindex") || dql.peek().equalsIgnoreCase("drop_ftindex"))
        {
            boolean add = !dql.accept("drop_ftindex");
            dql.expect("on");
            ArrayList<String> names = new ArrayList<String>();
            do
            {
                String name = dql.word().toLowerCase();
                if (!type.allAttrs().containsKey(name))
                    throw new DfException(597, "attribute", name, null);
                names.add(name);
            }
            while (dql.accept(","));
            type.m_ftIndexAttrs.removeAll(names);
            if (add)
                type.m_ftIndexAttrs.addAll(names);
        }
        else
            throw dql.error();
        dql.accept("publish");
        return Dql.count("result", 1);
    }

    /** DROP TYPE name: only a type with no subtypes and no objects. */
    static List<ObjState> drop(Dql dql) throws DfException
    {
        dql.expect("type");
        TypeDef type = dql.m_docbase.type(dql.word());
        for (TypeDef other : dql.m_docbase.m_types.values())
        {
            if (other.m_super == type)
                throw new DfException(513, type.m_name, null, null);
        }
        if (!dql.m_docbase.objectsOf(type.m_name).isEmpty())
            throw new DfException(513, type.m_name, null, null);
        dql.m_docbase.m_types.remove(type.m_name);
        return Dql.count("result", 1);
    }

    private static String storeId(Dql dql, String storeName) throws DfException
    {
        for (ObjState store : dql.m_docbase.objectsOf("dm_store"))
        {
            if (store.get("name", 0).equals(storeName))
                return store.m_id;
        }
        return "";
    }

    private static AttrDef own(TypeDef type, String name) throws DfException
    {
        for (AttrDef attr : type.m_own)
        {
            if (attr.m_name.equalsIgnoreCase(name))
                return attr;
        }
        throw new DfException(597, "attribute of " + type.m_name, name, null);
    }

    /** name type [(length)] [REPEATING]: char / string, integer / int, boolean, double / float, id, time / date. */
    private static AttrDef attribute(Dql dql, String name) throws DfException
    {
        String typeName = dql.word().toLowerCase();
        int length = 0;
        if (dql.accept("("))
        {
            length = Integer.parseInt(dql.word());
            dql.expect(")");
        }
        int type;
        if (typeName.equals("char") || typeName.equals("string"))
            type = 2;
        else if (typeName.equals("integer") || typeName.equals("int"))
            type = 1;
        else if (typeName.equals("boolean"))
            type = 0;
        else if (typeName.equals("double") || typeName.equals("float"))
            type = 5;
        else if (typeName.equals("id"))
            type = 3;
        else if (typeName.equals("time") || typeName.equals("date"))
            type = 4;
        else
            throw dql.error();
        return new AttrDef(name.toLowerCase(), type, length, dql.accept("repeating"));
    }
}
