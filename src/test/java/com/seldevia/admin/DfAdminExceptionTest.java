package com.seldevia.admin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 3: an admin error carries its DfAdminResourceBundle message with the arguments filled in.
 */
public class DfAdminExceptionTest
{
    @Test
    public void messageComesFromTheAdminBundleWithArgumentsFilled()
    {
        DfAdminException e = new DfAdminException(IDfAdminException.DM_SAME_USER_EXIST, "user_os_name", null, null);
        assertEquals("[DM_SAME_USER_EXIST]error: \"A user with the same user_os_name already exists.\"", e.getMessage());
        assertEquals(IDfAdminException.DM_SAME_USER_EXIST, e.getErrorCode());
    }
}
