package com.seldevia.fc.common;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): named values in the order put.
 * A missing string reads null, a missing int 0, a missing boolean false.
 */
public class DfProperties implements IDfProperties
{
    public boolean containsProperty(String name)
    {
        return m_values.containsKey(name);
    }

    public Object get(String name)
    {
        return m_values.get(name);
    }

    public void put(String name, Object value)
    {
        m_values.put(name, value);
    }

    public void remove(String name)
    {
        m_values.remove(name);
    }

    public void clear()
    {
        m_values.clear();
    }

    public IDfList getProperties()
    {
        DfList retval = new DfList();
        for (Iterator names = m_values.keySet().iterator(); names.hasNext();)
            retval.appendString((String) names.next());
        return retval;
    }

    public int getCount()
    {
        return m_values.size();
    }

    public String getString(String name)
    {
        Object value = m_values.get(name);
        return value == null ? null : value.toString();
    }

    public void putString(String name, String value)
    {
        m_values.put(name, value);
    }

    public int getInt(String name)
    {
        Object value = m_values.get(name);
        if (value == null)
            return 0;
        return value instanceof Integer ? ((Integer) value).intValue() : DfUtil.toInt(value.toString());
    }

    public void putInt(String name, int value)
    {
        m_values.put(name, Integer.valueOf(value));
    }

    public boolean getBoolean(String name)
    {
        Object value = m_values.get(name);
        if (value == null)
            return false;
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : DfUtil.toBoolean(value.toString());
    }

    public void putBoolean(String name, boolean value)
    {
        m_values.put(name, Boolean.valueOf(value));
    }

    public IDfTime getTime(String name)
    {
        return (IDfTime) m_values.get(name);
    }

    public void putTime(String name, IDfTime value)
    {
        m_values.put(name, value);
    }

    public IDfList getList(String name)
    {
        return (IDfList) m_values.get(name);
    }

    public void putList(String name, IDfList value)
    {
        m_values.put(name, value);
    }

    private final LinkedHashMap m_values = new LinkedHashMap();
}
