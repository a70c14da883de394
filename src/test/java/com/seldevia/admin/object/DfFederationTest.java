/*
 * Creates a federation through the admin session and checks what saving it produces. That includes
 * federation.cnt under the docbase's dba config folder, a hidden ACL replication job per member,
 * the federation update and status jobs, and the federation name in the docbase config. It also
 * checks the docbroker's list of governing docbases. Other tests read the federation back, edit
 * and remove members, revert unsaved changes and destroy it. Destroying removes the member jobs,
 * clears the name and empties the file.
 */
package com.seldevia.admin.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.StandIn;
import com.seldevia.admin.commands.DaDocbaseMapStatistics;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.server.Docbase;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 26 to 28: create, change, read and dissolve a federation.
 */
public class DfFederationTest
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
     * The password is the user name plus "pw", so "m2user" gets "m2userpw"; the domain may be
     * null.
     */
    private static DfLoginInfo login(String user, String domain)
    {
        DfLoginInfo retval = new DfLoginInfo();
        retval.setUser(user);
        retval.setPassword(user + "pw");
        retval.setDomain(domain);
        return retval;
    }

    /**
     * Governing docbases as seen by the single docbroker dmhost:1489.
     */
    private static IDfList governingDocbases() throws Exception
    {
        DfList protocols = new DfList(), hosts = new DfList(), ports = new DfList();
        protocols.appendString("tcp_ip");
        hosts.appendString("dmhost");
        ports.appendString("1489");
        return new DaDocbaseMapStatistics(protocols, hosts, ports).getGoverningDocbases();
    }

    private String federationFile() throws Exception
    {
        // hostFile maps the docbase's backslash path to a local file, which is read with the
        // default charset.
        return new String(Files.readAllBytes(Docbase.get().hostFile(Docbase.get().m_root + "\\dba\\config\\testdb\\federation.cnt").toPath()));
    }

    private IDfFederation create() throws Exception
    {
        IDfFederation federation = (IDfFederation) m_session.newObject("dm_federation");
        federation.setObjectName("fed1");
        federation.setCodepage("UTF-8");
        federation.setAllGovernObjectsGlobal(true);
        // Each member becomes a file line "name:user:password:domain" ended by CRLF; the null
        // domain of member2 leaves the last field empty, giving "member2:m2user:m2userpw:".
        federation.addMember("member1", login("m1user", "corp"));
        federation.addMember("member2", login("m2user", null));
        DfList subtypes = new DfList();
        subtypes.appendString("dm_document");
        federation.setUserSubtypes(subtypes);
        federation.setFederationActive(true);
        // The file, the jobs and the federation name are all checked only after this save.
        federation.save();
        return federation;
    }

    @Test
    public void createsAFederationWithItsJobsAndFiles() throws Exception
    {
        IDfFederation federation = create();
        assertEquals("member1:m1user:m1userpw:corp\r\nmember2:m2user:m2userpw:\r\n", federationFile());
        assertNotNull(m_session.getObjectByQualification("dm_job where object_name='dm_ACLRepl_member1' and a_is_hidden=true"));
        IDfReplicationJob aclJob = (IDfReplicationJob) m_session.getObjectByQualification("dm_job where object_name='dm_ACLRepl_member2'");
        // The target docbase is the member name twice joined by a dot, "member2.member2", and the
        // target user comes from the member's login.
        assertEquals("member2.member2", aclJob.getTargetDocbase());
        assertEquals("m2user", aclJob.getTargetDocbaseUser());
        // After creation the update job is inactive and the status job is active.
        assertFalse(((IDfJob) m_session.getObjectByQualification("dm_job where object_name='dm_FederationUpdate'")).isActive());
        assertTrue(((IDfJob) m_session.getObjectByQualification("dm_job where object_name='dm_FederationStatus'")).isActive());
        assertEquals("fed1", m_session.getDocbaseConfig().getFederationName());
        // Once federated, testdb is the first governing docbase at the docbroker.
        assertEquals("testdb", ((IDfDocbaseInfo) governingDocbases().get(0)).getDocbaseName());

        // Re-read before editing, so the edits apply to the saved state.
        federation = (IDfFederation) m_session.getObject(federation.getObjectId());
        federation.editMember("member2", login("other", null));
        federation.removeMember("member1");
        federation.save();
        // editMember rewrote member2's user and password in its line. removeMember dropped
        // member1's line, and on save its ACL job is gone too.
        assertEquals("member2:other:otherpw:\r\n", federationFile());
        assertNull(m_session.getObjectByQualification("dm_job where object_name='dm_ACLRepl_member1'"));
    }

    @Test
    public void readsAFederationBack() throws Exception
    {
        IDfFederation created = create();
        IDfFederation federation = (IDfFederation) m_session.getObject(created.getObjectId());
        assertEquals(DfFederation.class, federation.getClass());
        assertEquals("member1", federation.getMembersNames().getString(0));
        assertEquals(2, federation.getMembersNames().getCount());
        assertTrue(federation.isMember("member2"));
        // A newly added member is inactive, has a null refresh time and has status "INITIALIZED".
        assertFalse(federation.isMemberActive("member1"));
        assertTrue(federation.getMemberRefreshTime("member1").isNullDate());
        assertEquals("INITIALIZED", federation.getMemberStatus("member1"));
        assertEquals("UTF-8", federation.getCodepage());
        assertEquals("dm_document", federation.getUserSubtypes().getString(0));
        assertTrue(federation.isFederationActive());

        federation.removeMember("member1");
        // revert drops the unsaved removal, so member1 is a member again.
        federation.revert();
        assertTrue(federation.isMember("member1"));
    }

    @Test
    public void dissolvesAFederation() throws Exception
    {
        IDfFederation federation = (IDfFederation) m_session.getObject(create().getObjectId());
        // After destroy, the member ACL jobs and the federation object are gone. The status job is
        // kept but made inactive and hidden, and the federation name becomes "".
        federation.destroy();
        assertNull(m_session.getObjectByQualification("dm_job where object_name='dm_ACLRepl_member1'"));
        assertNull(m_session.getObjectByQualification("dm_federation where object_name='fed1'"));
        IDfJob job = (IDfJob) m_session.getObjectByQualification("dm_job where object_name='dm_FederationStatus'");
        assertFalse(job.isActive());
        assertTrue(job.isHidden());
        assertEquals("", m_session.getDocbaseConfig().getFederationName());
        // The federation log and replica catalog are queried through the plain client session and
        // are gone as well.
        assertNull(m_dfcSession.getObjectByQualification("dm_federation_log"));
        assertNull(m_dfcSession.getObjectByQualification("dm_replica_catalog"));
        assertEquals("", federationFile());
        // With testdb no longer governing, one governing entry remains at the docbroker.
        assertEquals(1, governingDocbases().getCount());
    }
}
