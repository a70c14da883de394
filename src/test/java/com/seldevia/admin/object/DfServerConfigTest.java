/*
 * Tests the server config object reached through IDaSession.getServerConfig. The tests read host,
 * process and projection-target status, change targets and settings and then save and read them
 * back, and check that names that do not exist are refused. The refused helper runs a lambda and
 * expects a DfException with a given code. setUp gives each test its own admin session.
 */
package com.seldevia.admin.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.StandIn;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 12: the server config: docbroker status, projection targets, checked and plain settings.
 */
public class DfServerConfigTest
{
    /**
     * Admin session for the current test; setUp replaces it before every test.
     */
    private IDaSession m_session;

    @Before
    public void setUp() throws Exception
    {
        m_session = DaSession.getDaSession(StandIn.freshSession());
    }

    /**
     * Builds a single-element string list for the list-valued setters.
     */
    private static DfList list(String value)
    {
        DfList retval = new DfList();
        retval.appendString(value);
        return retval;
    }

    /**
     * Passes only if the setter throws DfException with exactly this code. fail throws an
     * AssertionError, which is not a DfException, so a setter that succeeds still fails the test.
     */
    private static void refused(int code, Setter setter) throws Exception
    {
        try
        {
            setter.set();
            fail("expected " + code);
        }
        catch (DfException e)
        {
            assertEquals(code, e.getErrorCode());
        }
    }

    /**
     * A functional interface lets the checks be lambdas that throw checked exceptions, which
     * Runnable would not allow.
     */
    interface Setter
    {
        void set() throws Exception;
    }

    @Test
    public void readsStatusAndSeedsTargetsFromServerIni() throws Exception
    {
        IDfServerConfig config = m_session.getServerConfig();
        assertEquals("dmhost", config.getHostName());
        assertTrue(config.getServerVersion().indexOf("Win") != -1);
        assertTrue(config.getProcessId() > 0);
        assertEquals("dmadmin", config.getInstallationOwner());
        // Before any change there is one projection target, broker2 on port 1490, with proximity
        // 2.
        assertEquals(1, config.getProjectionHosts().getCount());
        assertTrue(config.isHostInTargets("broker2", 1490));
        assertEquals(2, config.getProjectionProximity("broker2", 1490));

        // A config looked up by name, host and port gives a null host name instead of throwing.
        IDfServerConfig closed = m_session.getServerConfig("testdbdmhost2", "dmhost", 1489);
        assertNull(closed.getHostName());
    }

    @Test
    public void changesTargetsAndSettings() throws Exception
    {
        IDfServerConfig config = m_session.getServerConfig();
        // The arguments are host, port, proximity, notes and a flag; the notes come back through
        // getProjectionNotes.
        config.addHost("broker3", 1491, 3, "third", true);
        config.removeHost("broker2", 1490);
        config.setOperatorName("user1");
        config.setAgentLauncher("agent_exec_method");
        config.setMailMethod("dm_event_sender");
        config.setCacheTypes(list("dm_document"));
        config.setFarStores(list("distributed_01"));
        config.setTurboBackingStore("filestore_01");
        config.setRenditionBackingStore("filestore_01");
        config.setServerConfigAliasSet("default_aliases");
        config.setLogLocation("temp");
        config.setCheckpointInterval(120);
        config.setLocaleName("en_US");
        config.setNFSEnabled(true);
        config.setWebServerPort(8080);
        config.addAppServer("do_method", "http://dmhost:9080/DmMethods");
        // save, reinit and a new getServerConfig call make the asserts below read stored values,
        // not the edited object.
        config.save();
        config.reinit();

        IDfServerConfig read = m_session.getServerConfig();
        assertTrue(read.isHostInTargets("broker3", 1491));
        assertFalse(read.isHostInTargets("broker2", 1490));
        assertEquals("third", read.getProjectionNotes("broker3", 1491));
        assertEquals("user1", read.getOperatorName());
        assertEquals("agent_exec_method", read.getAgentLauncher());
        assertEquals("dm_event_sender", read.getMailMethod());
        assertEquals("dm_document", read.getCacheTypes().getString(0));
        assertEquals("distributed_01", read.getFarStores().getString(0));
        assertEquals("filestore_01", read.getRenditionBackingStore());
        assertEquals("default_aliases", read.getServerConfigAliasSet());
        assertEquals("temp", read.getLogLocation());
        assertEquals(120, read.getCheckpointInterval());
        assertEquals("en_US", read.getLocaleName());
        assertTrue(read.isNFSEnabled());
        assertEquals(8080, read.getWebServerPort());
        assertEquals("http://dmhost:9080/DmMethods", read.getAppServerUri("do_method"));
    }

    @Test
    public void refusesValuesThatDoNotExist() throws Exception
    {
        final IDfServerConfig config = m_session.getServerConfig();
        // A name that matches no existing user, method, type, store, alias set or location is
        // refused by the setter, each with the code given.
        refused(513, () -> config.setOperatorName("nobody"));
        refused(513, () -> config.setAgentLauncher("no_method"));
        refused(513, () -> config.setMailMethod("no_method"));
        refused(6436, () -> config.setCacheTypes(list("no_type")));
        refused(6430, () -> config.setFarStores(list("no_store")));
        refused(6430, () -> config.setTurboBackingStore("no_store"));
        // An empty turbo store, like the null log location below, gets 6432, a different code from
        // an unknown name.
        refused(6432, () -> config.setTurboBackingStore(""));
        refused(6430, () -> config.setRenditionBackingStore("no_store"));
        refused(513, () -> config.setServerConfigAliasSet("no_aliases"));
        refused(6429, () -> config.setLogLocation("no_location"));
        refused(6432, () -> config.setLogLocation(null));
        refused(6429, () -> config.setWebServerLocation("no_location"));
    }
}
