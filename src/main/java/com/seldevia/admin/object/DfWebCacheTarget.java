/*
 * Maps a web-cache publishing target's settings onto named attributes of a repository object: each
 * getter and setter reads or writes one attribute through the inherited DfSysObject accessors,
 * keyed by the private name constants. Multi-valued settings travel as IDfList values and are
 * written into repeating attributes by clearing the attribute and appending each entry. The
 * connection-type attribute drives the generic port accessors, which reach either the raw or the
 * SSL port attribute. The transfer password lives either in an in-memory field with a change flag
 * or in an attribute, chosen by a static flag on DfWebCacheConfig, and save fills in a default
 * property-database table name before delegating to the superclass.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

public class DfWebCacheTarget extends DfSysObject implements IDfWebCacheTarget
{
  /**
   * Attribute names passed to getString, setBoolean, getInt and the list helpers; changing one
   * changes which stored attribute every matching getter and setter touches.
   */
  private static final String targetHost = "target_host";
  private static final String targetVirtualDir = "target_virtual_dir";
  private static final String targetRootDir = "target_root_dir";
  private static final String onlineSyncDir = "online_sync_dir";
  private static final String propDBTablename = "propdb_tablename";
  private static final String propDBFlags = "propdb_flags";
  private static final String transferDir = "transfer_directory";
  private static final String transferProtocol = "transfer_protocol";
  private static final String transferUser = "transfer_user";
  private static final String transferPass = "transfer_user_password";
  private static final String transferDomain = "transfer_domain";
  private static final String transferArguments = "transfer_arguments";
  private static final String targetRawPort = "target_raw_port";
  private static final String targetSSLPort = "target_ssl_port";
  private static final String secureConnection = "secure_connection";
  private static final String onlineSync = "online_sync";
  private static final String syncArguments = "sync_arguments";
  private static final String preSyncScript = "pre_sync_script";
  private static final String postSyncScript = "post_sync_script";
  private static final String appServer = "app_server";
  private static final String appServerVersion = "app_server_version";
  private static final String propdbDBVersion = "propdb_dbversion";
  private static final String targetVersion = "target_version";
  private static final String targetIsActive = "target_is_active";
  private static final String exportProperties = "export_properties";
  private static final String systemValidate = "system_validate";
  /**
   * Values held in the secure_connection attribute; the two isConnectionType methods compare
   * against them with exact equals, so a value differing in case matches neither.
   */
  private static final String rawConnectionType = "raw";
  private static final String secureConnectionType = "ssl";


  /**
   * In-memory password state, used only while DfWebCacheConfig.isSCSAdminTypePresent is false;
   * this class never loads it from or saves it to an attribute, so each instance starts with an
   * empty password and the flag false.
   */
  private boolean transferUserPasswordChanged = false;
  private String transferUserPassword = "";
  private static final String global_publish = "global_publishing";
  private static final String global_locales = "global_locales";
  private static final String targetUdpPort = "target_udp_port";

  /**
   * A null objectId sets the password-changed flag at once, so isTransferUserPasswordChanged
   * returns true for that instance even before any password is set; a non-null id leaves the flag
   * unchanged.
   */
  public void initialize (IDfSession session, IDfId objectId)
                          throws DfException {
    if (objectId == null) {
        transferUserPasswordChanged = true;
    }
  }

  /*  IDfWebCacheTarget Interface Implementation  */
  public String getTargetHostName() throws DfException {
    return getString(targetHost);
  }

  public void setExportProperties(boolean flag) throws DfException {
    setBoolean(exportProperties, flag);
  }

  public boolean getExportProperties() throws DfException {
    return getBoolean(exportProperties);
  }

  public void setEnableSystemValidate(boolean flag) throws DfException {
    setBoolean(systemValidate, flag);
  }

  public boolean getEnableSystemValidate() throws DfException {
    return getBoolean(systemValidate);
  }

  public void setTargetHostName(String hostName) throws DfException {
    setString(targetHost, hostName);
  }

  public String getTargetVirtualDir() throws DfException {
    return getString(targetVirtualDir);
  }

  public void setTargetVirtualDir(String targetVirtualDir) throws DfException {
    setString(DfWebCacheTarget.targetVirtualDir, targetVirtualDir);
  }

  public String getTargetRootDir() throws DfException {
    return getString(targetRootDir);
  }

  public void setTargetRootDir(String targetRootDir) throws DfException {
    setString(DfWebCacheTarget.targetRootDir, targetRootDir);
  }

  public String getOnlineSyncDir() throws DfException {
    return getString(onlineSyncDir);
  }

  public void setOnlineSyncDir(String onlineSyncDir) throws DfException {
    setString(DfWebCacheTarget.onlineSyncDir, onlineSyncDir);
  }

  public String getPropDBTablename() throws DfException {
    return getString(DfWebCacheTarget.propDBTablename);
  }

  public void setPropDBTablename(String propDBTablename) throws DfException {
    setString(DfWebCacheTarget.propDBTablename, propDBTablename);
  }

  public IDfList getPropDBFlags() throws DfException {
    return getRepeatingList(propDBFlags);
  }

  /**
   * Replaces rather than merges: removeAll clears every stored value, then each list entry is
   * appended in order, so an empty list leaves the attribute with no values and duplicate entries
   * are kept.
   */
  public void setPropDBFlags(IDfList propDBFlagList) throws DfException {
    removeAll(propDBFlags);
    int i;
    for (i = 0; i < propDBFlagList.getCount(); i++) {
      appendString(propDBFlags, propDBFlagList.getString(i));
    }
  }

  public String getTransferDir() throws DfException {
    return getString(transferDir);
  }

  public void setTransferDir(String transferDir) throws DfException {
    setString(DfWebCacheTarget.transferDir, transferDir);
  }


  public String getTransferProtocol() throws DfException {
    return getString(transferProtocol);
  }

  public void setTransferProtocol(String transferProtocol) throws DfException {
    setString(DfWebCacheTarget.transferProtocol, transferProtocol);
  }

  public String getTransferUser() throws DfException {
    return getString(transferUser);
  }

  public void setTransferUser(String transferUser) throws DfException {
    setString(DfWebCacheTarget.transferUser, transferUser);
  }


  /**
   * Where the password comes from depends on the static flag: when it is false the in-memory field
   * is returned and the transfer_user_password attribute is ignored; when true the attribute is
   * read.
   */
  public String getTransferUserPassword() throws DfException {
     if( !DfWebCacheConfig.isSCSAdminTypePresent)
         return transferUserPassword;
     else
         return getString(transferPass);
  }

  public void setTransferUserPassword(String transferUserPass) throws DfException {
      if(!DfWebCacheConfig.isSCSAdminTypePresent)
      {
          // The field is updated only while it is non-null; after it has been set to null, later
          // calls on this branch change neither the field nor the flag.
          if(transferUserPassword != null)
          {
              // The flag is raised only when the value differs: a field of "abc" and an argument
              // of "abc" leave it as it was, while a null argument compares unequal and raises it;
              // nothing here sets it back to false.
              if(!transferUserPassword.equals(transferUserPass))
              {
                  transferUserPasswordChanged = true;
              }
              transferUserPassword=transferUserPass;
          }
      }
      else
      {
        setString(transferPass, transferUserPass);
      }
  }

/**
 * Reports the flag raised by initialize or setTransferUserPassword; no method in this class clears
 * it.
 */
public boolean isTransferUserPasswordChanged()
{
    return transferUserPasswordChanged;
}


  public String getTransferDomain() throws DfException {
    return getString(transferDomain);
  }

  public void setTransferDomain(String transferDomain) throws DfException {
    setString(DfWebCacheTarget.transferDomain, transferDomain);
  }

  public IDfList getTransferArguments() throws DfException {
    return getRepeatingList(transferArguments);
  }

  /**
   * Same clear-then-append replacement as setPropDBFlags, so the stored argument order matches the
   * list order.
   */
  public void setTransferArguments(IDfList transferArgumentsList) throws DfException {
    removeAll(transferArguments);
    for (int i = 0; i < transferArgumentsList.getCount(); i++) {
      appendString(transferArguments, transferArgumentsList.getString(i));
    }
  }

  /**
   * Dispatches on the stored connection type: only an exact "raw" reads target_raw_port, and every
   * other value, including an empty one, reads target_ssl_port, so set the connection type before
   * using the port.
   */
  public int getTargetPort() throws DfException {
    if (isConnectionTypeRaw()) {
      return getTargetRawPort();
    } else {
      return getTargetSSLPort();
    }
  }

  /**
   * Writes only the port attribute that the current connection type selects; the other keeps its
   * old value, so switching the type afterwards makes getTargetPort return that older number.
   */
  public void setTargetPort(int targetPort) throws DfException {
    if (isConnectionTypeRaw()) {
      setTargetRawPort(targetPort);
    } else {
      setTargetSSLPort(targetPort);
    }
  }


  public int  getTargetRawPort() throws DfException {
    return getInt(targetRawPort);
  }

  public void setTargetRawPort(int targetRawPort) throws DfException {
    setInt(DfWebCacheTarget.targetRawPort, targetRawPort);
  }

  public int  getTargetSSLPort() throws DfException {
    return getInt(targetSSLPort);
  }

  public void setTargetSSLPort(int targetSSLPort) throws DfException {
    setInt(DfWebCacheTarget.targetSSLPort, targetSSLPort);
  }

  /**
   * Exact match against "raw"; isConnectionTypeSecure matches "ssl", so a stored value that is
   * neither makes both return false.
   */
  public boolean isConnectionTypeRaw() throws DfException {
    return getConnectionType().equals(rawConnectionType);
  }

  public void setRawConnectionType() throws DfException {
    setString(secureConnection, rawConnectionType);
  }

  public boolean isConnectionTypeSecure() throws DfException {
    return getConnectionType().equals(secureConnectionType);
  }

  public void setSslConnectionType() throws DfException {
    setString(secureConnection, secureConnectionType);
  }


  public String  getConnectionType() throws DfException {
    return getString(secureConnection);
  }

  /**
   * Stores the string as given with no check against raw or ssl; any other value makes both
   * isConnectionType methods false and sends getTargetPort to the SSL port.
   */
  public void setConnectionType(String connectionType) throws DfException {
    setString(secureConnection, connectionType);
  }

  public boolean  isOnlineSyncEnabled() throws DfException {
    return getBoolean(onlineSync);
  }

  public void setOnlineSync(boolean onlineSyncFlag) throws DfException {
    setBoolean(onlineSync, onlineSyncFlag);
  }


  public IDfList getSyncArguments() throws DfException {
    return getRepeatingList(syncArguments);
  }

  /**
   * Clears and refills the sync_arguments attribute from the list, in order.
   */
  public void setSyncArguments(IDfList syncArgumentsList) throws DfException {
    removeAll(syncArguments);
    for (int i = 0; i < syncArgumentsList.getCount(); i++) {
      appendString(syncArguments, syncArgumentsList.getString(i));
    }
  }


  public String getPreSyncScript() throws DfException {
    return getString(preSyncScript);
  }

  public void setPreSyncScript(String preSyncScript) throws DfException {
    setString(DfWebCacheTarget.preSyncScript, preSyncScript);
  }


  public String getPostSyncScript() throws DfException {
    return getString(postSyncScript);
  }

  public void setPostSyncScript(String postSyncScript) throws DfException {
    setString(DfWebCacheTarget.postSyncScript, postSyncScript);
  }


  public String getAppServerName() throws DfException {
    return getString(appServer);
  }

  public void setAppServerName(String appServerName) throws DfException {
    setString(appServer, appServerName);
  }


  public String getAppServerVersion() throws DfException {
    return getString(appServerVersion);
  }

  public void setAppServerVersion(String appServerVersion) throws DfException {
    setString(DfWebCacheTarget.appServerVersion, appServerVersion);
  }


  public String getPropDBDatabaseVersion() throws DfException {
    return getString(propdbDBVersion);
  }

  public void setPropDBDatabaseVersion(String propDBDatabaseVersion) throws DfException {
    setString(propdbDBVersion, propDBDatabaseVersion);
  }


  public String getTargetVersion() throws DfException {
    return getString(targetVersion);
  }

  public void setTargetVersion(String targetVersion) throws DfException {
    setString(DfWebCacheTarget.targetVersion, targetVersion);
  }


  public boolean isTargetActive() throws DfException {
    return getBoolean(targetIsActive);
  }

  public void setTargetActive(boolean targetActiveFlag) throws DfException {
    setBoolean(targetIsActive, targetActiveFlag);
  }

  /**
   * Before delegating, an empty table name is replaced by "propdb_" followed by the object id
   * string from index 9 on; for a 16-character id string that keeps its last 7 characters. A
   * non-empty name is left alone, so the default is set on the first save and kept afterwards.
   */
  public void save() throws DfException {
    if (getPropDBTablename().length() == 0) {
      // substring(9) throws StringIndexOutOfBoundsException if the id string is shorter than nine
      // characters.
      setPropDBTablename("propdb_" + getObjectId().toString().substring(9));
    }
    super.save();
  }



  public void destroy() throws DfException {
    super.destroy();
  }

    public boolean isGlobalPublishEnabled() throws DfException
  {
      return getBoolean(global_publish);
  }

    public void setGlobalPublish(boolean globalPublishFlag) throws DfException
  {
      setBoolean(global_publish, globalPublishFlag);
  }

  public IDfList getGlobalLocales() throws DfException
  {
    return getRepeatingList(global_locales);
  }

  /**
   * Delegates to setRepeatingList, which runs the same clear-then-append steps the other list
   * setters inline.
   */
  public void setGlobalLocales(IDfList globalLocalesList) throws DfException
  {
      setRepeatingList(global_locales, globalLocalesList);
  }


    /**
     * Copies values at indexes 0 to getValueCount minus one into a new DfList as strings; an
     * attribute with no values gives an empty list. It is public, so any repeating attribute name
     * can be passed.
     */
    public IDfList getRepeatingList(String attribute) throws DfException
    {
      int count = getValueCount(attribute);
      IDfList retval = new DfList();
      for (int i=0; i<count; i++)
        retval.appendString(getRepeatingString(attribute, i));

      return retval;
    }

    /**
     * Clears the attribute, then appends each list entry as a string in order; the list must be
     * non-null because getCount is called on it.
     */
    public void setRepeatingList(String attribute, IDfList valueList) throws DfException
    {
      removeAll(attribute);
      for (int i = 0; i < valueList.getCount(); i++)
      appendString(attribute, valueList.getString(i));
    }

  /**
   * Stored apart from the connection type: getTargetPort and setTargetPort never read or write
   * this attribute.
   */
  public void setTargetUdpPort(int targetUdpPort) throws DfException {
    setInt(DfWebCacheTarget.targetUdpPort, targetUdpPort);
  }

  public int  getTargetUdpPort() throws DfException {
    return getInt(targetUdpPort);
  }
}
