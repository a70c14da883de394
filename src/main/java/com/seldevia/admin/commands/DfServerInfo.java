/*
 * Describes one server of a repository reached through an existing session: its run state and
 * docbase id from the server map, log and product directories from dm_location objects, server.ini
 * settings, and its live session count. A server whose name equals the docbase name counts as
 * primary and reuses the given session as its connected session; any other server needs connect to
 * be called first before getServiceName or getSessionCount, which throw when no connected session
 * exists. m_serverIniProperties is a shared cache: getDocbaseId, both readServerIni overloads and
 * the database getters read and fill it, so whichever call runs first decides which keys are
 * already present. Directory lookups are cached in their own fields after the first success.
 */
package com.seldevia.admin.commands;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.IDfAdminException;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.commands.admin.IDfApplyListSessions;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.admin.DfAdminReadFile;

class DfServerInfo implements IDfServerInfo
{

    // member variables
    private IDfSession      m_session                       = null;
    /**
     * Matched exactly against the r_server_name values of the server map to find this server's
     * row.
     */
    private String          m_serverName                    = null;
    protected String        m_hostName                      = null;
    private String          m_dbaDirectory                  = null;
    private String          m_productDirectory              = null;
    private String          m_password                      = null;
    /**
     * Session bound to this specific server rather than to the docbase in general; null until
     * connect runs, unless the server is primary.
     */
    protected IDfSession    m_connectedSession              = null;
    private String          m_docbaseName                   = null;
    /**
     * True when the server name equals the docbase name, set once by the constructor.
     */
    private boolean         m_isPrimary                     = false;
    /**
     * Switched to a backslash by the constructor for Windows docbases.
     */
    protected String        m_pathSeperator                 = "/";
    protected String        m_docBroker                     = null;
    /**
     * Port and docbroker passed to every server map lookup; the 1489 default stays unless the
     * constructor receives a non-null docbroker.
     */
    protected int           m_port                          = 1489;

    /**
     * Key/value cache of server.ini lines, also holding docbase_id when that came from the server
     * map.
     */
    protected IDfProperties m_serverIniProperties           = null;

    private static final String s_serverNameParam           = "r_server_name";
    private static final String s_lastStatusParam           = "r_last_status";
    private static final String s_fileSystemPathParam       = "file_system_path";
    private static final String s_resultDocIdParam          = "result_doc_id";
    private static final String s_sessionParam              = "session";
    private static final String s_docbaseIdParam            = "i_docbase_id";
    protected static final String s_systemConverterLocationParam = "system_converter_location";

    protected static final String s_logLocationParam        = "log_location";
    /**
     * Prefix of numbered projection-target section headers; the trailing underscore keeps the
     * unnumbered form from matching here.
     */
    protected static final String s_docbrokerProjectionTargetN    
                                                            = "[DOCBROKER_PROJECTION_TARGET_";
    protected static final String s_docbrokerProjectionTarget    
                                                            = "[DOCBROKER_PROJECTION_TARGET";
    /**
     * server.ini keys looked up in m_serverIniProperties.
     */
    protected static final String s_docbaseId               = "docbase_id";
    protected static final String s_serverConfigName        = "server_config_name";
    protected static final String s_docbaseName             = "docbase_name";
    protected static final String s_databaseConn            = "database_conn";
    protected static final String s_databaseOwner           = "database_owner";
    protected static final String s_rootSecureValidator     = "root_secure_validator";
    protected static final String s_databasePasswordFile    = "database_password_file";
    protected static final String s_service                 = "service";
    protected static final String s_userAuthTarget          = "user_auth_target";
    protected static final String s_installOwner            = "install_owner";
    protected static final String s_host                    = "host";
    protected static final String s_port                    = "port";

    private static final String s_log                       = "log";
    private static final String s_convert                   = "convert";

    /**
     * r_last_status values recognised by getState.
     */
    private static final String s_open                      = "Open";
    private static final String s_close                     = "Close";
    private static final String s_down                      = "Down";


    /**
     * Constructor
     * @param String the server name
     * @param IDfSession the session
     */
    DfServerInfo( IDfSession session, 
                  String     hostName,
                  String     serverName, 
                  String     docBroker,
                   int port) 
        throws DfException
    {
        m_session           = session;
        m_hostName          = hostName;
        m_serverName        = serverName;

        // The docbase name comes from the session, so the primary test compares it with the server
        // name given here.
        m_docbaseName       = m_session.getDocbaseName();
        m_isPrimary         = m_docbaseName.equals(m_serverName);

        if (m_isPrimary)        // if its primary, then that is the session!
        {
            // For the primary, the caller's session already targets this server, so no separate
            // connect is needed.
            m_connectedSession = m_session;
        }

        boolean isWinDocbase = DaAdminUtils.isWinDocbase(m_session);
        if (isWinDocbase)
            m_pathSeperator = "\\";
        
        // With a null docbroker the port argument is ignored and the default port is kept.
        if (docBroker != null)
        {
            m_docBroker = docBroker;
            m_port      = port;
        }
    }

    /**
     * Returns the host name of the server.
     * @return String the host name
     * @exception com.seldevia.fc.common.DfException
     */
    public String getHostName() 
        throws DfException
    {
        return m_hostName;
    }

    /**
     * Sets the host name of the host.
     * @param String the host name
     * @exception com.seldevia.fc.common.DfException
     */
    protected void setHostName(String hostName) 
        throws DfException
    {
        m_hostName = hostName;
    }

    /**
     * Returns the server name.
     * @return String the server name
     * @exception com.seldevia.fc.common.DfException
     */
    public String getServerName() 
        throws DfException
    {
        return m_serverName;
    }

    /**
     * Returns the session.
     * @return IDfSession the session
     * @exception com.seldevia.fc.common.DfException
     */
    protected IDfSession getSession() 
        throws DfException
    {
        return m_session;
    }

    /**
     * Sets the connected session.
     * @param IDfSession the session
     * @exception com.seldevia.fc.common.DfException
     */
    protected void setConnectedSession(IDfSession session) 
        throws DfException
    {
        m_connectedSession = session;
    }

    /**
     * Returns the connected session.
     * @return IDfSession the session
     * @exception com.seldevia.fc.common.DfException
     */
    protected IDfSession getConnectedSession() 
        throws DfException
    {
        return m_connectedSession;
    }
    
    /**
     * Gets the server status.
     * @return int
     * @exception com.seldevia.fc.common.DfException
     */
    public int getState()
        throws DfException
    {
        // Starts as UNKNOWN, which is returned when the server map is null, the server is not
        // listed, or its status is not recognised.
        int retval = UNKNOWN;
        
        IDfClient client = DfClient.getInstance();
         
        IDfTypedObject serverMap = client.getServerMapEx(m_docbaseName, 
                                                         null, 
                                                         m_docBroker,
                                                         Integer.toString(m_port));

        if ( serverMap != null )
        {    
            int count = serverMap.getValueCount(s_serverNameParam);                     
            String serverName   = null;
            String lastStatus   = null;
            
            int index = -1;
            // Linear search that stops at the first row whose server name matches.
            for ( int i = 0; i < count; i++ )
            {
                serverName = serverMap.getRepeatingString(s_serverNameParam, i );
                if ( serverName.equals( m_serverName ) )
                {
                    index = i;
                    break;
                }
            }
            if ( index != -1)
            {
                lastStatus = serverMap.getRepeatingString(s_lastStatusParam, index );
                // "Open" and "Close" must match whole words, ignoring case, while any status
                // merely containing "Down" (case-sensitive) is also reported as CLOSE.
                if ( lastStatus.equalsIgnoreCase(s_open))
                {
                    retval = OPEN;
                    return retval;
                }
                else if ( lastStatus.equalsIgnoreCase(s_close))
                {
                    retval = CLOSE;
                    return retval;
                }
                else if(lastStatus.indexOf(s_down) != -1)
                {                
                    retval = CLOSE;
                    return retval;
                }
               return retval;
            }
            return retval;
        }
        return retval;
    }

    /**
     * Gets the docbase id.
     * @return int
     * @exception DfException
     */
    public int getDocbaseId() 
        throws DfException
    {
        // try to avoid the connection to the host
        int retval = -1;    // unknown
        // The cached value avoids a server map lookup; a non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        if (m_serverIniProperties != null && m_serverIniProperties.containsProperty(s_docbaseId))
        {
            String value = m_serverIniProperties.getString(s_docbaseId);
            retval = Integer.valueOf(value).intValue();
        }
        else
        {
            IDfClient client = DfClient.getInstance();
           
            IDfTypedObject serverMap = client.getServerMapEx(m_docbaseName, 
                                                             null, 
                                                             m_docBroker,
                                                             Integer.toString(m_port));
            if ( serverMap != null )
            {    
                // i_docbase_id is not a repeating attribute
                String value = serverMap.getRepeatingString(s_docbaseIdParam, 0);
                if (m_serverIniProperties == null)
                    m_serverIniProperties = new DfProperties();
                m_serverIniProperties.putString(s_docbaseId, value);
                retval = Integer.valueOf(value).intValue();
            }
        }
        
        return retval;
    }

    /**
     * Gets the docbase name.
     * @return String
     * @exception com.seldevia.fc.common.DfException
     */
    public String getDocbaseName() 
        throws DfException
    {
        return m_docbaseName;
    }


    /**
     * Gets the database identifier.
     * @return String
     * @exception com.seldevia.fc.common.DfException
     */
    public String getDatabaseIdentifier() 
        throws DfException
    {
        // Reads server.ini through the docbase session whenever the key is missing, so each call
        // re-reads the file while that key is absent.
        if ( m_serverIniProperties == null || 
             !m_serverIniProperties.containsProperty(s_databaseConn))
            readServerIni();
        
        return m_serverIniProperties == null ? null : m_serverIniProperties.getString(s_databaseConn);
    }


    /**
     * Gets the database owner name.
     * @return String
     * @exception com.seldevia.fc.common.DfException
     */
    public String getDatabaseOwner() 
        throws DfException
    {
        if ( m_serverIniProperties == null || 
            !m_serverIniProperties.containsProperty(s_databaseOwner))
            readServerIni();       
        
        return m_serverIniProperties == null ? null : m_serverIniProperties.getString(s_databaseOwner);
    }


    /**
     * Gets the service name.
     * @return String
     * @exception com.seldevia.fc.common.DfException
     */
    public String getServiceName() 
        throws DfException
    {
        if ( m_serverIniProperties == null || 
             !m_serverIniProperties.containsProperty(s_service))
        {
            // Unlike the other server.ini getters, this one reads the file through the connected
            // session, so it reflects this server's own server.ini.
            if (m_connectedSession == null)
                throw new DfAdminException(IDfAdminException.DM_NO_SERVER_CONNECTED_SESSION);
            
            String serverIniPath = DaAdminUtils.getServerINIPath(m_connectedSession);
            if (serverIniPath == null)
                return null;
            String localFilePath = DaAdminUtils.getLocalFileFromServer(m_connectedSession, serverIniPath, null);
            // Passes true so the service line is kept even for a non-primary server.
            readServerIni(localFilePath, true);
        }
        return m_serverIniProperties.getString(s_service);
    }


    /**
     * Returns the directory of the log files.
     * @return String the directory name
     * @exception com.seldevia.fc.common.DfException
     */
    public String getDbaDirectory() 
        throws DfException
    {
        // Cached after the first success; while the server config is missing, the field stays null
        // and the lookup is repeated on every call.
        if (m_dbaDirectory == null)
        {
            IDfTypedObject serverConfig = getSession().getServerConfig();
            if (serverConfig != null)
            {
                String logLocation = serverConfig.getString(s_logLocationParam);

                m_dbaDirectory = getDbaDirectory(logLocation);
            }
        }

        return m_dbaDirectory;
    }


    /**
     * Returns the directory of the log files.
     * @param String the logLocation name
     * @return String the directory name
     * @exception com.seldevia.fc.common.DfException
     */
    protected String getDbaDirectory(String logLocationName) 
        throws DfException
    {
        // assume the parent is 'log'
        String retval = null;

        StringBuffer  stringBuffer = new StringBuffer(512);
        stringBuffer.append("dm_location where object_name='");
        // Single quotes are doubled to keep the DQL literal intact, so a'b becomes 'a''b'; a null
        // name appends the text null.
        stringBuffer.append(logLocationName != null ? logLocationName.replace("'", "''") : null);
        stringBuffer.append("'");

        IDfPersistentObject logLocation = getSession().getObjectByQualification(stringBuffer.toString());
        if (logLocation != null)
        {
            String fileLocation = 
                logLocation.getString(s_fileSystemPathParam);
            if (fileLocation != null)
            {
                // Drops the last "log" and the separator before it, so "/dba/log" (index 5) yields
                // "/dba"; a path without "log" returns null.
                int index = fileLocation.lastIndexOf(s_log);
                if (index != -1)
                {
                    retval = fileLocation.substring(0, index - 1);
                }
            }
        }

        return retval;
    }

    /**
     * Returns the top directory of the product.
     * @return String the directory name
     * @exception com.seldevia.fc.common.DfException
     */
    public String getProductDirectory() 
        throws DfException
    {
         // try to avoid table access
        if (m_productDirectory == null)
        {
            // Cached like the DBA directory; the system converter location's name picks the
            // dm_location to inspect.
            IDfTypedObject serverConfig = getSession().getServerConfig();
            if (serverConfig != null)
            {
                String converterLocationName = 
                    serverConfig.getString(s_systemConverterLocationParam);
                
                m_productDirectory = getProductDirectory(converterLocationName);
            }
        }

        return m_productDirectory;
    }


    /**
     * Returns the top directory of the product.
     * @param String the convert location name
     * @return String the directory name
     * @exception com.seldevia.fc.common.DfException
     */
    protected String getProductDirectory(String converterLocationName) 
        throws DfException
    {
         // assume the parent is 'convert'
        String retval = null;
                
        StringBuffer  stringBuffer = new StringBuffer(512);
        stringBuffer.append("dm_location where object_name='");
        stringBuffer.append(converterLocationName != null ? converterLocationName.replace("'", "''") : null);
        stringBuffer.append("'");

        IDfPersistentObject convertLocation = getSession().getObjectByQualification(stringBuffer.toString());
        if (convertLocation != null)
        {
            String fileLocation = 
                convertLocation.getString(s_fileSystemPathParam);
            if (fileLocation != null)
            {
                // Same trimming with "convert": "/prod/convert" has it at index 6 and yields
                // "/prod".
                int index = fileLocation.lastIndexOf(s_convert);
                if (index != -1)
                {
                    retval = fileLocation.substring(0, index - 1);
                }        
            }      
        }

        return retval;
    }



    /**
     * Returns the session count.
     * @return int the session count
     * @exception com.seldevia.fc.common.DfException
     */
    public int getSessionCount() 
        throws DfException
    {
        int retval = 0;

        // Only an OPEN server is queried; any other state returns 0 without needing a connection.
        if (getState() == OPEN)
        {
            if (m_connectedSession == null)
                throw new DfAdminException(IDfAdminException.DM_NO_SERVER_CONNECTED_SESSION);
            
            IDaSession    daSession     = DaSession.getDaSession(m_connectedSession);        
            // The command is looked up by its numeric id and cast to the list-sessions apply
            // method.
            IDfApplyListSessions applyMethod   = (IDfApplyListSessions)daSession.getCommand(115);
            IDfCollection collection = null;

            try
            {
                collection = applyMethod.execute(m_connectedSession);
                // The count is the number of values of the session attribute in the first result
                // row, or 0 when there is no row.
                if (collection.next())
                    retval = collection.getValueCount(s_sessionParam);
            }
            finally
            {
                // Closed in finally so the collection is released even when execute or reading
                // fails.
                if (collection != null)
                    collection.close();
            }        
        }

        return retval;
    }


    /**
     * Connects a session to this server.
     * @exception com.seldevia.fc.common.DfException
     */
    public void connect(IDfLoginInfo loginInfo) 
        throws DfException
    {
        // Each getState call fetches the server map again, so this check costs two lookups.
        if (( getState() == CLOSE) || ( getState() == UNKNOWN))
            throw new DfAdminException(IDfAdminException.DM_CONNECT_NON_OPEN_SERVER_FAILED);
        

        // Qualifies the docbase with the server name so the new session targets this server:
        // docbase "repo" and server "srv2" give "repo.srv2".
        StringBuffer docbaseName = new StringBuffer(512);
        docbaseName.append(m_docbaseName);
        docbaseName.append(".");
        docbaseName.append(m_serverName);

        IDfClient client = DfClient.getInstance();
        if (client != null)
            m_connectedSession = client.newSession(docbaseName.toString(), loginInfo);

        return;
    }


    /**
     * Disconnects from the session.
     * @exception com.seldevia.fc.common.DfException
     */
    public void disconnect() 
        throws DfException
    {
        // For the primary, the connected session is the constructor's session, so this disconnects
        // that session too.
        if ( m_connectedSession != null )
        {
            m_connectedSession.disconnect();
        }
        m_connectedSession = null;
    }


    /**
     * Indicates whether the server is the primary server of the docbase.
     * @return boolean
     * @exception com.seldevia.fc.common.DfException
     */
     protected boolean isPrimary()
        throws DfException
    {
        return m_isPrimary;
    }


    /**
     * Reads the server.ini.
     * @exception com.seldevia.fc.common.DfException
     */
    protected void readServerIni() 
        throws DfException
    {
        // Uses the docbase session, not the connected one; when no path is found it returns
        // quietly and leaves the cache unchanged.
        String serverIniPath = DaAdminUtils.getServerINIPath(m_session);
        if (serverIniPath == null)
            return;
        
        String localFilePath = DaAdminUtils.getLocalFileFromServer(m_session, serverIniPath, null);
        
        boolean getServiceName = false;
        // The service key is stored only for the primary server.
        if (m_isPrimary)  // service is only on the primary
            getServiceName = true;
        
        readServerIni(localFilePath, getServiceName);
    }
    
    /**
     * Reads the server.ini.
     * @param String the local file path of the server.ini
     * @param boolean true, if the service name needs to be obtain.
     * @exception com.seldevia.fc.common.DfException
     */
    protected void readServerIni(String localFilePath, boolean getServiceName) 
        throws DfException
    {
        DfAdminReadFile readFile = new DfAdminReadFile(localFilePath);
        int projectionTargetCount = 0;    // contains the number of projection targets.
        try
        {
            if (readFile != null)
            {
                readFile.open();
                
                String line = readFile.readLine();
                while(line != null)
                {
                    line = line.trim();
                    // Blank lines and lines starting with '#' are skipped.
                    if (line.length() > 0 && !line.substring(0,1).equals("#"))
                    {
                        // check to see if its a target host [DOCBROKER_PROJECTION_TARGET_N] header
                        if ((line.indexOf(s_docbrokerProjectionTargetN) != -1)
                        && ( (line.substring(0, s_docbrokerProjectionTargetN.length())).equals( s_docbrokerProjectionTargetN)))
                        {
                            // Numbered projection-target headers are only counted and are not
                            // parsed as key/value lines.
                            projectionTargetCount++;
                        }
                        else
                        {
                            // Splits at the first '=', so "database_conn = ora1" gives key
                            // "database_conn" and value "ora1", and "a=b=c" gives key "a" and
                            // value "b=c".
                            int index = line.indexOf('=');
                            if (index != -1)
                            {
                                String property = line.substring(0, index);
                                String value = line.substring(index + 1, line.length());
                                property = property.trim();
                                value = value.trim();
                                
                                if (m_serverIniProperties == null)
                                    m_serverIniProperties = new DfProperties();
                                
                                // don't put service if not getServiceName
                                if (!property.equals(s_service) || 
                                    (property.equals(s_service) && getServiceName))
                                    m_serverIniProperties.putString(property, value);
                            }
                        }
                    }
                    line = readFile.readLine();
                } 
            }
        }
        finally
        {
            // Closed in finally so the local copy is released even when a read throws.
            if (readFile != null)
                readFile.close();
        }
    }

    /**
     * Verifies that the apply method succeeded.
     * @param IDfCollection the collection to look for on the current connected session
     * @param String the string to verify in the collection generated by the apply method.
     * @return boolean true, if successful
     * @exception com.seldevia.fc.common.DfException
     */
    protected boolean verifyApplySucceed(IDfCollection collection, String verifyString) 
        throws DfException
    {
        // Matching ignores case because both the search string and each line are lowercased.
        boolean retval = false;
        DfAdminReadFile readFile = null;
        String theVerifyString = verifyString.toLowerCase();
        
        try
        {
            while (collection.next())
            {
                IDfSysObject resultDoc = 
                    (IDfSysObject)getSession().getObject(collection.getId(s_resultDocIdParam));

                String resultFile = null;
                if (resultDoc != null)
                {
                    // Each result document is copied to a local file, and the reader for the
                    // previous row is closed before the next one is opened.
                    resultFile = resultDoc.getFile(null);
                    if (readFile != null)
                        readFile.close();
                    readFile = new DfAdminReadFile(resultFile);
                    readFile.open();
                    
                    String readLine = readFile.readLine();
                    while (readLine != null)
                    {
                        readLine = readLine.toLowerCase();
                        if (readLine.indexOf(theVerifyString) != -1)
                        {
                            retval = true;
                            // This break leaves only the line loop; the remaining rows are still
                            // read, but once a match is found the result stays true.
                            break;
                        }
                        readLine = readFile.readLine(); 
                    }
                }
            }
        }
        finally
        {
            if (readFile != null)
                readFile.close();
        }
        
        return retval;
    }
    
}
