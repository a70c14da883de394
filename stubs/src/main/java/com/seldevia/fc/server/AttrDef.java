package com.seldevia.fc.server;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): one attribute's
 * declaration. Types: 0 boolean, 1 integer, 2 string, 3 id, 4 time, 5 double.
 */
public class AttrDef
{
    public AttrDef(String name, int type, int length, boolean repeating)
    {
        m_name = name;
        m_type = type;
        m_length = length;
        m_repeating = repeating;
    }

    public final String m_name;
    public int m_type;
    public int m_length;
    public final boolean m_repeating;
}
