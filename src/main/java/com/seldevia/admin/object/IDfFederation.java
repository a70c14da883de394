/*
 * Declares a federation as a system object that tracks member repositories by name: members are
 * added or edited with login info and queried for active state, status and last refresh time.
 * Other settings cover the codepage, whether all governed objects are global, the user subtypes
 * list and an active switch.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.IDfTime;

public interface IDfFederation extends IDfSysObject, IDfAdminObject
{
  public abstract void setCodepage(String codepage) throws DfException;

  public abstract String getCodepage() throws DfException;

  public abstract void setAllGovernObjectsGlobal(boolean flag) throws DfException;

  public abstract boolean isAllGovernObjectsGlobal() throws DfException;

  /**
   * Members are keyed by name; every per-member query and editMember take the same name string
   * passed here.
   */
  public abstract void addMember(String memberName, IDfLoginInfo loginInfo) throws DfException;

  public abstract boolean isMember(String memberName) throws DfException;

  public abstract IDfList getMembersNames() throws DfException;

  public abstract boolean isMemberActive(String memberName) throws DfException;

  public abstract IDfTime getMemberRefreshTime(String memberName) throws DfException;

  public abstract String getMemberStatus(String memberName) throws DfException;

  public abstract void editMember(String memberName, IDfLoginInfo loginInfo) throws DfException;

  public abstract void removeMember(String memberName) throws DfException;

  /**
   * User subtypes are set and read as an IDfList.
   */
  public abstract void setUserSubtypes(IDfList userSubtypes) throws DfException;

  public abstract IDfList getUserSubtypes() throws DfException;

  public abstract void setFederationActive(boolean flag) throws DfException;

  public abstract boolean isFederationActive() throws DfException;

  /**
   * Write-only here: no getter for the temporary directory is declared.
   */
  public abstract void setTemporaryDirectory(String directory) throws DfException;
}
