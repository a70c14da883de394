package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): user, password and domain of a login.
 */
public class DfLoginInfo implements IDfLoginInfo
{
    public String getUser()
    {
        return m_user;
    }

    public void setUser(String user)
    {
        m_user = user;
    }

    public String getPassword()
    {
        return m_password;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    public String getDomain()
    {
        return m_domain;
    }

    public void setDomain(String domain)
    {
        m_domain = domain;
    }

    private String m_user;
    private String m_password;
    private String m_domain;
}
