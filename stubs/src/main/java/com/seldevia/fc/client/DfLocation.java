package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a dm_location object.
 */
public class DfLocation extends DfSysObject implements IDfLocation
{
    public static final String DIRECTORY = "directory";
    public static final String FILE = "file";
    public static final String PUBLIC_OPEN = "public_open";

    public String getFileSystemPath() throws DfException
    {
        return getString("file_system_path");
    }

    public void setFileSystemPath(String path) throws DfException
    {
        setString("file_system_path", path);
    }

    public void setPathType(String pathType) throws DfException
    {
        setString("path_type", pathType);
    }

    public void setMountPointName(String name) throws DfException
    {
        setString("mount_point_name", name);
    }

    public void setSecurityType(String securityType) throws DfException
    {
        setString("security_type", securityType);
    }
}
