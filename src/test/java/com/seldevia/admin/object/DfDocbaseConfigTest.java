/*
 * Reads and writes docbase config settings through DaSession.getDocbaseConfig. The tests check
 * that values survive save, reInit and a new fetch, that invalid values are refused before
 * anything changes, and that the domain map can be created and edited. setUp resets the docbase
 * for each test.
 */
package com.seldevia.admin.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.StandIn;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfTime;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 10 and 11: the docbase config and its domain map.
 */
public class DfDocbaseConfigTest
{
    private IDaSession m_session;

    @Before
    public void setUp() throws Exception
    {
        m_session = DaSession.getDaSession(StandIn.freshSession());
    }

    @Test
    public void readsChangesAndSavesItsSettings() throws Exception
    {
        IDfDocbaseConfig config = m_session.getDocbaseConfig();
        // Initial values of a freshly reset docbase.
        assertEquals(1000, config.getDocbaseId());
        assertEquals("SQLServer", config.getDataBaseName());
        assertEquals("acl", config.getSecurityMode());
        assertEquals("none", config.getMacAccessProtocol());

        config.setAuthorizeProtocol("unified_login");
        config.setFolderSecurity(true);
        config.setEffectiveDate(new DfTime("03/04/2027 05:06:07", "mm/dd/yyyy hh:mi:ss"));
        // The setter takes an int constant and the getter returns its name, so DfDocbaseConfig.NT
        // reads back as "nt".
        config.setMacAccessProtocol(DfDocbaseConfig.NT);
        config.setRunActionAs("user1");
        config.setRichMediaEnabled(true);
        DfList locales = new DfList();
        locales.appendString("en");
        locales.appendString("de");
        config.setDDLocales(locales);
        config.setSynchronizationLevel(2);
        config.setSyncCheckInSetting(1);
        config.setWorkflowPackageControlEnabled(true);
        config.setDirUserSyncOnDemand(true);
        config.save();
        // The checks below use a config fetched anew after save and reInit, so they test the
        // stored values and not the edited object.
        config.reInit();

        IDfDocbaseConfig read = m_session.getDocbaseConfig();
        assertEquals("unified_login", read.getAuthorizeProtocol());
        assertTrue(read.isFolderSecurity());
        // The date is compared with the same format it was set with, so "03/04/2027 05:06:07"
        // round-trips exactly.
        assertEquals("03/04/2027 05:06:07", read.getEffectiveDate().asString("mm/dd/yyyy hh:mi:ss"));
        assertEquals("nt", read.getMacAccessProtocol());
        assertEquals("user1", read.getRunActionAs());
        assertTrue(read.isRichMediaEnabled());
        // The locale list keeps its order: "en" at 0, "de" at 1.
        assertEquals("de", read.getDDLocales().getString(1));
        assertEquals(2, read.getSynchronizationLevel());
        assertEquals(1, read.getSyncCheckInSetting());
        assertTrue(read.getWorkflowPackageControlEnabled());
        assertTrue(read.getDirUserSyncOnDemand());
    }

    @Test
    public void refusesAnUnknownRunAsUserAndAnOutOfRangeProtocol() throws Exception
    {
        IDfDocbaseConfig config = m_session.getDocbaseConfig();
        try
        {
            // A user the docbase does not know is refused with error code 513, the same code as
            // the out-of-range protocol number 7 below.
            config.setRunActionAs("nobody");
            fail();
        }
        catch (DfException e)
        {
            assertEquals(513, e.getErrorCode());
        }
        try
        {
            config.setMacAccessProtocol(7);
            fail();
        }
        catch (DfException e)
        {
            assertEquals(513, e.getErrorCode());
        }
        // The refused value 7 left the stored protocol at "none".
        assertEquals("none", config.getMacAccessProtocol());
    }

    @Test
    public void createsAndEditsTheDomainMap() throws Exception
    {
        IDfDocbaseConfig config = m_session.getDocbaseConfig();
        // A fresh docbase reports a domain map, and its dm_auth_config type carries the
        // domain_name attribute.
        assertTrue(config.IsDomainMapExist());
        IDfDomainMap map = config.getDomainMap();
        assertNotNull(m_session.getType("dm_auth_config").getAttribute("domain_name"));
        // Domains are indexed in the order added: SALES at 0 and DEV at 1, each with a primary and
        // a backup controller.
        map.addDomain("SALES", "pdc1", "bdc1");
        map.addDomain("DEV", "pdc2", "bdc2");
        map.save();

        map = m_session.getDocbaseConfig().getDomainMap();
        assertEquals(2, map.getDomainCount());
        assertEquals(1, map.getDomainIndex("DEV"));
        assertEquals("pdc2", map.getPrimaryControllerAt(1));
        assertEquals("bdc1", map.getBackupControllerAt(0));
        // Removing SALES moves DEV to index 0, and getDomainIndex returns -1 for the removed name.
        map.removeDomain("SALES");
        map.save();

        map = m_session.getDocbaseConfig().getDomainMap();
        assertEquals(1, map.getDomainCount());
        assertEquals("DEV", map.getDomainAt(0));
        assertFalse(map.getDomainIndex("SALES") != -1);
    }
}
