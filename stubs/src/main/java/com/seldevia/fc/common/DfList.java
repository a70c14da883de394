package com.seldevia.fc.common;

import java.util.ArrayList;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): an ordered list of values.
 */
public class DfList implements IDfList
{
    public int getCount()
    {
        return m_values.size();
    }

    public Object get(int index)
    {
        return m_values.get(index);
    }

    public String getString(int index)
    {
        Object value = m_values.get(index);
        return value == null ? null : value.toString();
    }

    public int getInt(int index)
    {
        Object value = m_values.get(index);
        return value instanceof Integer ? ((Integer) value).intValue() : DfUtil.toInt(String.valueOf(value));
    }

    public boolean getBoolean(int index)
    {
        Object value = m_values.get(index);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : DfUtil.toBoolean(String.valueOf(value));
    }

    public IDfId getId(int index)
    {
        Object value = m_values.get(index);
        return value instanceof IDfId ? (IDfId) value : new DfId(String.valueOf(value));
    }

    public IDfTime getTime(int index)
    {
        return (IDfTime) m_values.get(index);
    }

    public void append(Object value)
    {
        m_values.add(value);
    }

    public void appendString(String value)
    {
        m_values.add(value);
    }

    public void appendInt(int value)
    {
        m_values.add(Integer.valueOf(value));
    }

    public void appendBoolean(boolean value)
    {
        m_values.add(Boolean.valueOf(value));
    }

    public void appendId(IDfId value)
    {
        m_values.add(value);
    }

    public void appendTime(IDfTime value)
    {
        m_values.add(value);
    }

    public IDfList getList(int index)
    {
        return (IDfList) m_values.get(index);
    }

    public void appendList(IDfList value)
    {
        m_values.add(value);
    }

    public void removeAll()
    {
        m_values.clear();
    }

    public void set(int index, Object value)
    {
        m_values.set(index, value);
    }

    public void remove(int index)
    {
        m_values.remove(index);
    }

    public int findStringIndex(String value)
    {
        for (int i = 0; i < m_values.size(); i++)
        {
            if (String.valueOf(m_values.get(i)).equals(value))
                return i;
        }
        return -1;
    }

    public String toString()
    {
        return m_values.toString();
    }

    private final ArrayList m_values = new ArrayList();
}
