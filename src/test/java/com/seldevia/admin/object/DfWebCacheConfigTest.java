/*
 * Exercises web cache configs through the admin session wrapper. Each test gets a fresh session
 * and builds a config named site1 over the Temp cabinet, with two targets. The tests then check
 * what saving puts in the stored objects, in the webcache.ini file on the docbase host, and in the
 * publish and replicate dm_job objects named after the config id. The second test takes one config
 * through publish and Replicate, which it checks through the recorded HTTP posts, then
 * getAllFormats, saveAsNew, removing a target and destroy, and each step relies on the state the
 * previous one left.
 */
package com.seldevia.admin.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.StandIn;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.server.Docbase;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 29 to 31: web cache configs with their targets, publishing, copying and deleting.
 */
public class DfWebCacheConfigTest
{
    private IDaSession m_session;

    @Before
    public void setUp() throws Exception
    {
        // Wraps a new client session in the admin session type that newObject and getObject below
        // go through, and is replaced before every test.
        m_session = DaSession.getDaSession(StandIn.freshSession());
    }

    private static String webcacheIni() throws Exception
    {
        // Reads all of webcache.ini under the docbase root's dba\config\testdb folder through the
        // File that hostFile gives for that backslash path, decoded with the platform default
        // charset, so each call sees what the latest save wrote.
        return new String(Files.readAllBytes(Docbase.get().hostFile(Docbase.get().m_root + "\\dba\\config\\testdb\\webcache.ini").toPath()));
    }

    private IDfWebCacheConfig create() throws Exception
    {
        IDfWebCacheConfig config = (IDfWebCacheConfig) m_session.newObject("dm_webc_config");
        config.setObjectName("site1");
        // The source folder is the Temp cabinet, so that cabinet must exist in the fresh session.
        config.setSourceFolderID(((IDfSysObject) m_session.getObjectByQualification("dm_cabinet where object_name='Temp'")).getObjectId());
        config.setContentlessProperties(true);
        // Target 0 is fetched without being added, so a new config already offers a first target,
        // and only the second one is added explicitly.
        IDfWebCacheTarget first = config.getWebCacheTarget(0);
        first.setTargetHostName("web1");
        first.setTargetRootDir("/var/www");
        first.setTransferUser("webuser");
        first.setTransferUserPassword("webpw");
        IDfWebCacheTarget second = config.addWebCacheTarget();
        second.setTargetHostName("web2");
        // The second target sets only a host and a password, leaving its root dir and transfer
        // user unset.
        second.setTransferUserPassword("webpw2");
        // One save stores the config and both targets, and the checks below rely on the ini
        // sections and jobs this produces.
        config.save();
        return config;
    }

    @Test
    public void savesTargetsIniSectionsAndJobs() throws Exception
    {
        IDfWebCacheConfig config = create();
        // Reloads by id so that the checks read stored values rather than the object create
        // returned.
        IDfWebCacheConfig read = (IDfWebCacheConfig) m_session.getObject(config.getObjectId());
        assertEquals(DfWebCacheConfig.class, read.getClass());
        assertEquals(2, read.getTargetID().getCount());
        assertEquals("web1", read.getWebCacheTarget(0).getTargetHostName());
        assertEquals("webpw2", read.getWebCacheTarget(1).getTransferUserPassword());
        assertTrue(read.isContentlessPropertiesEnabled());
        // Transfer method internal and notification user dmadmin are never set in create, so these
        // check defaults the config gets on its own.
        assertEquals("internal", read.getTransferMethod());
        assertEquals(config.getSourceFolderID(), read.getSourceFolderID());
        assertEquals("dmadmin", read.getNotificationUser());
        String ini = webcacheIni();
        // Each target gets an ini section headed by its own object id, with CRLF line ends, and
        // its password line and the contentless flag follow directly after the header.
        assertTrue(ini.contains("[WEBC_TARGET_ID_" + read.getWebCacheTarget(0).getObjectId() + "]\r\ntransfer_user_pass=webpw\r\n"
            + "publish_contentless_documents=true"));
        // Saving a config also leaves a publish job and a replicate job named after its id, and a
        // dm_file_writer_new method.
        assertNotNull(m_session.getObjectByQualification("dm_job where object_name='dm_WebPublish_" + config.getObjectId() + "'"));
        assertNotNull(m_session.getObjectByQualification("dm_job where object_name='dm_WebReplicate_" + config.getObjectId() + "'"));
        assertNotNull(m_session.getObjectByQualification("dm_method where object_name='dm_file_writer_new'"));

        // Changing one target and saving again must rewrite its section in place, not append a
        // second one.
        read.getWebCacheTarget(1).setTransferUserPassword("changed");
        read.save();
        assertTrue(webcacheIni().contains("transfer_user_pass=changed"));
        // Splitting on the section key gives 2 pieces when the key occurs once, so length - 1
        // counts the occurrences and must be 1.
        assertEquals(1, webcacheIni().split("WEBC_TARGET_ID_" + read.getWebCacheTarget(1).getObjectId()).length - 1);
    }

    @Test
    public void publishesReplicatesCopiesAndDeletes() throws Exception
    {
        // Works on a reloaded copy so that publish runs against the stored state.
        IDfWebCacheConfig config = (IDfWebCacheConfig) m_session.getObject(create().getObjectId());
        IDfCollection result = config.publish(false, 1, true, false, false, false);
        assertTrue(result.next());
        // Only the first row is checked, and both values come back as strings, including the
        // time_out of 120.
        assertEquals("WebCache", result.getString("app_server_name"));
        assertEquals("120", result.getString("time_out"));
        result.close();
        // Replicate's collection is closed unread, and its effect is checked through the recorded
        // posts instead.
        config.Replicate(2).close();
        String posts = String.join("\n", Docbase.get().m_httpPosts);
        // The posted command line must carry the docbase name, the config folder, the config id,
        // trace level 1 and full_refresh T.
        assertTrue(posts.contains("WebCache -docbase_name testdb -config_location " + Docbase.get().m_root + "\\dba\\config\\testdb -config_object_id "
            + config.getObjectId() + " -method_trace_level 1 -full_refresh T"));
        assertTrue(posts.contains("-Replicate T"));

        IDfList formats = config.getAllFormats();
        assertEquals("crtext", formats.getString(0));
        // Three formats are expected, with crtext first.
        assertEquals(3, formats.getCount());

        // saveAsNew gives a new config id, copies both targets as new target objects with their
        // own ids, and creates a publish job for the copy.
        IDfId copyId = config.saveAsNew();
        assertNotEquals(config.getObjectId(), copyId);
        IDfWebCacheConfig copy = (IDfWebCacheConfig) m_session.getObject(copyId);
        assertEquals(2, copy.getTargetID().getCount());
        assertNotEquals(config.getWebCacheTarget(0).getObjectId(), copy.getWebCacheTarget(0).getObjectId());
        assertNotNull(m_session.getObjectByQualification("dm_job where object_name='dm_WebPublish_" + copyId + "'"));

        // After a save with one target left, the reloaded config has one target and no replicate
        // job remains for it.
        config.removeWebCacheTarget(1);
        config.save();
        assertEquals(1, ((IDfWebCacheConfig) m_session.getObject(config.getObjectId())).getTargetID().getCount());
        assertNull(m_session.getObjectByQualification("dm_job where object_name='dm_WebReplicate_" + config.getObjectId() + "'"));

        // The target id is read before destroy so that the checks afterwards can show the target
        // and the publish job went with the config.
        IDfId targetId = config.getWebCacheTarget(0).getObjectId();
        config.destroy();
        assertNull(m_session.getObjectByQualification("dm_webc_config where r_object_id='" + config.getObjectId() + "'"));
        assertNull(m_session.getObjectByQualification("dm_webc_target where r_object_id='" + targetId + "'"));
        assertNull(m_session.getObjectByQualification("dm_job where object_name='dm_WebPublish_" + config.getObjectId() + "'"));
    }
}
