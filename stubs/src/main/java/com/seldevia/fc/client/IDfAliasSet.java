package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): an alias set.
 */
public interface IDfAliasSet extends IDfPersistentObject
{
    String getObjectName() throws DfException;
}
