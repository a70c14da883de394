package com.seldevia.fc.client.content;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a content store.
 */
public interface IDfStore extends IDfPersistentObject
{
    String getName() throws DfException;
}
