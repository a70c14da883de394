package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a content format.
 */
public interface IDfFormat extends IDfPersistentObject
{
    String getName() throws DfException;
}
