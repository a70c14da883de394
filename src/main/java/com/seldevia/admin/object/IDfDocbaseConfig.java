/*
 * Declares the repository configuration as a system object with the admin initialization hook.
 * Database name, docbase id, federation name, security mode and index store are read-only here,
 * with no setters, while authorization protocol, folder security, effective date, locales,
 * synchronization and workflow settings come in set and get pairs. It also declares reInit and
 * access to a domain map that may or may not exist.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;

public interface IDfDocbaseConfig extends IDfSysObject, IDfAdminObject
{
  public abstract String getDataBaseName() throws DfException;

  /**
   * Returned as an int, unlike IDfDocbaseInfo, which gives the docbase id as a String.
   */
  public abstract int getDocbaseId() throws DfException;

  public abstract String getFederationName() throws DfException;

  public abstract String getSecurityMode() throws DfException;

  public abstract String getIndexStore() throws DfException;

  public abstract void setAuthorizeProtocol(String protocol) throws DfException;

  public abstract String getAuthorizeProtocol() throws DfException;

  public abstract void setFolderSecurity(boolean flag) throws DfException;

  public abstract boolean isFolderSecurity() throws DfException;

  public abstract void setEffectiveDate(IDfTime effectiveDate) throws DfException;

  public abstract IDfTime getEffectiveDate() throws DfException;

  /**
   * The setter takes an int but the getter returns a String, so a value read back cannot be passed
   * straight to the setter.
   */
  public abstract void setMacAccessProtocol(int protocol) throws DfException;

  public abstract String getMacAccessProtocol() throws DfException;

  public abstract void setRunActionAs(String runActionAs) throws DfException;

  public abstract String getRunActionAs() throws DfException;

  public abstract void setRichMediaEnabled(boolean flag) throws DfException;

  public abstract boolean isRichMediaEnabled() throws DfException;

  public abstract void reInit() throws DfException;

  /**
   * Lets callers test for a domain map before asking getDomainMap for one.
   */
  public abstract boolean IsDomainMapExist() throws DfException;

  public abstract IDfDomainMap getDomainMap() throws DfException;

  /**
   * Locales go in and come out as an IDfList.
   */
  public abstract void setDDLocales(IDfList locales) throws DfException;

  public abstract IDfList getDDLocales() throws DfException;

  public abstract void setSynchronizationLevel(int level) throws DfException;

  public abstract int getSynchronizationLevel() throws DfException;

  public abstract void setSyncCheckInSetting(int setting) throws DfException;

  public abstract int getSyncCheckInSetting() throws DfException;

  public abstract void setWorkflowPackageControlEnabled(boolean flag)
  throws DfException;

  public abstract boolean getWorkflowPackageControlEnabled()
  throws DfException;

  public abstract void setDirUserSyncOnDemand(boolean flag)
  throws DfException;

  public abstract boolean getDirUserSyncOnDemand()
  throws DfException;
}
