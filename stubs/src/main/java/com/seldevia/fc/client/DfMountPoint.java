package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a dm_mount_point object.
 */
public class DfMountPoint extends DfSysObject implements IDfMountPoint
{
    public static final String PUBLIC = "public";

    public String getHostName() throws DfException
    {
        return getString("host_name");
    }

    public void setHostName(String hostName) throws DfException
    {
        setString("host_name", hostName);
    }

    public void setFileSystemPath(String path) throws DfException
    {
        setString("file_system_path", path);
    }

    public void setWinPreferredAlias(String alias) throws DfException
    {
        setString("win_preferred_alias", alias);
    }

    public void setMacPreferredAlias(String alias) throws DfException
    {
        setString("mac_preferred_alias", alias);
    }

    public void setSecurityType(String securityType) throws DfException
    {
        setString("security_type", securityType);
    }
}
