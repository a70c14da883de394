/*
 * Opens client sessions as a given user. freshSession first resets the shared Docbase so a test
 * starts from the initial objects, and session opens more sessions on that same state, for example
 * as another user or on a "docbase.server" name.
 */
package com.seldevia.admin;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.server.Docbase;

/**
 * Test helper: a fresh docbase stand-in and a session on it.
 */
public class StandIn
{
    public static IDfSession freshSession() throws DfException
    {
        Docbase.reset();
        return session("testdb", "dmadmin");
    }

    public static IDfSession session(String docbase, String user) throws DfException
    {
        DfLoginInfo login = new DfLoginInfo();
        login.setUser(user);
        return DfClient.getInstance().newSession(docbase, login);
    }
}
