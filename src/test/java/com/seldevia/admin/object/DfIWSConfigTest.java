/*
 * Creates es_docbase_config and es_server_config objects through the admin session, which hands
 * them out as IWS config wrappers. The tests check defaults, folder and user lookups, checks made
 * on set and on save, and name uniqueness on saveAsNew. They also start, stop and query services
 * through a server config and through DfIWSResourceUtility. serverConfig fills every field a save
 * needs, so a test can blank a single one.
 */
package com.seldevia.admin.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.StandIn;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 32 to 34: IWS docbase and server configs, and the services on their hosts.
 */
public class DfIWSConfigTest
{
    private IDfSession m_dfcSession;
    private IDaSession m_session;

    @Before
    public void setUp() throws Exception
    {
        m_dfcSession = StandIn.freshSession();
        m_session = DaSession.getDaSession(m_dfcSession);
    }

    /**
     * Builds a DfList of the strings in argument order.
     */
    private static IDfList list(String... values) throws Exception
    {
        DfList retval = new DfList();
        for (String value : values)
            retval.appendString(value);
        return retval;
    }

    /**
     * Sets fields without saving. The unique-name check already runs here, because
     * refusesADuplicateNameAMissingGatewayAndAWeakCipher expects this helper itself to throw.
     */
    private IDfIWSServerConfig serverConfig(String name, String host, String registryHost) throws Exception
    {
        IDfIWSServerConfig config = (IDfIWSServerConfig) m_session.newObject("es_server_config");
        config.setObjectName(name);
        config.setHostName(host);
        config.setRegistryHosts(list(registryHost));
        config.setRegistryPorts(list("1099"));
        config.setSmtpGateway("smtp." + host);
        config.setLogDir("/var/log/iws");
        config.setInboundTmpDir("/tmp/in");
        config.setOutboundTmpDir("/tmp/out");
        config.setSslCiphers(list("SSL_RSA_WITH_3DES_EDE_CBC_SHA"));
        return config;
    }

    @Test
    public void savesADocbaseConfigWithItsChecks() throws Exception
    {
        IDfIWSDocbaseConfig config = (IDfIWSDocbaseConfig) m_session.newObject("es_docbase_config");
        // A new docbase config already points at notify-request and outbound folders under
        // "/Engagement Server".
        assertEquals("/Engagement Server/Notify Requests", config.getNotifyRequestFolder().getFolderPath(0));
        assertEquals("/Engagement Server/Outbound Messages", config.getOutboundFolder().getFolderPath(0));
        // Creates "/Temp/Archive" first so the outbound folder path resolves when it is set.
        IDfSysObject archive = (IDfSysObject) m_dfcSession.newObject("dm_folder");
        archive.setObjectName("Archive");
        archive.link("/Temp");
        archive.save();
        config.setObjectName("iws1");
        // The operator is given by the login "user1os" and read back as the docbase user "user1".
        config.setDocbaseOperator("user1os");
        config.setInboundFolder("/Engagement Server");
        config.setOutboundFolder("/Temp/Archive");
        config.setUnknownMimeFormat("crtext");
        config.setSaveInboundMime(true);
        config.setDfcImportMimeTypes(list("text/plain", "text/html"));
        config.setDfcImportDosExts(list("txt", "htm"));
        config.save();

        IDfIWSDocbaseConfig read = (IDfIWSDocbaseConfig) m_session.getObject(config.getObjectId());
        assertEquals(DfIWSDocbaseConfig.class, read.getClass());
        assertEquals("user1", read.getDocbaseOperator().getUserName());
        assertEquals("/Engagement Server", read.getInboundFolder().getFolderPath(0));
        assertEquals("/Temp/Archive", read.getOutboundFolder().getFolderPath(0));
        assertEquals("/Engagement Server/Notify Requests", read.getNotifyRequestFolder().getFolderPath(0));
        // The config object is linked into its inbound folder: its first i_folder_id is that
        // folder's id.
        assertEquals(m_dfcSession.getFolderByPath("/Engagement Server").getObjectId(), read.getRepeatingId("i_folder_id", 0));
        assertEquals("crtext", read.getUnknownMimeFormat().getName());
        assertTrue(read.getSaveInboundMime());
        // Outbound MIME saving was never set, so it reads false.
        assertFalse(read.getSaveOutboundMime());
        assertEquals("text/html", read.getDfcImportMimeTypes().getString(1));
        assertEquals("htm", read.getDfcImportDosExts().getString(1));
        try
        {
            // A path that is not a folder is refused with error code 255.
            read.setNotifyRequestFolder("/NoSuchFolder");
            fail();
        }
        catch (DfException e)
        {
            assertEquals(255, e.getErrorCode());
        }
    }

    @Test
    public void savesServerConfigsWithUniqueNames() throws Exception
    {
        IDfIWSServerConfig config = serverConfig("mp1", "iwshost1", "reg1");
        config.save();
        IDfIWSServerConfig read = (IDfIWSServerConfig) m_session.getObject(config.getObjectId());
        // The service interval was not set and reads 500.
        assertEquals(500, read.getServiceInterval());
        assertEquals("iwshost1", read.getHostName());
        assertEquals("SSL_RSA_WITH_3DES_EDE_CBC_SHA", read.getSslCiphers().getString(0));

        try
        {
            // saveAsNew under the same name fails with "must be unique"; after renaming to
            // "mp1copy" it returns a new id whose host matches.
            read.saveAsNew();
            fail();
        }
        catch (DfException e)
        {
            assertTrue(e.getMessage().contains("must be unique"));
        }
        read.setObjectName("mp1copy");
        IDfId copy = read.saveAsNew();
        assertEquals("iwshost1", ((IDfIWSServerConfig) m_session.getObject(copy)).getHostName());
    }

    @Test
    public void refusesADuplicateNameAMissingGatewayAndAWeakCipher() throws Exception
    {
        serverConfig("mp1", "iwshost1", "reg1").save();
        try
        {
            // The same name is refused for another host while the fields are being set, before any
            // save.
            serverConfig("mp1", "iwshost2", "reg2");
            fail();
        }
        catch (DfException e)
        {
            assertTrue(e.getMessage().contains("must be unique"));
        }
        IDfIWSServerConfig config = serverConfig("mp2", "iwshost2", "reg2");
        // The setter accepts an empty gateway; save refuses it with a message naming "Smtp
        // Gateway".
        config.setSmtpGateway("");
        try
        {
            config.save();
            fail();
        }
        catch (DfException e)
        {
            assertTrue(e.getMessage().contains("Smtp Gateway"));
        }
        try
        {
            // Ciphers are checked on set: the RC4 suite is refused here, while the 3DES suite used
            // in serverConfig was accepted.
            config.setSslCiphers(list("SSL_RSA_WITH_RC4_128_MD5"));
            fail();
        }
        catch (DfException e)
        {
            assertTrue(e.getMessage().contains("Invalid SSL Ciphers"));
        }
    }

    @Test
    public void startsStopsAndQueriesServices() throws Exception
    {
        IDfIWSServerConfig config = serverConfig("mp1", "iwshost1", "reg1");
        config.save();
        serverConfig("mp2", "iwshost2", "reg2").save();
        // Registry hosts from both saved configs, reg1 and reg2, are gathered.
        assertEquals(2, DfIWSResourceUtility.getAllRegistryHosts(m_dfcSession).getCount());

        // Service state belongs to each config and follows its startService and stopService calls.
        assertFalse(config.isServiceRunning(m_dfcSession));
        config.startService(m_dfcSession);
        assertTrue(config.isServiceRunning(m_dfcSession));
        config.stopService(m_dfcSession);
        assertFalse(config.isServiceRunning(m_dfcSession));

        // Registries are tracked per host, so starting reg1 leaves reg2 stopped; protocol servers
        // are started and stopped the same way by host.
        DfIWSResourceUtility.startRegistry(m_dfcSession, "reg1");
        assertTrue(DfIWSResourceUtility.isRegistryRunning(m_dfcSession, "reg1"));
        assertFalse(DfIWSResourceUtility.isRegistryRunning(m_dfcSession, "reg2"));
        DfIWSResourceUtility.stopRegistry(m_dfcSession, "reg1");
        assertFalse(DfIWSResourceUtility.isRegistryRunning(m_dfcSession, "reg1"));
        DfIWSResourceUtility.startProtocolServer(m_dfcSession, "iwshost1");
        assertTrue(DfIWSResourceUtility.isProtocolServerRunning(m_dfcSession, "iwshost1"));
        DfIWSResourceUtility.stopProtocolServer(m_dfcSession, "iwshost1");
        assertFalse(DfIWSResourceUtility.isProtocolServerRunning(m_dfcSession, "iwshost1"));
        try
        {
            // An empty registry host fails with error code 255.
            DfIWSResourceUtility.startRegistry(m_dfcSession, "");
            fail();
        }
        catch (DfException e)
        {
            assertEquals(255, e.getErrorCode());
        }
    }
}
