package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a dm_type object.
 */
class DfType extends DfPersistentObject implements IDfType
{
    public String getName() throws DfException
    {
        return getString("name");
    }
}
