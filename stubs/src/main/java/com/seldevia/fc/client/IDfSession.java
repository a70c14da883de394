package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a session on one server of a docbase.
 */
public interface IDfSession
{
    IDfPersistentObject newObject(String typeName) throws DfException;
    IDfPersistentObject newObjectWithType(String typeName, String className) throws DfException;
    IDfPersistentObject getObject(IDfId objectId) throws DfException;
    IDfPersistentObject getObjectWithType(IDfId objectId, String typeName, String className) throws DfException;
    IDfPersistentObject getObjectWithInterface(IDfId objectId, String interfaceName) throws DfException;
    IDfPersistentObject getObjectByQualification(String qualification) throws DfException;
    IDfId getIdByQualification(String qualification) throws DfException;
    IDfType getType(String typeName) throws DfException;
    IDfUser getUser(String userName) throws DfException;
    IDfUser getUserByOSName(String osName, String domain) throws DfException;
    IDfFolder getFolderByPath(String folderPath) throws DfException;
    IDfFormat getFormat(String formatName) throws DfException;
    IDfTypedObject getServerConfig() throws DfException;
    String getDocbaseName() throws DfException;
    String getServerVersion() throws DfException;
    String getLoginUserName() throws DfException;
    IDfClient getClient();
    void flushObject(IDfId objectId) throws DfException;
    IDfCollection apply(String objectId, String functionName, IDfList args, IDfList dataTypes, IDfList values) throws DfException;
    String apiGet(String command, String args) throws DfException;
    boolean apiExec(String command, String args) throws DfException;
    void killSession(IDfId sessionId, String option, String message) throws DfException;
    void reInit(String serverConfigName) throws DfException;
    void reInitEx(String serverConfigName, boolean reopenLogFile) throws DfException;
    void shutdown(boolean immediate, boolean deleteEntry) throws DfException;
    void disconnect() throws DfException;
}
