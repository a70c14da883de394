package com.seldevia.fc.server;

import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): the state of one object,
 * or of one query row (no type, its own columns), apart from any Java wrapper. Values are kept as
 * Boolean, Integer, String, IDfId, IDfTime or Double after the attribute's type.
 */
public class ObjState
{
    public ObjState(String id, TypeDef type)
    {
        m_id = id;
        m_type = type;
        m_attrs = type == null ? new LinkedHashMap<String, AttrDef>() : type.allAttrs();
    }

    public AttrDef attr(String name) throws com.seldevia.fc.common.DfException
    {
        AttrDef retval = attrs().get(name == null ? null : name.toLowerCase());
        if (retval == null)
            throw new com.seldevia.fc.common.DfException(597, "attribute", name, null);
        return retval;
    }

    public boolean hasAttr(String name)
    {
        return name != null && attrs().containsKey(name.toLowerCase());
    }

    /** The declarations in force: the type's as it is now, or the row's columns. */
    public LinkedHashMap<String, AttrDef> attrs()
    {
        return m_type == null ? m_attrs : m_type.allAttrs();
    }

    public ArrayList<Object> values(String name) throws com.seldevia.fc.common.DfException
    {
        AttrDef def = attr(name);
        ArrayList<Object> retval = m_values.get(def.m_name);
        if (retval == null)
        {
            retval = new ArrayList<Object>();
            if (!def.m_repeating)
                retval.add(empty(def.m_type));
            m_values.put(def.m_name, retval);
        }
        return retval;
    }

    public Object get(String name, int index) throws com.seldevia.fc.common.DfException
    {
        ArrayList<Object> values = values(name);
        return index < values.size() && index >= 0 ? values.get(index) : empty(attr(name).m_type);
    }

    /** Sets the value at index: index == count appends, a larger index first fills the gap with empty values; Integer.MAX_VALUE appends. */
    public void set(String name, int index, Object value) throws com.seldevia.fc.common.DfException
    {
        AttrDef def = attr(name);
        ArrayList<Object> values = values(name);
        Object converted = convert(def.m_type, value);
        if (index == Integer.MAX_VALUE)
            index = values.size();
        while (values.size() < index)
            values.add(empty(def.m_type));
        if (index == values.size())
            values.add(converted);
        else
            values.set(index, converted);
    }

    /** A column of a query row, declared on first use. */
    public void column(String name, int type, boolean repeating, Object value) throws com.seldevia.fc.common.DfException
    {
        String key = name.toLowerCase();
        if (!m_attrs.containsKey(key))
            m_attrs.put(key, new AttrDef(key, type, 0, repeating));
        ArrayList<Object> values = new ArrayList<Object>();
        if (value instanceof ArrayList)
        {
            for (Object each : (ArrayList) value)
                values.add(convert(type, each));
        }
        else
            values.add(convert(type, value));
        m_values.put(key, values);
    }

    public void commit()
    {
        m_committed = copy(m_values);
        m_saved = true;
    }

    /** The object as last saved, as queries see it; its values are the saved ones themselves. */
    public ObjState committedView()
    {
        ObjState retval = new ObjState(m_id, m_type);
        retval.m_values = m_committed;
        retval.m_committed = m_committed;
        retval.m_saved = true;
        retval.m_content = m_content;
        return retval;
    }

    public void revert()
    {
        m_values = copy(m_committed);
    }

    public ObjState copyAs(String id)
    {
        ObjState retval = new ObjState(id, m_type);
        retval.m_values = copy(m_values);
        retval.m_content = m_content;
        return retval;
    }

    private static HashMap<String, ArrayList<Object>> copy(HashMap<String, ArrayList<Object>> values)
    {
        HashMap<String, ArrayList<Object>> retval = new HashMap<String, ArrayList<Object>>();
        for (Map.Entry<String, ArrayList<Object>> entry : values.entrySet())
            retval.put(entry.getKey(), new ArrayList<Object>(entry.getValue()));
        return retval;
    }

    public static Object empty(int type)
    {
        switch (type)
        {
            case 0: return Boolean.FALSE;
            case 1: return Integer.valueOf(0);
            case 3: return DfId.DF_NULLID;
            case 4: return DfTime.DF_NULLDATE;
            case 5: return Double.valueOf(0);
            default: return "";
        }
    }

    /** Turns a value, or its text, into the attribute type's value. */
    public static Object convert(int type, Object value)
    {
        if (value == null)
            return empty(type);
        String text = text(value);
        switch (type)
        {
            case 0:
                return value instanceof Boolean ? value : Boolean.valueOf(DfUtil.toBoolean(text));
            case 1:
                if (value instanceof Integer)
                    return value;
                if (value instanceof Boolean)
                    return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
                return Integer.valueOf((int) toDouble(text));
            case 3:
                return value instanceof IDfId ? value : new DfId(text);
            case 4:
                if (value instanceof IDfTime)
                    return value;
                return text.length() == 0 ? DfTime.DF_NULLDATE : new DfTime(text, DfTime.s_defaultPattern);
            case 5:
                return value instanceof Double ? value : Double.valueOf(toDouble(text));
            default:
                return text;
        }
    }

    private static double toDouble(String text)
    {
        try
        {
            return Double.parseDouble(text.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** A value as text: booleans as T/F, times in the default pattern, the null date as "nulldate". */
    public static String text(Object value)
    {
        if (value == null)
            return "";
        if (value instanceof Boolean)
            return DfUtil.toString(((Boolean) value).booleanValue());
        if (value instanceof IDfTime)
            return ((IDfTime) value).isNullDate() ? "nulldate" : ((IDfTime) value).asString(DfTime.s_defaultPattern);
        if (value instanceof IDfId)
            return ((IDfId) value).getId();
        return value.toString();
    }

    public final String m_id;
    public final TypeDef m_type;
    public final LinkedHashMap<String, AttrDef> m_attrs;
    public HashMap<String, ArrayList<Object>> m_values = new HashMap<String, ArrayList<Object>>();
    private HashMap<String, ArrayList<Object>> m_committed = new HashMap<String, ArrayList<Object>>();
    public boolean m_saved;
    /** False for a version that a check-in replaced: queries no longer see it. */
    public boolean m_current = true;
    public byte[] m_content;
}
