package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a dm_format object.
 */
class DfFormat extends DfPersistentObject implements IDfFormat
{
    public String getName() throws DfException
    {
        return getString("name");
    }
}
