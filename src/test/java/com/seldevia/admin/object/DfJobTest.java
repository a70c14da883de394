/*
 * Tests each job object type in the admin layer. A test creates an object by type name through
 * IDaSession.newObject, sets its fields, saves it, and reads it back by id through getObject to
 * check that both the returned class and the stored values match. The helpers job and reload wrap
 * the create and reload steps, and list builds nested IDfList values for multi-valued inputs.
 * Beyond round trips, the tests check refused settings by error code, copies made with saveAsNew,
 * files written under the docbase's config directory, checkout and checkin of a replication job,
 * and the counts returned by a pre-caching query test.
 */
package com.seldevia.admin.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.StandIn;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.server.Docbase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 19 to 25: each job class made with newObject, set up, saved and read back through getObject.
 */
public class DfJobTest
{
    /**
     * Admin session for the current test; setUp replaces it before every test.
     */
    private IDaSession m_session;

    @Before
    public void setUp() throws Exception
    {
        // Wraps the session from StandIn.freshSession in an IDaSession so that newObject and
        // getObject are available.
        m_session = DaSession.getDaSession(StandIn.freshSession());
    }

    /**
     * Creates an unsaved job of the given type with a name and a fixed start time. It returns
     * Object so that each caller casts to the subtype interface it needs. The cast in the next
     * line fails at once if newObject returns something that is not an IDfJob.
     */
    private Object job(String type, String name) throws Exception
    {
        IDfJob job = (IDfJob) m_session.newObject(type);
        job.setObjectName(name);
        // The start time is parsed with an explicit pattern so that the first test can compare it
        // back with asString in the same pattern.
        job.setStartDate(new DfTime("01/02/2027 03:04:05", "mm/dd/yyyy hh:mi:ss"));
        return job;
    }

    /**
     * Fetches a new copy by object id, so the assertions check what was stored rather than the
     * object still held in memory.
     */
    private Object reload(IDfJob job) throws Exception
    {
        return m_session.getObject(job.getObjectId());
    }

    /**
     * Builds a DfList from the arguments in order; nested calls produce a list of lists, as the
     * sequence job's row tables need.
     */
    private static IDfList list(Object... values) throws Exception
    {
        DfList retval = new DfList();
        for (Object value : values)
            retval.append(value);
        return retval;
    }

    @Test
    public void genericJobIsScheduledSavedAndCopied() throws Exception
    {
        IDfJob job = (IDfJob) job("dm_job", "nightly");
        job.setMethodName("agent_exec_method");
        // Run mode DAYS with interval 2 is read back as both values unchanged.
        job.setRunMode(DfJob.DAYS);
        job.setRunInterval(2);
        job.setMethodArguments(list("-window 60", "-queueperson dmadmin"));
        job.setActive(false);
        job.save();

        IDfJob read = (IDfJob) reload(job);
        // getObject must return the concrete DfJob class for a plain dm_job, not just any IDfJob.
        assertEquals(DfJob.class, read.getClass());
        assertEquals(DfJob.DAYS, read.getRunMode());
        assertEquals(2, read.getRunInterval());
        // Reading index 1 checks that both argument strings were kept and that their order was
        // preserved.
        assertEquals("-queueperson dmadmin", read.getMethodArguments().getString(1));
        assertFalse(read.isActive());
        assertEquals("01/02/2027 03:04:05", read.getStartDate().asString("mm/dd/yyyy hh:mi:ss"));

        // saveAsNew(true) stores a copy under a new id, and the copy keeps the object name
        // 'nightly'.
        IDfId copy = read.saveAsNew(true);
        assertNotEquals(job.getObjectId(), copy);
        assertEquals("nightly", ((IDfJob) m_session.getObject(copy)).getObjectName());
    }

    @Test
    public void genericJobChecksItsMethodAndSchedule() throws Exception
    {
        // This job is made without the job helper, so it has no name or start date; it is used to
        // step through three refusals in order.
        IDfJob job = (IDfJob) m_session.newObject("dm_job");
        try
        {
            // An unknown method name is refused by the setter itself with 6428, before any save.
            job.setMethodName("no_such_method");
            fail();
        }
        catch (DfAdminException e)
        {
            assertEquals(6428, e.getErrorCode());
        }
        try
        {
            // Save with no accepted method name is refused with 6427.
            job.save();
            fail();
        }
        catch (DfAdminException e)
        {
            assertEquals(6427, e.getErrorCode());
        }
        // With a known method set, save still fails, now with 6442.
        job.setMethodName("agent_exec_method");
        try
        {
            job.save();
            fail();
        }
        catch (DfAdminException e)
        {
            assertEquals(6442, e.getErrorCode());
        }
    }

    @Test
    public void jobSequenceWritesItsRowsAndLogins() throws Exception
    {
        // A saved plain job whose real id becomes the first job row of the sequence.
        IDfJob job1 = (IDfJob) job("dm_job", "first");
        job1.setMethodName("agent_exec_method");
        job1.save();
        IDfJobSequenceJob sequence = (IDfJobSequenceJob) job("dm_jobsequence_job", "sequence1");
        // Each docbase row holds eight values: a key, a docbase name, a user, a password, three
        // more strings and a flag. The key is what the job rows refer to in their last field.
        IDfList docbases = list(list("db1", "testdb", "dmadmin", "pw", "", "", "", Boolean.TRUE),
            list("db2", "other", "user1", "pw2", "corp", "", "", Boolean.TRUE));
        // Each job row holds an id, a name, a comma-separated list of other job ids, two empty
        // strings and a docbase key. The third field of 'third' joins two ids with a comma.
        IDfList jobs = list(list(job1.getObjectId().getId(), "first", "", "", "", "db1"),
            list("0900000000000002", "second", job1.getObjectId().getId(), "", "", "db2"),
            list("0900000000000003", "third", job1.getObjectId().getId() + ",0900000000000002", "", "", "db2"));
        sequence.setDocbaseAndJobInfo(docbases, jobs);
        sequence.save();

        IDfJobSequenceJob read = (IDfJobSequenceJob) reload(sequence);
        assertEquals(DfJobSequenceJob.class, read.getClass());
        // All three job rows are stored.
        assertEquals(3, read.getJobList().getCount());
        IDfList third = null;
        // Rows are found by name because their stored order is not asserted. Stored rows have a
        // different layout from the input rows: the name is at index 5, and index 1, 2 and 4 hold
        // docbase values and the id list.
        for (int i = 0; i < 3; i++)
        {
            if (read.getJobList().getList(i).getString(5).equals("third"))
                third = read.getJobList().getList(i);
        }
        // The row for 'third' carries 'other' and 'corp', the values of its docbase row db2.
        assertEquals("other", third.getString(1));
        assertEquals("corp", third.getString(2));
        // Both ids in the comma list survive the save.
        assertEquals(2, third.getString(4).split(",").length);
        // Saving the sequence writes connect.dcf under the testdb config directory, which hostFile
        // maps to a host path. The file must hold each row's docbase name and user, and for the
        // second row also 'corp' after the user.
        String dcf = new String(Files.readAllBytes(Docbase.get().hostFile(Docbase.get().m_root + "\\dba\\config\\testdb\\connect.dcf").toPath()));
        assertTrue(dcf.contains("testdb dmadmin"));
        assertTrue(dcf.contains("other user1 corp"));

        // After destroy, neither the dm_job_sequence nor the dm_job qualification finds the
        // sequence by name.
        read.destroy();
        assertNull(m_session.getObjectByQualification("dm_job_sequence where object_name='sequence1'"));
        assertNull(m_session.getObjectByQualification("dm_job where object_name='sequence1'"));
    }

    @Test
    public void migrationRuleKeepsItsSelections() throws Exception
    {
        IDfMigrateRule rule = (IDfMigrateRule) job("dm_migrate_rule", "migrate1");
        rule.includeCurrentVersion(true);
        rule.setSelectByLocation(true, "/Temp", true);
        // A value of 3 with DAYS selects by an age of three days; the last argument is 0 here.
        rule.setSelectByAge(true, 3, DfMigrateRule.DAYS, 0);
        rule.setSelectByAttributes(true, "subject", DfMigrateRule.END_WITH, "sales");
        rule.setSelectByVersion(true, "approved");
        rule.setSearchAllVersions(true);
        rule.setObjectTypeToMigrate("dm_document");
        rule.setFilestoreDestination("filestore_01");
        rule.setMigrateFormat(true, false, true);
        rule.setTestOnly(true);
        rule.save();

        IDfMigrateRule read = (IDfMigrateRule) m_session.getObject(rule.getObjectId());
        assertEquals(DfMigrateRule.class, read.getClass());
        // Saving fills in the method name dm_Migration, although the test never sets it.
        assertEquals("dm_Migration", read.getMethodName());
        assertTrue(read.isIncludeCurrentVersion());
        assertEquals("/Temp", read.getFolderLocation());
        assertTrue(read.isDescend());
        assertEquals(3, read.getNumOfOldDocuments());
        assertEquals(DfMigrateRule.END_WITH, read.getCompareOperator());
        assertEquals("sales", read.getAttributeValue());
        assertEquals("approved", read.getDocumentVersionLabel());
        assertEquals("filestore_01", read.getFilestoreDestination());
        assertTrue(read.isMigrateRenditions());
        assertFalse(read.isMigrateAnnotation());
        try
        {
            // Operator value 10 is outside the accepted set, and the setter itself refuses it with
            // 513.
            read.setSelectByAttributes(true, "subject", 10, "x");
            fail();
        }
        catch (DfException e)
        {
            assertEquals(513, e.getErrorCode());
        }
    }

    @Test
    public void moveContentJobSplitsALongPredicate() throws Exception
    {
        IDfMoveContentJob job = (IDfMoveContentJob) job("dm_movecontent_job", "move1");
        // Appends numbered clauses until the predicate reaches at least 600 characters, which is
        // too long for a single 255-character argument.
        StringBuffer predicate = new StringBuffer("subject = 'sales'");
        while (predicate.length() < 600)
            predicate.append(" or subject = 'sales").append(predicate.length()).append("'");
        job.setPredicate(predicate.toString());
        job.setIsPredicateStandard(false);
        job.setObjectType("dm_document");
        job.setTargetStore("filestore_01");
        job.setBatchSize(50);
        job.setRemoveOriginal(true);
        job.save();

        IDfMoveContentJob read = (IDfMoveContentJob) reload(job);
        assertEquals(DfMoveContentJob.class, read.getClass());
        assertEquals("dm_MoveContent", read.getMethodName());
        // The predicate is stored split across several -custom_predicate method arguments, each at
        // most 255 characters. Since 600 is more than 2 × 255, at least three parts are needed.
        int parts = 0;
        for (int i = 0; i < read.getMethodArguments().getCount(); i++)
        {
            String argument = read.getMethodArguments().getString(i);
            if (argument.startsWith("-custom_predicate"))
            {
                parts++;
                assertTrue(argument, argument.length() <= 255);
            }
        }
        assertTrue(parts >= 3);
        // getPredicate joins the parts back into the exact original string.
        assertEquals(predicate.toString(), read.getPredicate());
        assertFalse(read.getIsPredicateStandard());
        assertEquals("dm_document", read.getObjectType());
        assertEquals("filestore_01", read.getTargetStore());
        assertEquals(50, read.getBatchSize());
        assertTrue(read.getRemoveOriginal());

        // A short predicate saved over the long one must replace all the earlier parts, so the
        // reloaded predicate is only the new string.
        read.setPredicate("subject = 'sales'");
        read.save();
        assertEquals("subject = 'sales'", ((IDfMoveContentJob) reload(read)).getPredicate());
    }

    @Test
    public void preCachingJobCountsMatchingContent() throws Exception
    {
        IDfPreCachingJob job = (IDfPreCachingJob) job("dm_bocs_caching_job", "precache1");
        job.setQueryType("dm_document");
        job.setQueryPredicate("subject = 'sales'");
        job.setExpiration(DfPreCachingJob.s_days, 7);
        job.setNetworkLocations(list("branch1", "branch2"));
        // testQueryPredicate returns the number of matching objects without saving; two are
        // expected here.
        assertEquals(2, job.testQueryPredicate());
        job.setCutoffTime(new DfTime("03/01/2026 00:00:00", "mm/dd/yyyy hh:mi:ss"));
        // Once cutoff selection is on, the count drops to 1 with the earlier cutoff and to 0 with
        // the later one.
        job.setSelectionCutoffDate(true);
        assertEquals(1, job.testQueryPredicate());
        // A second date pattern is also accepted for the cutoff.
        job.setCutoffTime(new DfTime("2026-07-01", "yyyy-mm-dd"));
        assertEquals(0, job.testQueryPredicate());
        // The earlier cutoff is set again before saving, so that the read-back can compare it in
        // the first pattern.
        job.setCutoffTime(new DfTime("03/01/2026 00:00:00", "mm/dd/yyyy hh:mi:ss"));
        job.save();

        IDfPreCachingJob read = (IDfPreCachingJob) reload(job);
        assertEquals(DfPreCachingJob.class, read.getClass());
        assertEquals("subject = 'sales'", read.getQueryPredicate());
        assertEquals(DfPreCachingJob.s_days, read.getExpirationType());
        assertEquals(7, read.getExpirationAmount());
        assertEquals("branch2", read.getNetworkLocations().getString(1));
        assertEquals("03/01/2026 00:00:00", read.getCutoffTime().asString("mm/dd/yyyy hh:mi:ss"));
        try
        {
            // An incomplete predicate is reported with 597 when it is tested, not when it is set.
            job.setQueryPredicate("subject = ");
            job.testQueryPredicate();
            fail();
        }
        catch (DfException e)
        {
            assertEquals(597, e.getErrorCode());
        }
    }

    @Test
    public void removeExpiredObjectsJobKeepsItsPredicate() throws Exception
    {
        IDfRemoveExpiredObjectsJob job = (IDfRemoveExpiredObjectsJob) job("dm_removeexpiredobjects_job", "expire1");
        job.setPredicate("r_object_type = 'dm_document'");
        job.setIsPredicateStandard(true);
        job.setIncludeZeroRetnObjects(true);
        job.save();

        IDfRemoveExpiredObjectsJob read = (IDfRemoveExpiredObjectsJob) reload(job);
        assertEquals(DfRemoveExpiredObjectsJob.class, read.getClass());
        // Save fills in the method name dm_RemoveExpiredRetnObjects.
        assertEquals("dm_RemoveExpiredRetnObjects", read.getMethodName());
        assertEquals("r_object_type = 'dm_document'", read.getPredicate());
        assertTrue(read.getIsPredicateStandard());
        assertTrue(read.getIncludeZeroRetnObjects());
    }

    @Test
    public void replicationJobSavesItsOptionsAndPasswords() throws Exception
    {
        IDfReplicationJob job = (IDfReplicationJob) job("dm_replication_job", "replicate1");
        job.setSourceDocbase("testdb");
        job.setSourceDocbaseUser("dmadmin");
        // The passwords are never read back through getters; the file checks below are how they
        // are verified.
        job.setSourceDocbasePassword("srcpw");
        job.setSourceDocbasePath("/Temp");
        job.setTargetDocbase("other");
        job.setTargetDocbaseUser("user1");
        job.setTargetDocbasePassword("tgtpw");
        job.setTargetDocbasePath("/Replica");
        job.setReplicationMode(DfReplicationJob.FEDERATED);
        job.setSecurityOption(DfReplicationJob.REMAP);
        job.setFullRefresh(true);
        job.setObjectsPerTransfer(500);
        job.save();

        IDfReplicationJob read = (IDfReplicationJob) reload(job);
        assertEquals(DfReplicationJob.class, read.getClass());
        // Save fills in the method name replicate_folder.
        assertEquals("replicate_folder", read.getMethodName());
        assertEquals("other", read.getTargetDocbase());
        assertEquals("/Replica", read.getTargetDocbasePath());
        assertEquals(DfReplicationJob.FEDERATED, read.getReplicationMode());
        assertEquals(DfReplicationJob.REMAP, read.getSecurityOption());
        assertTrue(read.isFullRefresh());
        assertEquals(500, read.getObjectsPerTransfer());
        // Save writes each password to a file named after its docbase, with a trailing newline, in
        // the testdb config directory.
        File config = Docbase.get().hostFile(Docbase.get().m_root + "\\dba\\config\\testdb");
        assertEquals("srcpw\n", new String(Files.readAllBytes(new File(config, "testdb.cnt").toPath())));
        assertEquals("tgtpw\n", new String(Files.readAllBytes(new File(config, "other.cnt").toPath())));

        // The copy keeps the target docbase.
        IDfId copy = read.saveAsNew(true);
        assertEquals("other", ((IDfReplicationJob) m_session.getObject(copy)).getTargetDocbase());
        // Checking out and then calling plain save releases the lock: the reloaded job has an
        // empty lock owner.
        read.checkout();
        read.save();
        assertEquals("", ((IDfReplicationJob) reload(read)).getLockOwner());
        read.checkout();
        read.setTargetDocbasePath("/Replica2");
        // checkinEx stores the changed path under a new version id and leaves the checked-in
        // object with an empty lock owner.
        IDfId version = read.checkinEx(false, "", "", "", "", "");
        assertEquals("/Replica2", ((IDfReplicationJob) m_session.getObject(version)).getTargetDocbasePath());
        assertEquals("", read.getLockOwner());
        // read still holds its id from before the checkin, and no dm_job qualifies under that id
        // afterwards.
        assertNull(m_session.getObjectByQualification("dm_job where r_object_id='" + read.getObjectId() + "'"));
    }
}
