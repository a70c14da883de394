package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): an object id of 16 hex characters,
 * or "0000000000000000" for none. Any other text (such as "serverconfig") is kept as given.
 */
public class DfId implements IDfId
{
    public static final IDfId DF_NULLID = new DfId(s_nullId());

    public DfId(String id)
    {
        m_id = (id == null || id.length() == 0) ? s_nullId() : id;
    }

    public String getId()
    {
        return m_id;
    }

    public boolean isNull()
    {
        return m_id.equals(s_nullId());
    }

    public String toString()
    {
        return m_id;
    }

    public boolean equals(Object other)
    {
        return other instanceof IDfId && m_id.equals(((IDfId) other).getId());
    }

    public int hashCode()
    {
        return m_id.hashCode();
    }

    private static String s_nullId()
    {
        return "0000000000000000";
    }

    private final String m_id;
}
