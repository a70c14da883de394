/*
 * Declares a session contract for creating and fetching objects by type name, id or qualification
 * string, obtaining command objects by an int code, and reading type, docbase and server
 * configuration objects. Every method declares DfException, so callers must catch it or pass it
 * on.
 */
package com.seldevia.admin;

import com.seldevia.admin.object.IDfDocbaseConfig;
import com.seldevia.admin.object.IDfServerConfig;
import com.seldevia.admin.object.IDfTypeEx;
import com.seldevia.fc.commands.admin.IDfAdminCommand;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDaSession
{
  /**
   * Returns plain Object, as getObject does, so callers cast the result to the interface they
   * expect; a wrong cast fails only at run time with ClassCastException.
   */
  public Object newObject(String objectType) throws DfException;

  public Object getObject(IDfId id) throws DfException;

  public IDfAdminCommand getCommand(int type) throws DfException;

  public IDfTypeEx getType(String typeName) throws DfException;

  public IDfDocbaseConfig getDocbaseConfig() throws DfException;

  public IDfServerConfig getServerConfig() throws DfException;

  public IDfServerConfig getServerConfig(String serverConfigName, String docBroker, int port) throws DfException;

  public IDfServerConfig getServerConfigById(IDfId serverConfigId, String docBroker, int port) throws DfException;

  public Object getObjectByQualification(String qualification) throws DfException;
}
