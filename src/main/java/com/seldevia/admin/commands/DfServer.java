/*
 * Starts and stops repository servers through server-side methods, and prepares a non-primary
 * (target) server's host by creating its mount point, location objects, directories and server
 * config settings. startServer runs dm_RemoteServer through apply command 106 and stops if the
 * output check fails. For a target it adds the host to every server config's projection lists,
 * calls createLocations, and then runs a refresh method. createLocations opens a retrying session
 * to the new server, creates host-suffixed objects through it and points the new server config at
 * them. The host name, docbroker, port and connected session come from the DfServerInfo state.
 */
package com.seldevia.admin.commands;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.IDfAdminException;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.object.IDfServerConfig;
import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfLocation;
import com.seldevia.fc.client.DfMountPoint;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfLocation;
import com.seldevia.fc.client.IDfMountPoint;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.commands.admin.DfAdminCommand;
import com.seldevia.fc.commands.admin.IDfApplyDoMethod;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.admin.DfAdminReadFile;

/**
 * Server implementation 
 *
 */
public class DfServer extends DfServerInfo implements IDfServer
{
  /**
   * Attribute of the 'share' mount point from which a primary server's missing host name is taken.
   */
  private static final String s_hostNameParam = "host_name";
  private static final String s_start         = "start";
  private static final String s_primary       = "primary";
  private static final String s_target        = "target";
  private static final String s_win           = "win";
  private static final String s_unix          = "unix";
  /**
   * Windows output marker that verifyApplySucceed looks for after a start.
   */
  private static final String s_startPending  = "START_PENDING";
  /**
   * Unix output marker that verifyApplySucceed looks for after a start.
   */
  private static final String s_startingDCTMServer = "Starting Documentum server";
  
  /**
   * These five repeating attributes are appended together, so entry i of each one describes the
   * same projection target.
   */
  private static final String s_projectionTargetsParam = "projection_targets";
  private static final String s_projectionPortsParam = "projection_ports";
  private static final String s_projectionProxvalParam = "projection_proxval";
  private static final String s_projectionNotesParam = "projection_notes";
  private static final String s_projectionEnableParam = "projection_enable";
  private static final String s_product = "product";
  /**
   * Method run asynchronously on Windows to refresh projection after a start.
   */
  private static final String s_dmRefreshProj = "dm_refreshProj";
  /**
   * Method used both for the start command and for the Unix refresh command.
   */
  private static final String s_dmRemoteServer = "dm_RemoteServer";
  private static final String s_dba = "dba";
  /**
   * Client config attribute that createLocations points at this server's docbroker for a while.
   */
  private static final String s_primaryHostParam = "primary_host";


  /**
   * Only passes the connection details to DfServerInfo.
   */
  DfServer(IDfSession session, String hostName, String serverName, String docBroker, int port)
    throws DfException
  {
    super(session, hostName, serverName, docBroker, port);
  }

  /**
   * Returns false only when the start output lacks the expected marker; then nothing in the
   * repository is changed. Otherwise it returns true and does not check the refresh output.
   * Repository errors propagate as DfException.
   */
  public boolean startServer(IDfLoginInfo loginInfo) 
    throws DfException
  {
    
    // A primary server with no host name takes it from the host_name of the 'share' mount point.
    // If that mount point or its value is missing, the method throws before any method is run.
    if (isPrimary() && getHostName() == null)
    {
      IDfPersistentObject mountPoint = getSession().getObjectByQualification("dm_mount_point where object_name='share'");
      String hostName = null;
      if (mountPoint != null)
      {
        hostName = mountPoint.getString(s_hostNameParam);
      }
      if (hostName == null)
      {
        throw new DfAdminException(IDfAdminException.DM_HOST_NAME_NOT_FOUND);
      }
      setHostName(hostName);
    }
    // The server-side methods must exist before the apply calls below run them.
    DfServerManager.makeMethodsIfNotExist(getSession(), m_pathSeperator);
    
    // First line of the '.root' content file, or null when that document is not found.
    String installLocation = getInstallLocation();
    StringBuffer command = new StringBuffer(512);
    
    String primaryString = null;
    if (isPrimary()) primaryString = s_primary;
    else primaryString = s_target;

    // Arguments are space separated and positional. For example, a Windows primary start for
    // repository 'repo' on host 'h1' gives "win start repo h1 primary b c d e f g".
    boolean isWinDocbase = DaAdminUtils.isWinDocbase(getSession());
    if ( isWinDocbase ) command.append(s_win);
    else command.append(s_unix);
    command.append(" ");
    command.append(s_start);
    command.append(" ");
    command.append(getDocbaseName());
    command.append(" ");
    command.append(getHostName());
    command.append(" ");
    command.append(primaryString);
    // The single-letter tokens are passed as they stand. A Unix target on host 'h2' under '/opt/x'
    // gives "unix start repo h2 target b c /opt/x/dba/dm_start_repoh2 d e f".
    if ( isWinDocbase) 
    {
      command.append(" b c d e f g");
    }
    else
    {
      command.append(" b c ");
      command.append(installLocation);
      command.append("/dba/dm_start_");
      command.append(getDocbaseName());
      // A target's start script carries the host suffix, matching its config name of repository
      // name plus host.
      if (!isPrimary()) command.append(getHostName());
      command.append(" d e f");
    }
   
    IDfCollection collection = null;
    boolean succeed = true;
    try
    {
      IDaSession daSession = DaSession.getDaSession(getSession());
      // Command id 106 is cast to an apply-method command; createDirectory fetches the same id
      // through DfAdminCommand.
      IDfApplyDoMethod applyMethod = (IDfApplyDoMethod) daSession.getCommand(106);
      applyMethod.setMethod(s_dmRemoteServer);
      applyMethod.setArguments(command.toString());

      IDfSysObject currentServerConfig = (IDfSysObject)getSession().getServerConfig();
      // Output is saved and checked only when the session's own server config is named after the
      // repository. In every other case the method runs unchecked and succeed stays true.
      if(currentServerConfig.getObjectName().equals(getDocbaseName()))
      {
        applyMethod.setSaveResults(true);
        collection = applyMethod.execute(getSession());
        
        String verifyString = null;
        if ( isWinDocbase )
        {
          verifyString = s_startPending;
        }
        else
        {
          verifyString = s_startingDCTMServer;
        }
        succeed = verifyApplySucceed(collection, verifyString);
      }
      else
      {
        collection = applyMethod.execute(getSession());
      }
    }
    finally
    {
      if(collection != null)
        collection.close();
    }

    if (!succeed) return succeed;
    else
    {
      // The same wrapper is reused for the refresh command further down.
      IDaSession daSession = DaSession.getDaSession(getSession());
      if (!isPrimary())
      {
        // Target config name is the repository name plus the host, for example "repo" + "h2" =
        // "repoh2". A null result later skips createLocations.
        StringBuffer stringBuffer = new StringBuffer(512);
        stringBuffer.append(getDocbaseName());
        stringBuffer.append(getHostName());
        IDfServerConfig serverConfig = daSession.getServerConfig(stringBuffer.toString(), m_docBroker, m_port);
      
        collection = null;
        try
        {
          IDfQuery query = new DfQuery();
          // Every server config in the repository is visited, not only the new one, so each of
          // them learns about the new host.
          query.setDQL("select r_object_id from dm_server_config");
          collection = query.execute(getSession(), IDfQuery.DF_READ_QUERY);
          while(collection.next())
          {
            IDfId configId = collection.getId("r_object_id");
            if (configId != null && !configId.isNull())
            {
              IDfServerConfig theServerConfig = daSession.getServerConfigById(configId, m_docBroker, m_port);
              if (theServerConfig != null)
              {
                // Returns -1 when the host is not yet a projection target. Hosts already listed
                // are left untouched, so a repeated start adds no duplicate entries.
                int index = theServerConfig.findString(s_projectionTargetsParam, getHostName());
                if (index == -1)
                {
                  // Checkout must come before the appends. The save then writes all five parallel
                  // values together with proximity 1, the server's port and enabled set to true.
                  theServerConfig.checkout();
                  theServerConfig.appendString(s_projectionTargetsParam, getHostName());
                  theServerConfig.appendInt(s_projectionProxvalParam, 1);
                  theServerConfig.appendInt(s_projectionPortsParam, m_port);
                  theServerConfig.appendBoolean(s_projectionEnableParam, true);
                  theServerConfig.appendString(s_projectionNotesParam, "added by DA");
                  theServerConfig.save();
                }
              }
            }
          }
        }
        finally
        {
          if(collection != null)
            collection.close();
        }
      
        if (serverConfig != null)
        {
          // Strips the 'product' tail and the separator before it. For example,
          // "/opt/x/product/5.3" has 'product' at index 7, so substring(0, 6) gives "/opt/x".
          String currentLocation = getProductDirectory();
          int index = currentLocation.lastIndexOf(s_product);
          if (index != -1)
          {
            currentLocation = currentLocation.substring(0, index - 1);
          }
          // Locations are created only when the target's install location differs from the install
          // this code is running from.
          boolean createLocation = installLocation.equals(currentLocation);
          if (!createLocation)
          {
            createLocations(loginInfo, serverConfig, stringBuffer.toString(), getHostName(), getDocbaseName(), installLocation);
          }
        }
        // Re-initializes the session after the server configs have changed.
        getSession().reInit(null);
      }
      
      String loginUser = null;
      String userDomain = loginInfo.getDomain();
      String userName = loginInfo.getUser();
      String password = loginInfo.getPassword();
      if (userDomain != null)
      {
        StringBuffer stringBuffer = new StringBuffer(512);
        stringBuffer.append(userDomain);
        stringBuffer.append("\\");
        stringBuffer.append(userName);
        loginUser = stringBuffer.toString();
      }
      else
      {
        loginUser = userName;
      }
      
      IDfApplyDoMethod applyMethod = (IDfApplyDoMethod) daSession.getCommand(106);
      // On Windows the refresh is launched asynchronously with arguments "win <install> <repo>
      // <login> <password> <host>".
      if (isWinDocbase)
      {
        command = new StringBuffer(512);
        command.append(s_win);
        command.append(" ");
        command.append(installLocation);
        command.append(" ");
        command.append(getDocbaseName());
        command.append(" ");
        command.append(loginUser);
        command.append(" ");
        command.append(password);
        command.append(" ");
        command.append(getHostName());
        applyMethod.setMethod(s_dmRefreshProj);
        applyMethod.setLaunchAsync(true);
      }
      else
      {
        // Looks up the server config whose name is this server's name and reads its system
        // converter location to find the product path.
        StringBuffer stringBuffer = new StringBuffer(512);
        stringBuffer.append("dm_server_config where object_name='");
        stringBuffer.append(getServerName());
        stringBuffer.append("'");
        IDfTypedObject serverConfig = getSession().getObjectByQualification(stringBuffer.toString());
        String productDirectory = getProductDirectory(serverConfig.getString("system_converter_location"));
        // Keeps the tail from the last 'product' onward. For example, "/srv/a/product/5.3" becomes
        // "product/5.3", so the script path is "/opt/x/product/5.3/install/admin/remote.ebs".
        int index = productDirectory.lastIndexOf(s_product);
        StringBuffer verb = new StringBuffer(512);
        verb.append(installLocation);
        verb.append("/");
        verb.append(productDirectory.substring(index, productDirectory.length()));
        verb.append("/install/admin/remote.ebs");
        
        
        // Unix refresh arguments: "unix refresh <repo> <host> <install> <login> <password> <script
        // path> exe lconfig llog".
        command = new StringBuffer(512);
        command.append(s_unix);
        command.append(" ");
        command.append("refresh");
        command.append(" ");
        command.append(getDocbaseName());
        command.append(" ");
        command.append(getHostName());
        command.append(" ");
        command.append(installLocation);
        command.append(" ");
        command.append(loginUser);
        command.append(" ");
        command.append(password);
        command.append(" ");
        command.append(verb.toString());
        command.append(" ");
        command.append("exe lconfig llog");
          
        applyMethod.setMethod(s_dmRemoteServer);
      }
  
      applyMethod.setArguments(command.toString());
      collection = null;
      try
      {
        // The refresh result is not examined; the collection is only closed.
        collection = applyMethod.execute(getSession());
      }
      finally
      {
        if(collection != null)
          collection.close();
      }
    }
    return true;

  }
  
  /**
   * Refuses to stop the server the current session is on, compared by server config object name.
   * Otherwise it shuts down through the session held in DfServerInfo, disconnects it and clears
   * it. It throws when no such session is held.
   */
  public void shutDownServer() 
    throws DfException
  {
    IDfSysObject serverConfig = (IDfSysObject)getSession().getServerConfig();
    String currentServerName=serverConfig.getObjectName();
    if (getServerName().equals(currentServerName))
    {
      throw new DfAdminException(IDfAdminException.DM_STOP_CURRENT_SERVER_PROHIBITED,getServerName(),null,null);
    }
    
    IDfSession session = getConnectedSession();
    if (session != null)
    {
      session.shutdown(true, true);
      session.disconnect();
      setConnectedSession(null);
    }
    else
    {
      throw new DfAdminException(IDfAdminException.DM_UNABLE_GET_SESSION_TO_SHUTDOWN);
    }
  }
  
  /**
   * Looks up the dm_document named "<repo>.root", or "<repo><host>.root" for a target, stored in a
   * dm_turbo_store. It then reads the first line of its content. Returns null when no such
   * document exists.
   */
  private String getInstallLocation()
    throws DfException
  {
    String retval = null;
    String objName = getDocbaseName();
    if (!isPrimary())
    {
      objName = getDocbaseName() + getHostName();
    }
    StringBuffer stringBuffer = new StringBuffer(512);
    stringBuffer.append("dm_document where object_name='");
    stringBuffer.append(objName);
    stringBuffer.append(".root");
    stringBuffer.append("' and a_storage_type='dm_turbo_store'");
    IDfSysObject sysobject = (IDfSysObject)getSession().getObjectByQualification(stringBuffer.toString());
    if (sysobject != null)
    {
      // Copies the document content to a local file and returns its path for reading.
      String filePath = sysobject.getFile(null);
      DfAdminReadFile readFile=null;
      try
      {
        readFile = new DfAdminReadFile(filePath);   
        readFile.open();
        retval = readFile.readLine();   
      }  
      finally
      {
        // Closes the reader even when open or readLine throws.
        if(readFile != null)readFile.close();
      }
    }
    return retval;
  }
  
  /**
   * Does nothing when the config name equals the repository name, as a primary server's config
   * does. Otherwise hostSession must connect within the retry loop, because every later step uses
   * it.
   */
  public void createLocations(IDfLoginInfo loginInfo, IDfServerConfig serverConfig, String serverConfigName,
    String host, String docbaseName, String installLocation)
    throws DfException
  {
    if (serverConfigName.equals(docbaseName))
    {
      return;
    }
    
    // Separator used in every path and directory built below.
    boolean isWinDocbase = DaAdminUtils.isWinDocbase(getSession());
    String separator = "/";
    if (isWinDocbase)
    {
      separator = "\\";
    }
    boolean locationExists = false;
    // A non-null result names an existing config location for this install, such as "confighost1".
    // In that case every object creation is skipped and that name's suffix is reused for the
    // server config.
    String configLocationName = getLocation(installLocation);
    if (configLocationName != null)
    {
      locationExists = true;
    }
    

    IDfClient client = DfClient.getInstance();
    int i = 1;
    IDfSession hostSession = null;
    // Points the client at this server's docbroker so newSession can reach the new server. The
    // original value is put back after the loop and before the rethrow on the last failure.
    IDfTypedObject apiConfig = client.getClientConfig();
    String originalDocBroker = apiConfig.getString(s_primaryHostParam);
    boolean setPrimaryHost=false;
    if(!originalDocBroker.equals(m_docBroker))
    {
      apiConfig.setString(s_primaryHostParam,m_docBroker);
      setPrimaryHost=true;
    }
    // Retry connecting to the new server while it starts up
    for (i = 1; i<=51; i++)
    {
      try
      {
        // Connects to repository@host, for example "repo@h2".
        hostSession = client.newSession(docbaseName + "@" + host, loginInfo);
        if (hostSession != null) break;
      }
      catch(DfException e)
      {
        if (i>50)
        {
          if(setPrimaryHost)apiConfig.setString(s_primaryHostParam,originalDocBroker);
          throw e;
        }
        try
        {
          Thread.sleep(15000);
        }
        catch(InterruptedException ie)
        {
          // An interrupted pause ends the wait and is rethrown as DfException 597.
          throw new DfException(597, ie.getMessage());
        }
      }
    }
    if(setPrimaryHost)apiConfig.setString(s_primaryHostParam,originalDocBroker);

    // Objects below are looked up and created through the new server's session.
    IDaSession daSession = DaSession.getDaSession(hostSession);
         
 
    if (!locationExists)
    {
      StringBuffer stringBuffer = new StringBuffer(512);
      // Each object is looked up by its host-suffixed name first and created only if absent, so a
      // rerun does not create duplicates.
      stringBuffer.append("dm_mount_point where object_name='share");
      stringBuffer.append(host);
      stringBuffer.append("'");
      IDfMountPoint mountPoint = (IDfMountPoint) daSession.getObjectByQualification(stringBuffer.toString());
      if(mountPoint==null)
      {
        mountPoint = (IDfMountPoint) daSession.newObject("dm_mount_point");
        mountPoint.setObjectName("share"+host);
        // For example, install "/opt/x" on Unix gives "/opt/x/share", visible to all users.
        mountPoint.setFileSystemPath(installLocation + separator + "share");
        mountPoint.setSecurityType(DfMountPoint.PUBLIC);
        mountPoint.setHostName(host);
        mountPoint.setWinPreferredAlias("L:");
        mountPoint.setMacPreferredAlias("Documentum:");
        mountPoint.save();
      }
    
    }

    // The method receives the path followed by the literal token " dummy", for example "mkdir
    // /opt/x/share/data dummy". It runs through the original session, not hostSession.
    StringBuffer directory = new StringBuffer(512);
    directory.append(installLocation);
    directory.append(separator);
    directory.append("share");
    directory.append(separator);
    directory.append("data");
    directory.append(" dummy");
    createDirectory(getSession(), directory.toString());
      

    if (!locationExists)
    {
      // Common and events paths are relative to the "share<host>" mount point created above.
      IDfLocation location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='common" + host + "'");
      if( location==null )
      {
        location = (IDfLocation) daSession.newObject("dm_location");
        location.setObjectName("common"+host);
        location.setPathType(DfLocation.DIRECTORY);
        location.setFileSystemPath("data" + separator + "common");
        location.setMountPointName("share"+host);
        location.save();
      }
      
      location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='events" + host + "'");
      if( location==null )
      {
        location = (IDfLocation) daSession.newObject("dm_location");
        location.setObjectName("events"+host);
        location.setPathType(DfLocation.DIRECTORY);
        location.setFileSystemPath("data" + separator + "events");
        location.setMountPointName("share"+host);
        location.save();
      }
    }

    // The per-repository common and events directories are created on every call, even when the
    // locations already exist.
    directory = new StringBuffer(512);
    directory.append(installLocation);
    directory.append(separator);
    directory.append("share");
    directory.append(separator);
    directory.append("data");
    directory.append(separator);
    directory.append("common");
    directory.append(separator);
    directory.append(docbaseName);
    directory.append(" dummy");
    createDirectory(getSession(), directory.toString());

    directory = new StringBuffer(512);
    directory.append(installLocation);
    directory.append(separator);
    directory.append("share");
    directory.append(separator);
    directory.append("data");
    directory.append(separator);
    directory.append("events");
    directory.append(separator);
    directory.append(docbaseName);
    directory.append(" dummy");
    createDirectory(getSession(), directory.toString());
    
    if (!locationExists)
    {
      IDfLocation location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='log" + host + "'");
      if( location==null )
      {
        location = (IDfLocation) daSession.newObject("dm_location");
        location.setObjectName("log"+host);
        location.setPathType(DfLocation.DIRECTORY);
        location.setFileSystemPath(installLocation + separator + "dba" + separator + "log");
        location.save();
      }
        
      location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='check_signature" + host + "'");
      if( location==null )
      {
        location = (IDfLocation) daSession.newObject("dm_location");
        location.setObjectName("check_signature"+host);
        location.setPathType(DfLocation.FILE);
        if(isWinDocbase)
          location.setFileSystemPath(installLocation + separator + "dba" + separator + "dm_check_password.exe");
        else
          location.setFileSystemPath(installLocation + separator + "dba" + separator + "dm_check_password");
        location.save();
      }
        
      // Each base location's presence is checked through hostSession. The dba, auth plugin and
      // LDAP cert db copies are made only when the base location exists.
      IDfId locationId = hostSession.getIdByQualification("dm_location where object_name='dm_dba'");
      if (locationId != null && !locationId.isNull())
      {
        location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name='dm_dba" + host + "'");
        if( location==null )
        {
          location = (IDfLocation) daSession.newObject("dm_location");
          location.setObjectName("dm_dba"+host);
          location.setPathType(DfLocation.DIRECTORY);
          location.setFileSystemPath(installLocation + separator + "dba");
          location.save();
        }
      }
        
      locationId = hostSession.getIdByQualification("dm_location where object_name='auth_plugin'");
      if (locationId != null && !locationId.isNull())
      {
        location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name='auth_plugin" + host + "'");
        if( location==null )
        {
          location = (IDfLocation) daSession.newObject("dm_location");
          location.setObjectName("auth_plugin"+host);
          location.setPathType(DfLocation.DIRECTORY);
          location.setFileSystemPath(installLocation + separator + "dba" + separator + "auth");
          location.save();
        }
      }
      locationId = hostSession.getIdByQualification("dm_location where object_name='ldapcertdb_loc'");
      if (locationId != null && !locationId.isNull())
      {
        location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name='ldapcertdb_loc" + host + "'");
        if( location==null )
        {
          location = (IDfLocation) daSession.newObject("dm_location");
          location.setObjectName("ldapcertdb_loc"+host);
          location.setPathType(DfLocation.DIRECTORY);
          location.setFileSystemPath(installLocation + separator + "dba" + separator + "secure" + separator + "ldapdb");
          location.save();
        }
      }
        
      location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='temp" + host + "'");
      if( location==null )
      {
        location = (IDfLocation) daSession.newObject("dm_location");
        location.setObjectName("temp"+host);
        location.setPathType(DfLocation.DIRECTORY);
        location.setFileSystemPath(installLocation + separator + "share" + separator + "temp");
        // Temp and config locations are created PUBLIC_OPEN; the other locations keep their
        // default security.
        location.setSecurityType(DfLocation.PUBLIC_OPEN);
        location.save();
      }
        
      // The convert path is the install location plus the 'product' tail of the repository's
      // 'convert' location. For example, "/srv/a/product/5.3/convert" becomes
      // "/opt/x/product/5.3/convert".
      IDfLocation convertLocation =
        (IDfLocation) daSession.getObjectByQualification("dm_location where object_name='convert'");
      String productLocation = null;
      if (convertLocation != null)
      {
        String systemPath = convertLocation.getFileSystemPath();
        int index = systemPath.indexOf(s_product);
        if(index!=-1)
        {
          productLocation = systemPath.substring(index, systemPath.length());
        }
      }
  
  
      location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='convert" + host + "'");
      if( location==null )
      {
        location = (IDfLocation) daSession.newObject("dm_location");
        location.setObjectName("convert"+host);
        location.setPathType(DfLocation.DIRECTORY);
        location.setFileSystemPath(installLocation + separator + productLocation);
        location.save();
      }
  
      // A verity location for the host is created only when a 'verity_loc' location exists; its
      // path is built like the convert path.
      IDfLocation verityLocation =
        (IDfLocation) daSession.getObjectByQualification("dm_location where object_name='verity_loc'");
      String verityPath = null;
      if (verityLocation != null)
      {
        String systemPath = verityLocation.getFileSystemPath();
        int index = systemPath.indexOf(s_product);
        if(index!=-1)
        {
          verityPath = systemPath.substring(index, systemPath.length());
        }
        location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='verity_loc" + host + "'");
        if( location==null )
        {
          location = (IDfLocation) daSession.newObject("dm_location");
          location.setObjectName("verity_loc"+host);
          location.setPathType(DfLocation.DIRECTORY);
          location.setFileSystemPath(installLocation + separator + verityPath);
          location.save();
        }
      }
      
      // Windows needs only change_password. Unix mirrors the secure writer and both
      // change-password variants, each only when its base location exists.
      if (isWinDocbase)
      {
        location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='change_password" + host + "'");
        if( location==null )
        {
          location = (IDfLocation) daSession.newObject("dm_location");
          location.setObjectName("change_password"+host);
          location.setPathType(DfLocation.FILE);
          location.setFileSystemPath(installLocation + separator + "dba" + separator + "dm_change_password.exe");
          location.save();
        }
      }
      else
      {
        locationId = hostSession.getIdByQualification("dm_location where object_name='secure_common_area_writer'");
        if (locationId != null && !locationId.isNull())
        {
          location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='secure_common_area_writer" + host + "'");
          if( location==null )
          {
            location = (IDfLocation) daSession.newObject("dm_location");
            location.setObjectName("secure_common_area_writer"+host);
            location.setPathType(DfLocation.FILE);
            location.setFileSystemPath(installLocation + separator + "dba" + separator + "dm_secure_writer");
            location.save();
          }
        }
        
        locationId = hostSession.getIdByQualification("dm_location where object_name='change_password_local'");
        if (locationId != null && !locationId.isNull())
        {
          location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='change_password_local" + host + "'");
          if( location==null )
          {
            location = (IDfLocation) daSession.newObject("dm_location");
            location.setObjectName("change_password_local"+host);
            location.setPathType(DfLocation.FILE);
            location.setFileSystemPath(installLocation + separator + "dba" + separator + "dm_change_password.local");
            location.save();
          }
        }
        
        locationId = hostSession.getIdByQualification("dm_location where object_name='change_password_yp'");
        if (locationId != null && !locationId.isNull())
        {
          location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='change_password_yp" + host + "'");
          if( location==null )
          {
            location = (IDfLocation) daSession.newObject("dm_location");
            location.setObjectName("change_password_yp"+host);
            location.setPathType(DfLocation.FILE);
            location.setFileSystemPath(installLocation + separator + "dba" + separator + "dm_change_password.yp");
            location.save();
          }
        }
      }
      
      // nls_chartrans is mirrored only when present, again keeping the 'product' tail of its path.
      location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name='nls_chartrans'");
      if( location!=null )
      {
        String systemPath = location.getFileSystemPath();
        String nlsChartransLocation = null;
        int index = systemPath.indexOf(s_product);
        if(index!=-1)
        {
          nlsChartransLocation = systemPath.substring(index, systemPath.length());
        }
        location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name='nls_chartrans" + host + "'");
        if( location==null )
        {
          location = (IDfLocation) daSession.newObject("dm_location");
          location.setObjectName("nls_chartrans"+host);
          location.setPathType(DfLocation.DIRECTORY);
          location.setFileSystemPath(installLocation + separator + nlsChartransLocation);
          location.save();
        }
      }
        
      // validate_user and check_signature point to the same password-check executable.
      location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='validate_user" + host + "'");
      if( location==null )
      {
        location = (IDfLocation) daSession.newObject("dm_location");
        location.setObjectName("validate_user"+host);
        location.setPathType(DfLocation.FILE);
        if ( isWinDocbase )
        {
          location.setFileSystemPath(installLocation + separator + "dba" + separator + "dm_check_password.exe");
        }
        else
        {
          location.setFileSystemPath(installLocation + separator + "dba" + separator + "dm_check_password");
        }
        location.save();
      }
  
      location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='assume_user" + host + "'");
      if( location==null )
      {
        location = (IDfLocation) daSession.newObject("dm_location");
        location.setObjectName("assume_user"+host);
        location.setPathType(DfLocation.FILE);
        if (isWinDocbase)
        {
          location.setFileSystemPath(installLocation + separator + "dba" + separator + "dm_assume_user.exe");
        }
        else
        {
          location.setFileSystemPath(installLocation + separator + "dba" + separator + "dm_assume_user");
        }
        location.save();
      }
        
      // This "config<host>" name is what getLocation finds on later calls for the same install.
      location = (IDfLocation) daSession.getObjectByQualification("dm_location where object_name ='config" + host + "'");
      if( location==null )
      {
        location = (IDfLocation) daSession.newObject("dm_location");
        location.setObjectName("config"+host);
        location.setPathType(DfLocation.DIRECTORY);
        location.setFileSystemPath(installLocation + separator + "dba" + separator + "config");
        location.setSecurityType(DfLocation.PUBLIC_OPEN);
        location.save();
      }
    }  
  
    // A plain "config" location means the primary's own set matches this install, so the new
    // config is left as it is. The session is then disconnected.
    String locationHost = null;
    if(configLocationName != null && configLocationName.equals("config"))
    {
      if(hostSession != null)
        hostSession.disconnect();
      return;
    }
    else if(configLocationName != null && !configLocationName.equals("config"))
    {
      // Strips the "config" prefix, for example "confighost1" becomes "host1", so the new server
      // shares another host's locations.
      locationHost = configLocationName.substring("config".length(), configLocationName.length());
    }
    
    if(locationHost == null)
    {
      locationHost = host;
    }
    
    // Finds the new server config by repository name plus host through the new server's session.
    IDfId serverConfigId = hostSession.getIdByQualification("dm_server_config where object_name='" +
      getDocbaseName() + getHostName() + "'");
    IDfServerConfig newServerConfig = daSession.getServerConfigById(serverConfigId, m_docBroker, m_port);
    newServerConfig.setTurboBackingStore("filestore_01");
    // Verity location is replaced only when its current value already names a verity_loc location.
    if (newServerConfig.getVerityLocation().indexOf("verity_loc") != -1)
    {
      newServerConfig.setVerityLocation("verity_loc"+locationHost);
    }
    newServerConfig.setNLSLocation("nls_chartrans"+locationHost);
    newServerConfig.setSystemConverterLocation("convert"+locationHost);
    newServerConfig.setLogLocation("log"+locationHost);
    newServerConfig.setCommonLocation("common"+locationHost);
    newServerConfig.setTempLocation("temp"+locationHost);
    if (isWinDocbase)
    {
      newServerConfig.setUserValidationLocation("validate_user"+locationHost);
      newServerConfig.setChangePasswordLocation("change_password"+locationHost);
    }
    else
    {
      // On Unix the local change-password location is preferred; the yp variant is used only when
      // the base local one is absent.
      IDfId locationId = hostSession.getIdByQualification("dm_location where object_name='change_password_local'");
      if (locationId != null && !locationId.isNull())
      {
        newServerConfig.setChangePasswordLocation("change_password_local"+locationHost);
      }
      else
      {
        newServerConfig.setChangePasswordLocation("change_password_yp"+locationHost);
      }
      newServerConfig.setSecureWriterLocation("secure_common_area_writer"+locationHost);
    }
    newServerConfig.setEventsLocation("events"+locationHost);
    newServerConfig.setAssumeUserLocation("assume_user"+locationHost);
    newServerConfig.setAgentLauncher("agent_exec_method");
    newServerConfig.setWebServerPort(80);
    newServerConfig.setSignatureCheckLocation("check_signature"+locationHost);
    // hasAttr guards attributes that this server config may not have.
    if (newServerConfig.hasAttr("dba_location"))
    {
      newServerConfig.setString("dba_location", "dm_dba" + locationHost);
    }
    if (newServerConfig.hasAttr("auth_plugin_location"))
    {
      newServerConfig.setString("auth_plugin_location", "auth_plugin" + locationHost);
    }
    // One save writes every location setting made above.
    newServerConfig.save();

    if(hostSession != null)
    {
      hostSession.disconnect();
    }
  }  
  
  
  
  /**
   * Scans 'config%' locations in name order and cuts each path before its last "dba". For example,
   * "/opt/x/dba/config" gives "/opt/x". It returns the first name whose prefix equals
   * installLocation, or null. Paths without "dba" are skipped.
   */
  private String getLocation(String installLocation)
    throws DfException
  {
    IDfCollection collection = null;
    String retval = null;
    try
    {
      String queryString = "select distinct object_name, file_system_path " +
        "from dm_location where object_name like 'config%' order by object_name";
      IDfQuery query = new DfQuery();
      query.setDQL(queryString);
      collection = query.execute(getSession(), IDfQuery.DF_READ_QUERY);
      while (collection.next())
      {
        String location = null;
        String systemPath = collection.getString("file_system_path");
        int index = systemPath.lastIndexOf(s_dba);
        if(index != -1)
        {
          location = systemPath.substring(0, index - 1);
        }
        else
        {
          continue;
        }
        if(location.equals(installLocation))
        {
          retval = collection.getString("object_name");
          return retval;
        }
     }
     return retval;
   }
   finally
   {
      // Runs on both the early return and the normal end.
      if(collection != null)
        collection.close();
   }        
  }
  
  /**
   * Runs replicate_setup_methods with "mkdir " plus the given text through the given session. At
   * most one result row is fetched and ignored, and the collection is always closed.
   */
  private void createDirectory(IDfSession session, String directory)
    throws DfException
  {
    IDfApplyDoMethod doMethod = (IDfApplyDoMethod) DfAdminCommand.getCommand(106);
    doMethod.setMethod("replicate_setup_methods");
    doMethod.setArguments("mkdir " + directory);
    IDfCollection collection = null;
    try 
    {
      collection = doMethod.execute(session);
      if(collection.next())
      {
      }
    }
    finally
    {
      if(collection != null)
        collection.close();
    }   
  }    
  
}
