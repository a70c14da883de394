package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.DfPersistentObject;
import com.seldevia.fc.client.content.IDfStore;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.server.Docbase;
import com.seldevia.fc.server.ObjState;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a content store object.
 */
public class Store extends DfPersistentObject implements IDfStore
{
    /** Fails with 584 when another store has the same name. */
    protected void validateNameIsUnique() throws DfException
    {
        for (ObjState other : Docbase.get().objectsOf("dm_store"))
        {
            if (!other.m_id.equals(getObjectId().getId()) && other.get("name", 0).equals(getName()))
                throw new DfException(584, "store", getName(), null);
        }
    }

    public String getName() throws DfException
    {
        return getString("name");
    }
}
