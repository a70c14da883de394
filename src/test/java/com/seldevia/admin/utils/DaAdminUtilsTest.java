/*
 * Checks DaAdminUtils against a fresh session. It covers the password files written into the
 * docbase's config folder, fetching server.ini into a local temp file along with the missing-file
 * case, the platform and lookup helpers, and the quoting helpers for strings.
 */
package com.seldevia.admin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldevia.admin.StandIn;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.server.Docbase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 6: server-side files and paths, and the string helpers.
 */
public class DaAdminUtilsTest
{
    private static String read(File file) throws Exception
    {
        // Decodes as UTF-8 so that the comparisons below do not depend on the platform charset.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void writesAndReadsServerFiles() throws Exception
    {
        IDfSession session = StandIn.freshSession();
        DaAdminUtils.savePassword(session, "replica", "secret1");
        DaAdminUtils.saveLDAPPassword(session, "ldap", "secret2");
        File config = Docbase.get().hostFile(Docbase.get().m_root + "\\dba\\config\\testdb");
        // savePassword writes the plain text plus a newline to replica.cnt, while saveLDAPPassword
        // writes ldap.cnt starting with an encrypted: prefix.
        assertEquals("secret1\n", read(new File(config, "replica.cnt")));
        assertTrue(read(new File(config, "ldap.cnt")).startsWith("encrypted:"));

        String serverIni = DaAdminUtils.getServerINIPath(session);
        assertEquals(Docbase.get().m_root + "\\dba\\config\\testdb\\server.ini", serverIni);
        File local = File.createTempFile("server", ".ini");
        // On success the local path passed in is returned, and a missing server file gives null
        // instead of an exception.
        assertEquals(local.getAbsolutePath(), DaAdminUtils.getLocalFileFromServer(session, serverIni, local.getAbsolutePath()));
        assertTrue(read(local).contains("docbase_name = testdb"));
        assertNull(DaAdminUtils.getLocalFileFromServer(session, serverIni + ".missing", local.getAbsolutePath()));
        assertTrue(DaAdminUtils.isWinDocbase(session));
        assertNull(DaAdminUtils.getMethodId(session, "no_such_method"));
        // An object id is 16 characters long.
        assertEquals(16, DaAdminUtils.getLocationId(session, "config").getId().length());
    }

    @Test
    public void transformsStrings()
    {
        assertEquals("it''s", DaAdminUtils.escapeQuote("it's"));
        assertEquals("it's", DaAdminUtils.restoreQuote("it''s"));
        // A value containing a comma is wrapped in single quotes with its inner quotes doubled, so
        // a,b'c becomes 'a,b''c'. A value without a comma comes back unchanged, and
        // restoreIfCommaPresent undoes the wrapping.
        assertEquals("'a,b''c'", DaAdminUtils.escapeIfCommaPresent("a,b'c"));
        assertEquals("abc", DaAdminUtils.escapeIfCommaPresent("abc"));
        assertEquals("a,b'c", DaAdminUtils.restoreIfCommaPresent("'a,b''c'"));
        assertEquals("x-y-z", DaAdminUtils.replaceSubstring("x.y.z", ".", "-"));
    }
}
