/*
 * Drives DfServerManager and the IDfServer entries from getServers against the docbroker at
 * dmhost:1489. The tests cover listing, connecting, starting and stopping the second server,
 * registering saved targets after a refresh, and preparing a new server's objects and files. They
 * also check that server methods are made only once. setUp opens a fresh session, and tearDown
 * clears the server version property and resets the Docbase so the Unix tests leave nothing
 * behind. Each lookup builds a new manager and searches its list by name, so every state check
 * reads the current docbroker listing.
 */
package com.seldevia.admin.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.StandIn;
import com.seldevia.admin.object.IDfServerConfig;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.server.Docbase;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 13 to 18: list, inspect, start, stop and prepare servers.
 */
public class DfServerManagerTest
{
    private IDfSession m_session;
    /**
     * User and password passed to connect and startServer.
     */
    private DfLoginInfo m_login;

    @Before
    public void setUp() throws Exception
    {
        m_session = StandIn.freshSession();
        m_login = new DfLoginInfo();
        m_login.setUser("dmadmin");
        m_login.setPassword("pw");
    }

    @After
    public void tearDown()
    {
        // The Unix tests set this property before opening their session; clearing it keeps the
        // tests after them on the default platform.
        System.clearProperty("fc.standin.serverVersion");
        // Resets after the last test as well, so no server state carries over to other test
        // classes.
        Docbase.reset();
    }

    private IDfServer server(String name) throws Exception
    {
        return server(name, "dmhost", 1489);
    }

    /**
     * Returns null when no server of that name is listed. A docbroker that knows nothing throws
     * instead, as registersSavedTargetsWhenRefreshed expects.
     */
    private IDfServer server(String name, String broker, int port) throws Exception
    {
        IDfList servers = new DfServerManager(m_session, broker, port).getServers();
        for (int i = 0; i < servers.getCount(); i++)
        {
            IDfServer server = (IDfServer) servers.get(i);
            if (server.getServerName().equals(name))
                return server;
        }
        return null;
    }

    private static String read(String path) throws Exception
    {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void listsServersWithTheirInformation() throws Exception
    {
        IDfList servers = new DfServerManager(m_session, "dmhost", 1489).getServers();
        // A fresh docbase lists two servers: the open primary "testdb" and the closed
        // "testdbdmhost2".
        assertEquals(2, servers.getCount());
        IDfServer primary = server("testdb");
        assertEquals("dmhost", primary.getHostName());
        assertEquals(IDfServerInfo.OPEN, primary.getState());
        assertEquals(IDfServerInfo.CLOSE, server("testdbdmhost2").getState());
        assertEquals(1000, primary.getDocbaseId());
        assertEquals("testdb", primary.getDocbaseName());
        assertEquals("testdb_db", primary.getDatabaseIdentifier());
        assertEquals("testdb_owner", primary.getDatabaseOwner());
        assertEquals("testdb", primary.getServiceName());
        // Directories are the docbase root with backslash-separated parts, for example root +
        // "\\product\\6.5".
        assertEquals(Docbase.get().m_root + "\\dba", primary.getDbaDirectory());
        assertEquals(Docbase.get().m_root + "\\product\\6.5", primary.getProductDirectory());
        // The setUp session is the only one on the primary, so the count is 1; the connect below
        // raises it to 2.
        assertEquals(1, primary.getSessionCount());
    }

    @Test
    public void connectsOnlyToAnOpenServer() throws Exception
    {
        IDfServer second = server("testdbdmhost2");
        try
        {
            // Connecting to a closed server fails with admin error code 6456.
            second.connect(m_login);
            fail();
        }
        catch (DfAdminException e)
        {
            assertEquals(6456, e.getErrorCode());
        }
        IDfServer primary = server("testdb");
        primary.connect(m_login);
        assertEquals(2, primary.getSessionCount());
        // Releases the session that connect opened.
        primary.disconnect();
    }

    @Test
    public void startsAndStopsANonPrimaryServer() throws Exception
    {
        IDfServer second = server("testdbdmhost2");
        // Starting the closed second server returns true and opens it. It also adds dmhost2 as a
        // projection target on the primary's config and creates the dm_location "configdmhost2",
        // as the next lines assert.
        assertTrue(second.startServer(m_login));
        assertEquals(IDfServerInfo.OPEN, second.getState());
        IDfServerConfig primaryConfig = DaSession.getDaSession(m_session).getServerConfig();
        assertTrue(primaryConfig.findString("projection_targets", "dmhost2") != -1);
        assertNotNull(m_session.getObjectByQualification("dm_location where object_name='configdmhost2'"));
        // Reads the second server's config by server name and docbroker, which gives its own log
        // location and host.
        IDfServerConfig secondConfig = DaSession.getDaSession(m_session).getServerConfig("testdbdmhost2", "dmhost", 1489);
        assertEquals("logdmhost2", secondConfig.getLogLocation());
        assertEquals("dmhost2", secondConfig.getHostName());

        second.connect(m_login);
        assertEquals("testdb_2", second.getServiceName());
        // A "docbase.server" name pins the session to the second server, so after shutDownServer
        // its calls throw DfException.
        IDfSession onSecond = StandIn.session("testdb.testdbdmhost2", "dmadmin");
        second.shutDownServer();
        assertEquals(IDfServerInfo.CLOSE, second.getState());
        try
        {
            onSecond.getServerConfig();
            fail();
        }
        catch (DfException e)
        {
        }

        // The process id read before the restart must differ from the one read after it.
        int processId = secondConfig.getProcessId();
        assertTrue(server("testdbdmhost2").startServer(m_login));
        assertNotEquals(processId, DaSession.getDaSession(m_session).getServerConfig("testdbdmhost2", "dmhost", 1489).getProcessId());
    }

    @Test
    public void registersSavedTargetsWhenRefreshed() throws Exception
    {
        IDfServerConfig config = DaSession.getDaSession(m_session).getServerConfig();
        // Adding a target and saving is not enough: broker3 knows nothing, so the lookup there
        // throws until reinit.
        config.addHost("broker3", 1491, 3, "third", true);
        config.save();
        try
        {
            server("testdb", "broker3", 1491);
            fail();
        }
        catch (DfException e)
        {
        }
        // After reinit, broker3 lists the primary as OPEN and the second server as UNKNOWN.
        config.reinit();
        assertEquals(IDfServerInfo.OPEN, server("testdb", "broker3", 1491).getState());
        assertEquals(IDfServerInfo.UNKNOWN, server("testdbdmhost2", "broker3", 1491).getState());
    }

    @Test
    public void refreshesThePrimaryByTheDocbaseNameOnUnix() throws Exception
    {
        System.setProperty("fc.standin.serverVersion", "6.5.0.000  Linux.Oracle");
        // The session is reopened after the property is set, so the reset docbase takes the Unix
        // server version.
        m_session = StandIn.freshSession();
        // the start script's echo lines lack the words the start check looks for, but the server starts
        assertFalse(server("testdbdmhost2").startServer(m_login));
        assertEquals(IDfServerInfo.OPEN, server("testdbdmhost2").getState());
        // With the session on the second server, startServer on the primary "testdb" returns true.
        m_session = StandIn.session("testdb.testdbdmhost2", "dmadmin");
        assertTrue(server("testdb").startServer(m_login));
    }

    @Test
    public void refusesToStopItsOwnServerOrRestartAnOpenOne() throws Exception
    {
        IDfServer primary = server("testdb");
        try
        {
            // Stopping the server this session runs on fails with admin error code 6450, and
            // starting an already open server returns false without throwing.
            primary.shutDownServer();
            fail();
        }
        catch (DfAdminException e)
        {
            assertEquals(6450, e.getErrorCode());
        }
        assertFalse(primary.startServer(m_login));
    }

    @Test
    public void preparesANewServer() throws Exception
    {
        // Prepares a server for host dmhost3 with service "testdb3" and root "D:\\dm3"; its name
        // is the docbase name plus the host, "testdbdmhost3".
        IDfNewServer newServer = new DfServerManager(m_session, "dmhost", 1489)
            .newServer("dmhost3", "dmadmin", null, "pw", "testdb3", "D:\\dm3", null);
        assertEquals("D:\\dm3", newServer.getRootLocation());
        assertTrue(Docbase.get().m_services.contains("testdbdmhost3"));
        assertNotNull(m_session.getObjectByQualification("dm_document where object_name='testdbdmhost3.root'"));
        assertNotNull(m_session.getObjectByQualification("dm_server_config where object_name='testdbdmhost3' and r_host_name='dmhost3'"));
        // not yet known to the docbroker: its host comes from its name
        assertEquals("dmhost3", server("testdbdmhost3").getHostName());
        assertEquals(IDfServerInfo.UNKNOWN, server("testdbdmhost3").getState());

        // server.ini uses CRLF line ends. The new host is projection target 2 on port 1489, and
        // the password file path lies under the new root.
        String serverIni = read(newServer.getServerIni());
        assertTrue(serverIni.contains("server_config_name = testdbdmhost3"));
        assertTrue(serverIni.contains("service = testdb3"));
        assertTrue(serverIni.contains("[DOCBROKER_PROJECTION_TARGET_2]\r\nhost = dmhost3\r\nport = 1489"));
        assertTrue(serverIni.contains("database_password_file = D:\\dm3\\dba\\config\\testdb\\dbpasswd.txt"));
        // The password and AEK files each end with a single LF, unlike server.ini's CRLF lines.
        assertEquals("dbsecret\n", read(newServer.getPasswordFile()));
        assertTrue(read(newServer.getWebCacheIniFile()).contains("docbase = testdb"));
        assertEquals("aek-stand-in-key\n", read(newServer.getSecureAEKFile()));
        // No start script is written on the default platform; writesTheStartScriptOnUnix covers
        // the Unix case.
        assertNull(newServer.getStartServerScript());
        // The service lines start with the service name "testdb3" and "testdb3_s".
        assertTrue(newServer.getAddServiceLine().startsWith("testdb3 "));
        assertTrue(newServer.getAdditionalServiceLine().startsWith("testdb3_s "));
        assertEquals("testdbdmhost3", newServer.getServer().getServerName());
    }

    @Test
    public void writesTheStartScriptOnUnix() throws Exception
    {
        System.setProperty("fc.standin.serverVersion", "6.5.0.000  Linux.Oracle");
        m_session = StandIn.freshSession();
        IDfNewServer newServer = new DfServerManager(m_session, "dmhost", 1489)
            .newServer("dmhost3", "dmadmin", null, "pw", null, "/opt/dm3", null);
        String script = read(newServer.getStartServerScript());
        assertTrue(script.contains("DM_HOME_CURRENT=/opt/dm3/product/6.5"));
        assertTrue(script.contains("logfile=$logdir/testdbdmhost3.log"));
        assertTrue(script.contains("for docbase: [testdbdmhost3]"));
    }

    @Test
    public void makesTheServerMethodsOnceAndUpdatesThem() throws Exception
    {
        // A second call with "/" adds no duplicate dm_RemoteServer method. The method verbs still
        // take the "/" form: dm_refreshProj's verb starts with "./dmbasic".
        DfServerManager.makeMethodsIfNotExist(m_session, "\\");
        DfServerManager.makeMethodsIfNotExist(m_session, "/");
        assertEquals(1, Docbase.get().objectsOf("dm_method").stream()
            .filter(m -> m.m_values.get("object_name").get(0).equals("dm_RemoteServer")).count());
        assertTrue(m_session.getObjectByQualification("dm_method where object_name='dm_refreshProj'")
            .getString("method_verb").startsWith("./dmbasic -f../install/admin/remote.ebs -erefreshProj"));
    }
}
