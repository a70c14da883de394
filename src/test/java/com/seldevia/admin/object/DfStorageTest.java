/*
 * Tests linked and distributed store objects. The linked helper creates a linked store with a name
 * and one component store; a test then gives it a link location, saves it and reads it back.
 * setNewLinkLocation creates a dm_location and picks a name for it that is still free. Save-time
 * refusals are checked by error code through the refused helper, and the last test toggles a flag
 * on an existing distributed store and reloads it.
 */
package com.seldevia.admin.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.StandIn;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 35 and 36: linked and distributed stores.
 */
public class DfStorageTest
{
    private IDaSession m_session;

    @Before
    public void setUp() throws Exception
    {
        m_session = DaSession.getDaSession(StandIn.freshSession());
    }

    /**
     * Returns an unsaved dm_linkedstore with the given name and filestore_01 as its single
     * component, but with no link location yet.
     */
    private IDfLinkStorage linked(String name) throws Exception
    {
        IDfLinkStorage store = (IDfLinkStorage) m_session.newObject("dm_linkedstore");
        store.setString("name", name);
        store.appendId("component", ((IDfPersistentObject) m_session.getObjectByQualification("dm_store where name='filestore_01'")).getObjectId());
        return store;
    }

    /**
     * Saves the store and passes only if save throws DfException with exactly this code.
     */
    private static void refused(int code, IDfLinkStorage store) throws Exception
    {
        try
        {
            store.save();
            fail("expected " + code);
        }
        catch (DfException e)
        {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void savesLinkLocationsOldAndNew() throws Exception
    {
        IDfLinkStorage store = linked("links1");
        store.setLinkLocation("storage_01");
        store.setSymbolicLinks(true);
        store.save();
        IDfLinkStorage read = (IDfLinkStorage) m_session.getObject(store.getObjectId());
        assertEquals(DfLinkStorage.class, read.getClass());
        assertEquals("storage_01", read.getLinkLocation());
        assertTrue(read.isSymbolicLinks());

        IDfLinkStorage other = linked("links2");
        // The location name is already set before save: the store name with '_location' appended,
        // here links2_location.
        other.setNewLinkLocation("C:\\links2");
        assertEquals("links2_location", other.getLinkLocation());
        other.save();
        assertEquals("links2_location", ((IDfLinkStorage) m_session.getObject(other.getObjectId())).getLinkLocation());
        assertNotNull(m_session.getObjectByQualification("dm_location where object_name='links2_location'"));

        // A dm_location named links3_location already exists, so the new location for links3 gets
        // the suffix 1, giving links3_location1.
        IDfPersistentObject taken = (IDfPersistentObject) m_session.newObject("dm_location");
        taken.setString("object_name", "links3_location");
        taken.save();
        IDfLinkStorage third = linked("links3");
        third.setNewLinkLocation("links3");
        third.save();
        assertEquals("links3_location1", ((IDfLinkStorage) m_session.getObject(third.getObjectId())).getLinkLocation());
        assertNotNull(m_session.getObjectByQualification("dm_location where object_name='links3_location1'"));
    }

    @Test
    public void refusesWhatItChecks() throws Exception
    {
        IDfLinkStorage store = linked("links1");
        store.setLinkLocation("storage_01");
        store.save();
        try
        {
            // Once the store is saved, its link location can no longer be changed; the setter
            // itself throws 6426.
            store.setLinkLocation("other");
            fail();
        }
        catch (DfAdminException e)
        {
            assertEquals(6426, e.getErrorCode());
        }
        // Saving without a link location gives 6444, saving without a component gives 6445, and
        // reusing the saved name links1 gives 584.
        refused(6444, linked("links2"));
        IDfLinkStorage noComponent = (IDfLinkStorage) m_session.newObject("dm_linkedstore");
        noComponent.setString("name", "links3");
        noComponent.setLinkLocation("storage_01");
        refused(6445, noComponent);
        IDfLinkStorage duplicate = linked("links1");
        duplicate.setLinkLocation("storage_01");
        refused(584, duplicate);
    }

    @Test
    public void keepsTheFetchLocallyFlag() throws Exception
    {
        // distributed_01 already exists and loads as DfDistributedStorage, with the flag initially
        // false.
        IDfDistributedStorage store = (IDfDistributedStorage) m_session.getObjectByQualification("dm_store where name='distributed_01'");
        assertEquals(DfDistributedStorage.class, store.getClass());
        assertFalse(store.isFetchLocally());
        store.setFetchLocally(true);
        store.save();
        assertTrue(((IDfDistributedStorage) m_session.getObject(store.getObjectId())).isFetchLocally());
    }
}
