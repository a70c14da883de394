/*
 * Holds domains, each with a primary and a backup controller, read back by position.
 * getDomainIndex finds a domain's position by name, the At getters read one field at a position,
 * and getDomainCount gives how many entries there are.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

public interface IDfDomainMap extends IDfPersistentObject, IDfAdminObject
{
  public abstract void addDomain(String domain, String primaryController, String backupController) throws DfException;

  public abstract void removeDomain(String domain) throws DfException;

  /**
   * Clears every domain in one call, where removeDomain drops one by name.
   */
  public abstract void removeAllDomain() throws DfException;

  public abstract int getDomainIndex(String domain) throws DfException;

  public abstract String getDomainAt(int index) throws DfException;

  public abstract String getPrimaryControllerAt(int index) throws DfException;

  public abstract String getBackupControllerAt(int index) throws DfException;

  public abstract int getDomainCount() throws DfException;
}
