/*
 * Declares the single initialization hook, taking a session and an object id, that the other admin
 * interfaces here extend.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfAdminObject
{
  public abstract void initialize(IDfSession session, IDfId objectId) throws DfException;
}
