package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a dm_user object.
 */
class DfUser extends DfPersistentObject implements IDfUser
{
    public String getUserName() throws DfException
    {
        return getString("user_name");
    }
}
