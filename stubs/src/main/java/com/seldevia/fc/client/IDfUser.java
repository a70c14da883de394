package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a docbase user.
 */
public interface IDfUser extends IDfPersistentObject
{
    String getUserName() throws DfException;
}
