package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): user, password and domain of a login.
 */
public interface IDfLoginInfo
{
    String getUser();

    void setUser(String user);

    String getPassword();

    void setPassword(String password);

    String getDomain();

    void setDomain(String domain);
}
