package com.seldevia.admin.commands;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfMethodObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * This is the implementation of IDfServerManager.  The various methods
 * allow the user to create new servers and retrieve a list of all
 * servers currently registered within a particular docbase.  This
 * object is associated with a specific session and docbase.
 */
public class DfServerManager implements IDfServerManager
{
   private static final String s_product = "product";
   private static final String s_convert = "convert";
   private static final String s_serverNameParam = "r_server_name";
   private static final String s_hostNameParam = "r_host_name";
   private static final String s_lastStatusParam = "r_last_status";
   private static final String s_objectNameParam = "object_name";
   private static final String s_remoteServer = "dm_RemoteServer";
   private static final String s_dmDbo = "dm_dbo";
   private static final String s_dmAclSuperusers = "dm_acl_superusers";
   private static final String s_refreshProj = "dm_refreshProj";
   private static final String s_eRemoteServer = "-eremoteServer";
   private static final String s_eRefreshProj = "-erefreshProj";
   private IDfSession m_session = null;
   private String     m_docBroker = null;
   /**
    * Default docbroker port. It is kept when the constructor gets a null docbroker, because the
    * port argument is then ignored.
    */
   private int        m_port = 1489;
   private boolean    m_isWinDocbase = true;
   private String     m_docbaseName = null;
   
   /**
    * Constructor which take the session under which the install is to
    * be performed and the docbroker and port number being used.
    * @param session the current DFC session
    * @param docBroker the docbroker being connected to
    * @param port the port number of the docbroker
    */
   public DfServerManager(
      IDfSession session,
      String     docBroker,
      int        port
   )
      throws DfException
   {
      m_session = session;
      // A null docbroker leaves the docbroker null and the port at 1489, whatever port is passed.
      if (docBroker != null)
      {
         m_docBroker = docBroker;
         m_port=port;
      }
      // Read once here and used for the server map lookup in getServers. getServers reads the name
      // again for deriving host names.
      m_docbaseName = m_session.getDocbaseName();
   }

   /**
    * Returns an IDfList of IDfServer objects representing the various
    * servers that are registered for this docbroker.  Will contain
    * one server object for each host on which a server is running.
    * @return IDfList of IDfServer objects of the servers associated
    * with the current docbase.
    */
   public IDfList getServers() throws DfException
   {
      // Stays null, not an empty list, when the server map is null or the query returns no rows.
      // newServer checks for this.
      IDfList retval=null;
      IDfQuery query = new DfQuery();
      query.setDQL("select object_name, r_host_name from dm_server_config");
      IDfCollection collection=null;
      try
      {
         String docbaseName = m_session.getDocbaseName();
         IDfClient client = DfClient.getInstance();
         // Only servers known to this docbroker and port are listed. If the map is null, no query
         // runs.
         IDfTypedObject serverMap = client.getServerMapEx(m_docbaseName,
            null, m_docBroker, Integer.toString(m_port));
         if(serverMap != null)
         {            
             collection = query.execute(m_session,IDfQuery.DF_EXEC_QUERY);
            while (collection.next())
            {
               if (retval==null)
               {
                  retval = new DfList();
               }
               String objectName = collection.getString(s_objectNameParam);
               String hostName = null;
               
               //check for host names
               int count = serverMap.getValueCount(s_serverNameParam);
               int docbaseIndex = -1;
               for (int i = 0; i < count; i++)
               {
                  String serverName =
                     serverMap.getRepeatingString(s_serverNameParam, i);
                  if(serverName.equals(objectName))
                  {
                     docbaseIndex = i;
                     break;
                  }
               }
               if(docbaseIndex == -1)
               {  
                  //not in the server map: derive the host name from the object name
                   int index = objectName.indexOf(docbaseName);
                   if(index == -1)
                   {
                      //the docbase name is not part of the object name; use it as is
                      hostName = objectName;             
                   }
                   else
                   {
                      if(objectName.equals(docbaseName))                      
                      {
                          //name without host part
                          hostName = objectName;
                      }
                      else
                      {
                         //the host name follows the docbase name
                         hostName = objectName.substring(
                         index + docbaseName.length() );
                      }
                   }
               }
               else
               {
                  hostName = serverMap.getRepeatingString(s_hostNameParam,
                     docbaseIndex);              
               }    
               // Each server object carries this manager's docbroker and port.
               IDfServer server = new DfServer(m_session,hostName,
                  objectName, m_docBroker, m_port);
               retval.append(server);
            }
         }
      }
      finally
      {
         // Closes the collection even when the query or a server constructor throws.
         if (collection!=null){collection.close();}
      }
      return retval;
   }

   /**
    * Build a new server to be installed.  This method creates the
    * object representing the server to be installed.
    * @param hostName the host being installed to
    * @param userName the user name to be used in the installation
    * @param domain the domain that the user name specified is associated
    * with.
    * @param password the password of the user name specified
    * @param serviceName the service name to be used on this server
    * @param installLocation the location to be used for the installation
    * of the DocumentumServer
    * @param tempLocation the temporary location to be used during the
    * install process.
    * @return IDfNewServer an object representing the server to be
    * installed.
    */
   public IDfNewServer newServer(
      String hostName,
      String userName,
      String domain,
      String password,
      String serviceName,
      String installLocation,
      String tempLocation
   )
      throws DfException
   {
      IDfNewServer retval = new DfNewServer (m_session, hostName, userName,
         domain, password, serviceName, installLocation, tempLocation,
         m_docBroker, m_port);
      //try to find the derived settings
      IDfList servers = getServers();
      // A null list from getServers counts as no servers.
      int count = servers != null ? servers.getCount() : 0;
      if (count > 0)
      {
         for (int i = 0; i < count; i++)
         {
            IDfServer server = (IDfServer)servers.get(i);
            if (retval != server)  // server object not ourselves
            {
               String identifier = server.getDatabaseIdentifier();
               String owner = server.getDatabaseOwner();
               // The first server with both database identifier and owner set supplies them, and
               // later servers are not looked at. If none has both, the new server is returned
               // without them.
               if (identifier!= null && owner !=null)  // found it
               {
                  ((DfNewServer)retval).setDatabaseIdentifier(
                     server.getDatabaseIdentifier());
                  ((DfNewServer)retval).setDatabaseOwner(
                     server.getDatabaseOwner());
                  return retval;
               }
            }
         }
      }
      return retval;
   }

   /**
    * Creates or updates the dm_RemoteServer and dm_refreshProj dm_method objects. An existing
    * method found by object_name is reused rather than duplicated. Its attributes are still
    * overwritten and saved on every call.
    */
   public static void makeMethodsIfNotExist(
      IDfSession session,
      String     pathSeperator
   )
      throws DfException
   {
      IDfMethodObject remoteServer = null;
      StringBuffer stringBuffer = new StringBuffer(512);
      stringBuffer.append ("dm_method where object_name='");
      stringBuffer.append (s_remoteServer);
      stringBuffer.append ("'");
      IDfId methodId =
         session.getIdByQualification (stringBuffer.toString ());
      // A null or null-valued id means no method with that name exists yet, so a new dm_method is
      // created.
      if (methodId != null && ! methodId.isNull ())
      {
         remoteServer = (IDfMethodObject)session.getObject (methodId);
      }
      else 
      {
         remoteServer =
             (IDfMethodObject)session.newObject ("dm_method");
      }
      // Shared verb prefix. With "/" as the separator it reads "./dmbasic
      // -f../install/admin/remote.ebs ". The trailing space separates the -e argument appended for
      // each method.
      StringBuffer methodVerb = new StringBuffer(512);
      methodVerb.append(".");
      methodVerb.append(pathSeperator);
      methodVerb.append("dmbasic -f..");
      methodVerb.append(pathSeperator);
      methodVerb.append("install");
      methodVerb.append(pathSeperator);
      methodVerb.append("admin");
      methodVerb.append(pathSeperator);
      methodVerb.append("remote.ebs ");
      if (remoteServer!=null)
      {
         remoteServer.setObjectName (s_remoteServer);
         remoteServer.setACLDomain (s_dmDbo);
         remoteServer.setACLName (s_dmAclSuperusers);
         remoteServer.setMethodType ("dmbasic");
         remoteServer.setTraceLaunch (false);
         remoteServer.setRunAsServer (true);
         remoteServer.setTimeoutMin (30);
         // 60*60*24*7 = 604800, one week counted in seconds. The same value is also the default
         // timeout.
         remoteServer.setTimeoutMax (60*60*24*7);
         remoteServer.setTimeoutDefault (60*60*24*7);
         StringBuffer verb = new StringBuffer(methodVerb.toString());
         verb.append(s_eRemoteServer);
         // Gives "./dmbasic -f../install/admin/remote.ebs -eremoteServer" when the separator is
         // "/".
         remoteServer.setMethodVerb(verb.toString());
         remoteServer.save();
      }
            
      IDfMethodObject refreshProj = null;
      stringBuffer = new StringBuffer(512);

      stringBuffer.append ("dm_method where object_name='");
      stringBuffer.append (s_refreshProj);
      stringBuffer.append ("'");
      methodId =
         session.getIdByQualification (stringBuffer.toString ());
      if (methodId != null && ! methodId.isNull ())
      {
         refreshProj = (IDfMethodObject)session.getObject (methodId);
      }
      else {
         refreshProj =
             (IDfMethodObject)session.newObject ("dm_method");
      }
      if (refreshProj!=null)
      {
         refreshProj.setObjectName (s_refreshProj);
         refreshProj.setACLDomain (s_dmDbo);
         refreshProj.setACLName (s_dmAclSuperusers);
         refreshProj.setMethodType ("dmbasic");
         refreshProj.setTraceLaunch (false);
         refreshProj.setRunAsServer (true);
         refreshProj.setTimeoutMin (30);
         refreshProj.setTimeoutMax (60*60*24*7);
         refreshProj.setTimeoutDefault (60*60*24*7);
         StringBuffer verb = new StringBuffer(methodVerb.toString());
         // Runs the same script as dm_RemoteServer. Only the -erefreshProj argument differs.
         verb.append(s_eRefreshProj);
         refreshProj.setMethodVerb(verb.toString());
         refreshProj.save();
      }
   }   
}
