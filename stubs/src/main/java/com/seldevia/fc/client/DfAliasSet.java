package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a dm_alias_set object.
 */
class DfAliasSet extends DfPersistentObject implements IDfAliasSet
{
    public String getObjectName() throws DfException
    {
        return getString("object_name");
    }
}
