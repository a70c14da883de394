/*
 * Checks that DaSession.getDaSession wraps a client session so that newObject, getObject and
 * getObjectByQualification return admin wrapper classes. The class is chosen by the object's type,
 * and for dm_job rows by the method name saved on them. setUp resets the shared docbase before
 * every test, so objects saved in one test are not seen by the next. Classes are compared with
 * assertEquals, so a subclass returned in place of the expected wrapper fails.
 */
package com.seldevia.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldevia.admin.object.DfDocbaseConfig;
import com.seldevia.admin.object.DfJob;
import com.seldevia.admin.object.DfJobSequence;
import com.seldevia.admin.object.DfJobSequenceJob;
import com.seldevia.admin.object.DfMoveContentJob;
import com.seldevia.admin.object.DfPreCachingJob;
import com.seldevia.admin.object.DfRemoveExpiredObjectsJob;
import com.seldevia.admin.object.DfReplicationJob;
import com.seldevia.admin.object.DfServerConfig;
import com.seldevia.admin.object.DfTypeEx;
import com.seldevia.admin.object.IDfJob;
import com.seldevia.admin.object.IDfTypeEx;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfTime;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 1 and 2: the admin session hands out the wrapper picked by type, and for dm_job by method name.
 */
public class DaSessionTest
{
    private IDaSession m_session;

    @Before
    public void setUp() throws Exception
    {
        // StandIn.freshSession resets the Docbase before it opens the session, so each test starts
        // from the initial objects only.
        m_session = DaSession.getDaSession(StandIn.freshSession());
    }

    @Test
    public void configsComeAsTheirWrappers() throws Exception
    {
        // A fresh docbase names both its docbase config and its server config "testdb".
        assertEquals(DfDocbaseConfig.class, m_session.getDocbaseConfig().getClass());
        assertEquals("testdb", m_session.getDocbaseConfig().getObjectName());
        assertEquals(DfServerConfig.class, m_session.getServerConfig().getClass());
        assertEquals("testdb", m_session.getServerConfig().getObjectName());
    }

    @Test
    public void eachJobPseudoTypeComesBackAsItsOwnWrapper() throws Exception
    {
        // Pairs of a job pseudo type and its expected wrapper; the same wrapper must come back
        // from newObject and from reading the saved row.
        Object[][] types = {{"dm_job", DfJob.class}, {"dm_replication_job", DfReplicationJob.class},
            {"dm_movecontent_job", DfMoveContentJob.class}, {"dm_removeexpiredobjects_job", DfRemoveExpiredObjectsJob.class},
            {"dm_jobsequence_job", DfJobSequenceJob.class}, {"dm_bocs_caching_job", DfPreCachingJob.class}};
        for (Object[] type : types)
        {
            IDfJob job = (IDfJob) m_session.newObject((String) type[0]);
            assertEquals(type[1], job.getClass());
            job.setObjectName("job_" + type[0]);
            // A wrapper may preset a method name, so only an empty one is filled in; the preset
            // one is kept and still decides the wrapper on read-back.
            if (job.getMethodName().length() == 0)
                job.setMethodName("agent_exec_method");
            job.setStartDate(new DfTime());
            job.save();
            // The pseudo type is the assertion message, so a failure names the type that came back
            // wrong.
            assertEquals(type[0].toString(), type[1], m_session.getObject(job.getObjectId()).getClass());
        }
    }

    @Test
    public void aJobWithNoMethodNameComesAsAPlainJob() throws Exception
    {
        // Made through a plain client session, so the job is saved with no method name; the admin
        // session must still read it as a plain DfJob.
        IDfPersistentObject job = StandIn.session("testdb", "dmadmin").newObject("dm_job");
        job.save();
        assertEquals(DfJob.class, m_session.getObject(job.getObjectId()).getClass());
    }

    @Test
    public void jobSequenceRowsAreWrapped() throws Exception
    {
        IDfSysObject row = (IDfSysObject) m_session.newObject("dm_job_sequence");
        assertEquals(DfJobSequence.class, row.getClass());
        row.save();
        assertEquals(DfJobSequence.class, m_session.getObject(row.getObjectId()).getClass());
    }

    @Test
    public void typeObjectsComeAsTypeWrappers() throws Exception
    {
        // The qualification selects a dm_type row by name, and the DfTypeEx wrapper reports that
        // name.
        IDfTypeEx type = (IDfTypeEx) m_session.getObjectByQualification("dm_type where name='dm_document'");
        assertEquals(DfTypeEx.class, type.getClass());
        assertEquals("dm_document", type.getName());
    }

    @Test
    public void qualificationWithNoMatchGivesNull() throws Exception
    {
        // No match gives null, not an exception.
        assertNull(m_session.getObjectByQualification("dm_job where object_name='none'"));
    }

    @Test
    public void unmappedTypeComesAsPlainObject() throws Exception
    {
        // A type with no wrapper comes back as a client library class, checked by its package
        // prefix.
        Object document = m_session.newObject("dm_document");
        assertTrue(document.getClass().getName().startsWith("com.seldevia.fc."));
    }
}
