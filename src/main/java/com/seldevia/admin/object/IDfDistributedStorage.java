/*
 * Adds a fetch-locally switch to a content store that is also an admin object, so implementers
 * supply IDfStore methods and initialize as well.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.content.IDfStore;
import com.seldevia.fc.common.DfException;

public interface IDfDistributedStorage extends IDfStore, IDfAdminObject
{
  public abstract void setFetchLocally(boolean flag) throws DfException;
  public abstract boolean isFetchLocally() throws DfException;
}
