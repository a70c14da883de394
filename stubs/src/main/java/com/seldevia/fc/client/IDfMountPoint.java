package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a dm_mount_point object.
 */
public interface IDfMountPoint extends IDfSysObject
{
    String getHostName() throws DfException;
    void setHostName(String hostName) throws DfException;
    void setFileSystemPath(String path) throws DfException;
    void setWinPreferredAlias(String alias) throws DfException;
    void setMacPreferredAlias(String alias) throws DfException;
    void setSecurityType(String securityType) throws DfException;
}
