package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a docbase object with a name, folders, a lock and content.
 */
public interface IDfSysObject extends IDfPersistentObject
{
    String getObjectName() throws DfException;
    void setObjectName(String name) throws DfException;
    void setTitle(String title) throws DfException;
    void setSubject(String subject) throws DfException;
    void setHidden(boolean hidden) throws DfException;
    boolean isHidden() throws DfException;
    void setACLDomain(String domain) throws DfException;
    void setACLName(String name) throws DfException;
    String getSpecialApp() throws DfException;
    void setSpecialApp(String specialApp) throws DfException;
    void setStorageType(String storeName) throws DfException;
    void setContentType(String format) throws DfException;
    void link(String folderPath) throws DfException;
    void checkout() throws DfException;
    void cancelCheckout() throws DfException;
    String getLockOwner() throws DfException;
    IDfId checkinEx(boolean keepLock, String versionLabels, String oldCompoundArchValue, String oldSpecialAppValue, String newCompoundArchValue, String newSpecialAppValue) throws DfException;
    void setFile(String fileName) throws DfException;
    String getFile(String fileName) throws DfException;
}
