package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a dm_location object.
 */
public interface IDfLocation extends IDfSysObject
{
    String getFileSystemPath() throws DfException;
    void setFileSystemPath(String path) throws DfException;
    void setPathType(String pathType) throws DfException;
    void setMountPointName(String name) throws DfException;
    void setSecurityType(String securityType) throws DfException;
}
