package com.seldevia.fc.client;



/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): one registry entry.
 */
public class DfDborEntry implements IDfDborEntry
{
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public void setServiceBased(boolean serviceBased)
    {
        m_serviceBased = serviceBased;
    }

    public String getJavaClass()
    {
        return m_javaClass;
    }

    public void setJavaClass(String javaClass)
    {
        m_javaClass = javaClass;
    }

    public void setVersion(String version)
    {
        m_version = version;
    }

    private String m_name;
    private boolean m_serviceBased;
    private String m_javaClass;
    private String m_version;
}
