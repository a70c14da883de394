package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): the client: sessions and the docbroker's maps.
 */
public interface IDfClient
{
    IDfSession newSession(String docbaseName, IDfLoginInfo loginInfo) throws DfException;
    IDfTypedObject getServerMapEx(String docbaseName, String protocol, String hostName, String portNumber) throws DfException;
    IDfDocbaseMap getDocbaseMapEx(String protocol, String hostName, String portNumber) throws DfException;
    IDfTypedObject getClientConfig() throws DfException;
    IDfDbor getDbor() throws DfException;
}
