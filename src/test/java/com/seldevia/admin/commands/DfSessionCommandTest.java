/*
 * Opens three sessions on one docbase, two as dmadmin and one as user1os. It checks
 * DfSessionCommand's session listings by state and by owner, then kills user1's session and
 * confirms it is gone. Each listing is read through users, which closes the collection after
 * reading it.
 */
package com.seldevia.admin.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.seldevia.admin.StandIn;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Job 4: list the sessions by state and user, and kill one.
 */
public class DfSessionCommandTest
{
    /**
     * Collects the user_name column in row order, then closes the collection.
     */
    private static List<String> users(IDfCollection sessions) throws Exception
    {
        List<String> retval = new ArrayList<String>();
        while (sessions.next())
            retval.add(sessions.getString("user_name"));
        sessions.close();
        return retval;
    }

    @Test
    public void listsAndKillsSessions() throws Exception
    {
        IDfSession admin = StandIn.freshSession();
        StandIn.session("testdb", "dmadmin");
        // The login is user1os, but the listings report the docbase user name "user1".
        IDfSession other = StandIn.session("testdb", "user1os");
        DfSessionCommand command = new DfSessionCommand(admin);

        assertEquals(3, users(command.getAllSessions()).size());
        // Only one dmadmin session is active; the other dmadmin session and user1's are listed as
        // inactive.
        assertEquals(List.of("dmadmin"), users(command.getActiveSessions()));
        assertEquals(List.of("dmadmin", "user1"), users(command.getInActiveSessions()));
        assertEquals(List.of("user1"), users(command.getUserOwnedSessions("user1")));
        assertEquals(List.of("dmadmin"), users(command.getUserOwnedActiveSessions("dmadmin")));
        assertEquals(List.of(), users(command.getUserOwnedActiveSessions("user1")));

        IDfCollection all = command.getUserOwnedSessions("user1");
        all.next();
        // killSession takes the id from the "session" column, and after a NICE kill user1 no
        // longer appears.
        command.killSession(all.getString("session"), DfSessionCommand.NICE, null);
        assertFalse(users(command.getAllSessions()).contains("user1"));
    }
}
