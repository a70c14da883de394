/*
 * Provisions an extra server for an existing docbase on a given host and produces the local files
 * an installer copies to that host. The constructor checks the temp directory and picks the path
 * separator from the docbase platform. It then stores two install-location documents in the
 * docbase, asks the docbase to create the service when the docbase runs on Windows, and creates a
 * server config object if none exists. The getters pull files from the existing server
 * (server.ini, password file, webcache.ini, aek key, Unix start script), rewrite the host-, name-
 * and path-specific lines, and write the results to temp files. getServerIni caches its output
 * path in m_serverIniPath and records keys into m_serverIniProperties, which the service-line
 * getters read when no service name was supplied.
 */
package com.seldevia.admin.commands;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.IDfAdminException;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.object.IDfServerConfig;
import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.commands.admin.IDfApplyDoMethod;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.admin.DfAdminReadFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Extends DfServerInfo so the inherited name, host, docbroker and port describe the server being
 * created; the server name is the docbase name followed directly by the host name.
 */
public class DfNewServer extends	DfServerInfo implements IDfNewServer
{
	/**
	 * Install owner account, written to server.ini's install_owner line and passed to the Windows
	 * service creation command.
	 */
	private String m_installOwner = null;
	/**
	 * May be null, in which case the Windows create command gets an empty argument between two
	 * spaces.
	 */
	private String m_installDomain = null;
	/**
	 * Used only as an argument of the Windows service creation command.
	 */
	private String m_installPassword = null;
	/**
	 * Optional override; when null, getServerIni, getAddServiceLine and getAdditionalServiceLine
	 * use the service value from the existing server.ini.
	 */
	private String m_serviceName = null;
	/**
	 * Root of the new install on the target host; prefix of every dba, config, log and product
	 * path built here.
	 */
	private String m_installLocation = null;
	/**
	 * Chosen from the docbase platform, not the local JVM, so paths built for the remote host use
	 * that host's separator.
	 */
	private String m_pathSeperator = null;
	/**
	 * Directory for all temp files; null lets File.createTempFile use the JVM default temp
	 * directory.
	 */
	private String m_tempLocation = null;
	/**
	 * Once set, getServerIni returns it without regenerating the file.
	 */
	private String m_serverIniPath = null;

	//constants
	private static final String EQUAL = " = ";
	/**
	 * Path segments and file names joined with m_pathSeperator to form paths on the new server
	 * host.
	 */
	private static final String DBA = "dba";
	private static final String DM_CHECK_PASSWORD = "dm_check_password";
	private static final String CONFIG = "config";
	private static final String SERVER_INI = "server.ini";
	private static final String DM_TURBO_STORE = "dm_turbo_store";
	private static final String ROOT = ".root";
	private static final String PRODUCT = "product";
	private static final String CRTEXT = "crtext";
	private static final String BIN = "bin";
	private static final String DMSERVER_V4_EXE = "dmserver_v4.exe";
	private static final String LOG = "log";
	private static final String DM_REMOTE_SERVER = "dm_RemoteServer";
	/**
	 * Expected text handed to verifyApplySucceed to judge the remote service creation.
	 */
	private static final String CREATE_SERVICE_SUCCESS = "CreateService SUCCESS";
	private static final String START_PENDING = "START_PENDING";
	private static final String STARTING_DOCUMENTUM_SERVER = "Starting Documentum server";

	private static final String DM_METHOD = "dm_method";
	private static final String DM_DBO = "dm_dbo";
	private static final String DM_ACL_SUPERUSERS = "dm_acl_superusers";
	private static final String DM_REFRESH_PROJ = "dm_refreshProj";
	private static final String E_REMOTE_SERVER = "-eremoteServer";
	private static final String E_REFRESH_PROJ = "-erefreshProj";
	/**
	 * The start script read is <dba>/dm_start_<docbase>; its temp copy is named
	 * dm_start_<docbase><host>.
	 */
	private static final String DM_START_PREFIX = "dm_start_";
	/**
	 * Start-script line prefixes; a line is rewritten only when it begins with one of these.
	 */
	private static final String DM_HOME_CURRENT_PREFIX = "DM_HOME_CURRENT=";
	private static final String LOGDIR_PREFIX = "logdir=";
	private static final String LOGFILE_PREFIX = "logfile=";
	private static final String ECHO_STARTING = "echo starting";
	private static final String DOCUMENTUM_COMMAND = "./documentum ";
	private static final String ECHO_STARTING_PREFIX = "echo starting Documentum server for docbase: [";

	/**
	 * This is a constructor for creating new IDfNewServer objects
	 * @param session an active docbase session
	 * @param hostName host where the server is installed
	 * @param userName server install owner
	 * @param domain server install domain
	 * @param password server install password
	 * @param serviceName server service name
	 * @param installLocation install location of the server
	 * @param tempLocation location to which temporary files need to written
	 * @param docBrokerName docbroker to create the server against
	 * @param port docbroker port to create the server against
	 */
	DfNewServer(IDfSession session, String hostName, String userName, String domain, String password, String serviceName, String installLocation, String tempLocation, String docBrokerName, int port) throws DfException
	{
		// Server name is docbase + host with no separator, e.g. docbase "sales" on host "h2" gives
		// "salesh2"; the same string names the server config, ini file and log file.
		super(session, hostName, session.getDocbaseName() + hostName, docBrokerName, port);
		m_installOwner = userName;
		m_installDomain = domain;
		m_installPassword = password;
		m_serviceName = serviceName;
		m_installLocation = installLocation;
		// IOException from temp-file work is rewrapped as DfAdminException with
		// DM_UNABLE_WRITE_FILE.
		try
		{
			m_tempLocation = tempLocation;
			// Checked before anything is written to the docbase, so a bad temp directory fails
			// early.
			if (m_tempLocation != null)
			{
				File loc = new File(m_tempLocation);
				if (!loc.isDirectory())
					throw new DfAdminException(IDfAdminException.DM_TEMP_LOCATION_IS_NOT_DIRECTORY, m_tempLocation, null, null); 
			}

			boolean isWinDocbase = DaAdminUtils.isWinDocbase(session);
			if (isWinDocbase)
				m_pathSeperator = "\\";
			else
				m_pathSeperator = "/";

			// Drops the last "product" segment and the separator before it, e.g.
			// /opt/dm/product/5.3 gives /opt/dm; without "product" the directory is kept whole.
			String productDirectory = getProductDirectory();
			int index = productDirectory.lastIndexOf(PRODUCT);
			if (index != -1)
				productDirectory = productDirectory.substring(0, index - 1);

			// Records the existing server's install root under the name <docbase>.root.
			StringBuffer stringBuffer = new StringBuffer(512);
			stringBuffer.append(getDocbaseName());
			stringBuffer.append(ROOT);
			createObjToStoreInstallLocation(stringBuffer.toString(), productDirectory);

			// Records the new host's install root under <docbase><host>.root.
			stringBuffer = new StringBuffer(512);
			stringBuffer.append(getDocbaseName());
			stringBuffer.append(getHostName());
			stringBuffer.append(ROOT);
			createObjToStoreInstallLocation(stringBuffer.toString(), installLocation);

			// createServiceRemotely only acts for Windows docbases; on other platforms it returns
			// true.
			if (!createServiceRemotely())
				throw new DfAdminException(IDfAdminException.DM_START_SERVICE_FAILED);

			// Runs last, after the location documents and service exist.
			createServerConfig();
		}
		catch (IOException e)
		{
			throw new DfAdminException(IDfAdminException.DM_UNABLE_WRITE_FILE, e.getMessage(), null, null);
		}
	}

	/**
	 * Gets the server.ini file as a string
	 * @return returns the name of the server.ini file
	 */
	public String getServerIni() throws DfException, IOException
	{
		// Cached path short-circuits, so the server.ini is generated at most once per object.
		if (m_serverIniPath != null)
			return m_serverIniPath;

		File filePath = null;
		if (m_tempLocation != null)
			filePath = new File(m_tempLocation);

		String retval = null;
		File serverIniFile = null;
		DfAdminReadFile readFile = null;
		FileWriter writeFile = null;

		try
		{
			// Returns null without caching when the docbase reports no server.ini, so a later call
			// retries.
			String serverIniPath = DaAdminUtils.getServerINIPath(getSession());
			if (serverIniPath == null)
				return retval;
			// Temp name starts with the new server name and ends in .ini.
			serverIniFile = File.createTempFile(getDocbaseName() + getHostName(), ".ini", filePath);

			// Fetches a local copy of the existing server.ini and streams it line by line into the
			// temp file.
			String localFilePath = DaAdminUtils.getLocalFileFromServer(getSession(), serverIniPath, null);
			readFile = new DfAdminReadFile(localFilePath);
			writeFile = new FileWriter(serverIniFile.getAbsolutePath());
			int projectionTargetCount = 0;

			if (readFile != null)
			{
				readFile.open();
				String line = readFile.readLine();
				StringBuffer writeLine = null;
				boolean serverConfigSpecified = false;
				boolean isProjectionTarget = false;

				while (line != null)
				{
					// A line holding only a carriage return is dropped: writeLine stays null, so
					// nothing is written for it.
					if (line.equals("\r"))
					{
						writeLine = null;
						line = null;
					}
					else
						line = line.trim();

					if (line != null)
					{
						// Blank lines stay blank and # comment lines are copied verbatim.
						if (line.length() == 0)
							writeLine = new StringBuffer("");
						else if (line.substring(0, 1).equals("#"))
							writeLine = new StringBuffer(line);
						else if (line.indexOf("[DOCBROKER_PROJECTION_TARGET_") != -1 && line.substring(0, "[DOCBROKER_PROJECTION_TARGET_".length()).equals("[DOCBROKER_PROJECTION_TARGET_"))
						{
							// The numbered header is tested first because the unnumbered prefix
							// also matches it; counting these lets the appended target take the
							// next number, and the flag makes the following host line keep its
							// value.
							isProjectionTarget = true;
							projectionTargetCount++;
							writeLine = new StringBuffer(line);
						}
						else if (line.indexOf("[DOCBROKER_PROJECTION_TARGET") != -1 && line.substring(0, "[DOCBROKER_PROJECTION_TARGET".length()).equals("[DOCBROKER_PROJECTION_TARGET"))
						{
							// Unnumbered header: marks a projection section but is not counted.
							isProjectionTarget = true;
							writeLine = new StringBuffer(line);
						}
						else
						{
							// Lines without '=' pass through unchanged.
							int index = line.indexOf('=');
							if (index == -1)
								writeLine = new StringBuffer(line);
							else
							{
								// Created lazily, so values set earlier through
								// setDatabaseIdentifier or setDatabaseOwner are kept.
								if (m_serverIniProperties == null) 
									m_serverIniProperties = new DfProperties();

								// Key is the text before the first '=', value the rest, both
								// trimmed, so a value may itself contain '='.
								String property = line.substring(0, index);
								String value = line.substring(index + 1, line.length());
								property = property.trim();
								value = value.trim();
								writeLine = null;

								if (property.equals("docbase_name"))
								{
									// Points the ini at the current docbase name.
									writeLine = new StringBuffer(512);
									writeLine.append("docbase_name");
									writeLine.append(EQUAL);
									writeLine.append(getDocbaseName());
								}
								else if (property.equals("server_config_name"))
								{
									// Replaced by the new server name; the flag stops the service
									// branch from adding its own server_config_name line.
									writeLine = new StringBuffer(512);
									writeLine.append("server_config_name");
									writeLine.append(EQUAL);
									writeLine.append(getDocbaseName());
									writeLine.append(getHostName());
									serverConfigSpecified = true;
									m_serverIniProperties.putString("server_config_name", getDocbaseName() + getHostName());
								}
								else if (property.equals("root_secure_validator"))
								{
									// Becomes <install>/dba/dm_check_password on the new host.
									writeLine = new StringBuffer(512);
									writeLine.append("root_secure_validator");
									writeLine.append(EQUAL);
									writeLine.append(m_installLocation);
									writeLine.append(m_pathSeperator);
									writeLine.append(DBA);
									writeLine.append(m_pathSeperator);
									writeLine.append(DM_CHECK_PASSWORD);
								}
								else if (property.equals("database_password_file"))
								{
									// Becomes <install>/dba/config/<docbase>/dbpasswd.txt on the
									// new host.
									writeLine = new StringBuffer(512);
									writeLine.append("database_password_file");
									writeLine.append(EQUAL);
									writeLine.append(m_installLocation);
									writeLine.append(m_pathSeperator);
									writeLine.append(DBA);
									writeLine.append(m_pathSeperator);
									writeLine.append(CONFIG);
									writeLine.append(m_pathSeperator);
									writeLine.append(getDocbaseName());
									writeLine.append(m_pathSeperator);
									writeLine.append("dbpasswd.txt");
								}
								else if (property.equals("service"))
								{
									// The override wins; otherwise the value already in the file
									// is kept.
									String serviceName;
									if (m_serviceName == null)
										serviceName = value;
									else
										serviceName = m_serviceName;

									writeLine = new StringBuffer(512);
									writeLine.append("service");
									writeLine.append(EQUAL);
									writeLine.append(serviceName);
									// Only when no server_config_name line came earlier in the
									// file, the name is written on the line after service in the
									// same write.
									if (!serverConfigSpecified)
									{
										writeLine.append("\r\n");
										writeLine.append("server_config_name");
										writeLine.append(EQUAL);
										writeLine.append(getDocbaseName());
										writeLine.append(getHostName());
										m_serverIniProperties.putString("server_config_name", getDocbaseName() + getHostName());
									}
									m_serverIniProperties.putString("service", serviceName);
								}
								else if (property.equals("user_auth_target"))
								{
									// Value kept, only the spacing around '=' is normalised; not
									// recorded in the properties.
									writeLine = new StringBuffer(512);
									writeLine.append("user_auth_target");
									writeLine.append(EQUAL);
									writeLine.append(value);
								}
								else if (property.equals("install_owner"))
								{
									// The supplied owner replaces the file's value and is
									// recorded.
									writeLine = new StringBuffer(512);
									writeLine.append("install_owner");
									writeLine.append(EQUAL);
									writeLine.append(m_installOwner);
									m_serverIniProperties.putString("install_owner", m_installOwner);
								}
								else if (property.equals("host"))
								{
									// A host line right after a projection header belongs to that
									// target and is kept; otherwise it is the server's own host
									// and gets the new host name. The flag resets, so only the
									// first host after a header is treated as a target host.
									if (!isProjectionTarget)
									{
										writeLine = new StringBuffer(512);
										writeLine.append("host");
										writeLine.append(EQUAL);
										writeLine.append(getHostName());
									}
									else
										writeLine = new StringBuffer(line);
									isProjectionTarget = false;
								}
								else
								{
									// Any other key is recorded and the line copied as it was.
									m_serverIniProperties.putString(property, value);
									writeLine = new StringBuffer(line);
								}
							}  
						} 
					}

					// The next line is read before writing; every written line ends in \r\n
					// whatever the source ending was.
					line = readFile.readLine();
					if (writeLine != null)
					{
						writeLine.append("\r\n");
						writeFile.write(writeLine.toString());
					}                    
				}

				// Adds a projection target for the docbroker given to the constructor, numbered
				// one past the numbered headers seen, e.g. headers _1 and _2 give _3, with
				// proximity 1.
				projectionTargetCount++;
				writeLine = new StringBuffer(512);
				writeLine.append("[DOCBROKER_PROJECTION_TARGET_");
				writeLine.append(DfUtil.toString(projectionTargetCount));
				writeLine.append("]\r\n");
				writeFile.write(writeLine.toString());

				writeLine = new StringBuffer(512);
				writeLine.append("host");
				writeLine.append(EQUAL);
				writeLine.append(getHostName());
				writeLine.append("\r\n");
				writeFile.write(writeLine.toString());

				writeLine = new StringBuffer(512);
				writeLine.append("port");
				writeLine.append(EQUAL);
				writeLine.append(DfUtil.toString(m_port));
				writeLine.append("\r\n");
				writeFile.write(writeLine.toString());

				writeLine = new StringBuffer("proximity = 1");
				writeLine.append("\r\n");
				writeFile.write(writeLine.toString());                
			}
			// Path is set only when the loop finishes without an exception.
			retval = serverIniFile.getAbsolutePath();
		}
		finally
		{
			// Both streams are closed even when reading or writing fails.
			if (readFile != null)
				readFile.close();
			if (writeFile != null)
				writeFile.close();
		}

		// Caches the result, which may be null when no server.ini path was found.
		m_serverIniPath = retval;

		return retval;
	}

	/**
	 * Gets the database password file.  Independent of platform.
	 * @return returns the name of the password file
	 */
	public String getPasswordFile() throws DfException, IOException 	
	{
		// The temp directory is rechecked here because this getter may be called at any time after
		// construction.
		File filePath = null;
		if (m_tempLocation != null)
		{
			filePath = new File(m_tempLocation);
			if (!filePath.isDirectory())
				throw new DfAdminException(IDfAdminException.DM_TEMP_LOCATION_IS_NOT_DIRECTORY, m_tempLocation, null, null); 
		}

		String retval = null;
		String serverIniPath = DaAdminUtils.getServerINIPath(getSession());
		// The folder is found by the last "server.ini" in the path, e.g. /x/config/db/server.ini
		// gives /x/config/db/dbpasswd.txt; a null path or no match returns null.
		int index = serverIniPath == null ? -1 : serverIniPath.lastIndexOf(SERVER_INI);
		if (index == -1)
			return retval;
		String passwordPath = serverIniPath.substring(0, index) + "dbpasswd.txt";
		// createTempFile only reserves a unique name; the empty file is deleted so
		// getLocalFileFromServer writes to that path.
		File passwordFile = File.createTempFile("dbpasswd", ".txt", filePath);
		if (passwordFile != null)
		{
			passwordFile.delete();
			retval = passwordFile.getAbsolutePath();
			DaAdminUtils.getLocalFileFromServer(getSession(), passwordPath, retval);
		}
		return retval;
	}

	/**
	 * Gets the webcache.ini file as a string
	 * @return returns the name of the webcache.ini file
	 */
	public String getWebCacheIniFile() throws DfException, IOException 
	{
		File filePath = null;
		if (m_tempLocation != null)
		{
			filePath = new File(m_tempLocation);
			if (!filePath.isDirectory())
				throw new DfAdminException(IDfAdminException.DM_TEMP_LOCATION_IS_NOT_DIRECTORY, m_tempLocation, null, null); 
		}

		String retval = null;
		// Same scheme as getPasswordFile: webcache.ini is taken from the folder holding
		// server.ini.
		String serverIniPath = DaAdminUtils.getServerINIPath(getSession());
		int index = serverIniPath == null ? -1 : serverIniPath.lastIndexOf(SERVER_INI);
		if (index == -1)
			return retval;
		String webcachePath = serverIniPath.substring(0, index) + "webcache.ini";
		File webcacheIniFile = File.createTempFile("webcache", ".ini", filePath);
		if (webcacheIniFile != null)
		{
			webcacheIniFile.delete();
			retval = webcacheIniFile.getAbsolutePath();
			DaAdminUtils.getLocalFileFromServer(getSession(), webcachePath, retval);
		}
		return retval;
	}

	/**
	 * Gets the application server aek file.  Independent of platform.
	 * @return returns the name of the aek file
	 */
	public String getSecureAEKFile() throws DfException, IOException 	
	{
		File filePath = null;
		if (m_tempLocation != null)
		{
			filePath = new File(m_tempLocation);
			if (!filePath.isDirectory())
				throw new DfAdminException(IDfAdminException.DM_TEMP_LOCATION_IS_NOT_DIRECTORY, m_tempLocation, null, null); 
		}

		String retval = null;
		// Key is read from <dba>/secure/aek.key on the server, built with the docbase's separator.
		String dbaPath = getDbaDirectory();
		String aekFilePath = dbaPath + m_pathSeperator + "secure" + m_pathSeperator + "aek.key";
		File aekFile = File.createTempFile("aek", ".key", filePath);
		if (aekFile != null)
		{
			aekFile.delete();
			retval = aekFile.getAbsolutePath();
			DaAdminUtils.getLocalFileFromServer(getSession(), aekFilePath, retval);
		}
		return retval;
	}

	/**
	 * Gets the Unix server start method
	 * @return returns the name of the Unix server start method
	 */
	public String getStartServerScript() throws DfException, IOException
	{
		// Windows docbases have no start script, so null is returned.
		boolean isWinDocbase = DaAdminUtils.isWinDocbase(getSession());
		if (isWinDocbase)
			return null;

		File filePath = null;
		if (m_tempLocation != null)
			filePath = new File(m_tempLocation);

		String docbaseName = getDocbaseName();
		StringBuffer scriptName = new StringBuffer(512);
		scriptName.append(DM_START_PREFIX);
		scriptName.append(docbaseName);
		scriptName.append(getHostName());
		// Output temp file named dm_start_<docbase><host>…txt.
		File serverScript = File.createTempFile(scriptName.toString(), ".txt", filePath);

		StringBuffer scriptFile = new StringBuffer(512);
		scriptFile.append(getDbaDirectory());
		scriptFile.append(m_pathSeperator);
		scriptFile.append(DM_START_PREFIX);
		scriptFile.append(getDocbaseName());
		// Reads a local copy of the existing server's start script.
		DfAdminReadFile readFile = new DfAdminReadFile(DaAdminUtils.getLocalFileFromServer(getSession(), scriptFile.toString(), null));
		FileWriter writeFile = new FileWriter(serverScript.getAbsolutePath());

		try
		{
			if (readFile != null)
			{
				readFile.open();
				String line = readFile.readLine();
				StringBuffer writeLine = null;

				while (line != null)
				{
					// Lines are trimmed, so leading indentation is lost in the copy.
					line = line.trim();
					writeLine = null;

					if (line.length() == 0)
						writeLine = new StringBuffer(line);
					else if (line.substring(0, 1).equals("#"))
						writeLine = new StringBuffer(line);
					else if (line.indexOf(DM_HOME_CURRENT_PREFIX) != -1 && line.substring(0, DM_HOME_CURRENT_PREFIX.length()).equals(DM_HOME_CURRENT_PREFIX))
					{
						// Keeps everything from "product" onward and puts the new install location
						// before it, e.g. DM_HOME_CURRENT=/old/product/5.3 becomes
						// DM_HOME_CURRENT=<install>/product/5.3.
						int index = line.indexOf(PRODUCT);
						writeLine = new StringBuffer(512);
						writeLine.append(DM_HOME_CURRENT_PREFIX);
						writeLine.append(m_installLocation);
						writeLine.append(m_pathSeperator);
						writeLine.append(line.substring(index));
					}
					else if (line.indexOf(LOGDIR_PREFIX) != -1 && line.substring(0, LOGDIR_PREFIX.length()).equals(LOGDIR_PREFIX))
					{
						// Log directory becomes <install>/dba/log.
						writeLine = new StringBuffer(512);
						writeLine.append(LOGDIR_PREFIX);
						writeLine.append(m_installLocation);
						writeLine.append(m_pathSeperator);
						writeLine.append(DBA);
						writeLine.append(m_pathSeperator);
						writeLine.append(LOG);
					}
					else if (line.indexOf(LOGFILE_PREFIX) != -1 && line.substring(0, LOGFILE_PREFIX.length()).equals(LOGFILE_PREFIX))
					{
						// Log file becomes $logdir/<docbase><host>.log so it doesn't clash with
						// the existing server's log.
						writeLine = new StringBuffer(512);
						writeLine.append(LOGFILE_PREFIX);
						writeLine.append("$logdir");
						writeLine.append(m_pathSeperator);
						writeLine.append(docbaseName);
						writeLine.append(getHostName());
						writeLine.append(".log");
					}
					else if (line.indexOf(ECHO_STARTING) != -1 && line.substring(0, ECHO_STARTING.length()).equals(ECHO_STARTING))
					{
						// Echo names the new server in brackets.
						writeLine = new StringBuffer(512);
						writeLine.append(ECHO_STARTING_PREFIX);
						writeLine.append(docbaseName);
						writeLine.append(getHostName());
						writeLine.append("]");
					}
					else if (line.indexOf(DOCUMENTUM_COMMAND) != -1 && line.substring(0, DOCUMENTUM_COMMAND.length()).equals(DOCUMENTUM_COMMAND))
					{
						// Launch line points at
						// <install>/dba/config/<docbase>/<docbase><host>.ini, passes the script
						// arguments through, appends output to $logfile and records the background
						// pid.
						writeLine = new StringBuffer(512);
						writeLine.append(DOCUMENTUM_COMMAND);
						writeLine.append("-docbase_name ");
						writeLine.append(docbaseName);
						writeLine.append(" -security acl -init_file ");
						writeLine.append(m_installLocation);
						writeLine.append(m_pathSeperator);
						writeLine.append(DBA);
						writeLine.append(m_pathSeperator);
						writeLine.append(CONFIG);
						writeLine.append(m_pathSeperator);
						writeLine.append(docbaseName);
						writeLine.append(m_pathSeperator);
						writeLine.append(docbaseName);
						writeLine.append(getHostName());
						writeLine.append(".ini $@  >> $logfile 2>&1 & launch_pid=$!");
					}
					else
						writeLine = new StringBuffer(line);

					// Read-ahead before writing, as in getServerIni; each written line ends in
					// \r\n.
					line = readFile.readLine();
					if (writeLine != null)
					{
						writeLine.append("\r\n");
						writeFile.write(writeLine.toString());
					}
				}
			}
		}
		finally
		{
			if (readFile != null)
				readFile.close();
			if (writeFile != null)
				writeFile.close();
		}

		// The temp script path is returned even when the source script was empty.
		return serverScript.getAbsolutePath();
	}

	/**
	 * Gets the services file entry for the new server
	 * @return returns the services file entry
	 */
	public String getAddServiceLine() throws DfException
	{
		StringBuffer retval = new StringBuffer(512);
		String serviceName = null;
		// Without an override, the service name comes from what getServerIni recorded while
		// parsing server.ini.
		if (m_serviceName == null)
			serviceName = m_serverIniProperties.getString("service");
		else
			serviceName = m_serviceName;

		retval.append(serviceName);
		// The port is a placeholder, with angle brackets written as character references, left for
		// the installer to fill; the trailing comment names the new server.
		retval.append("            &#60;port_number&#62;/tcp                           #DM Docbase ");
		retval.append(getDocbaseName());
		retval.append(getHostName());
		return retval.toString();
	}

	/**
	 * Gets the additional services file entry for the new server
	 * @return returns the additional services file entry
	 */
	public String getAdditionalServiceLine() throws DfException
	{
		StringBuffer retval = new StringBuffer(512);
		String serviceName = null;
		if (m_serviceName == null)
			serviceName = m_serverIniProperties.getString("service");
		else
			serviceName = m_serviceName;

		retval.append(serviceName);
		// Second entry uses the service name plus "_s" and a port_number+1 placeholder.
		retval.append("_s            &#60;port_number+1&#62;/tcp                           #DM Docbase ");
		retval.append(getDocbaseName());
		retval.append(getHostName());
		return retval.toString();
	}

	//private methods    
	private boolean createServiceRemotely() throws DfException
	{
		// Defaults to true so non-Windows docbases pass without any remote call.
		boolean retval = true;
		boolean isWinDocbase = DaAdminUtils.isWinDocbase(getSession());
		IDfCollection collection = null;
		try
		{
			if (isWinDocbase)
			{
				String docbaseName = getDocbaseName();
				String productDirectory = getProductDirectory();
				// Version is the text after "product" and one separator, e.g. …\product\5.3 gives
				// 5.3.
				int index = productDirectory.lastIndexOf(PRODUCT);
				String serverVersion = productDirectory.substring(index + 1 + PRODUCT.length());
				StringBuffer command = new StringBuffer(512);
				// Space-separated arguments: docbase, host, domain (empty if null), owner,
				// password, binary dir, exe name, config dir and log dir, with each directory
				// ending in a separator.
				command.append("win create ");
				command.append(docbaseName);
				command.append(" ");
				command.append(getHostName());
				command.append(" ");
				if (m_installDomain != null)
					command.append(m_installDomain);
				command.append(" ");
				command.append(m_installOwner);
				command.append(" ");
				command.append(m_installPassword);
				command.append(" ");
				command.append(m_installLocation);
				command.append(m_pathSeperator);
				command.append(PRODUCT);
				command.append(m_pathSeperator);
				command.append(serverVersion);
				command.append(m_pathSeperator);
				command.append(BIN);
				command.append(m_pathSeperator);
				command.append(" ");
				command.append(DMSERVER_V4_EXE);
				command.append(" ");
				command.append(m_installLocation);
				command.append(m_pathSeperator);
				command.append(DBA);
				command.append(m_pathSeperator);
				command.append(CONFIG);
				command.append(m_pathSeperator);
				command.append(docbaseName);
				command.append(m_pathSeperator);
				command.append(" ");
				command.append(m_installLocation);
				command.append(m_pathSeperator);
				command.append(DBA);
				command.append(m_pathSeperator);
				command.append(LOG);
				command.append(m_pathSeperator);

				// Makes sure the methods used below exist before they are invoked.
				DfServerManager.makeMethodsIfNotExist(getSession(), m_pathSeperator);

				IDaSession daSession = DaSession.getDaSession(getSession());

				// Runs the dm_RemoteServer method with the built command, saving results so
				// verifyApplySucceed can look for CREATE_SERVICE_SUCCESS in them.
				IDfApplyDoMethod applyMethod = (IDfApplyDoMethod)daSession.getCommand(106);
				applyMethod.setMethod(DM_REMOTE_SERVER);
				applyMethod.setArguments(command.toString());
				applyMethod.setSaveResults(true);
				collection = applyMethod.execute(getSession());
				retval = verifyApplySucceed(collection, CREATE_SERVICE_SUCCESS); 
			}
		}
		finally
		{
			// The result collection is closed even when execution or verification throws.
			if (collection != null)
				collection.close();
		}
		return retval;
	}

	/**
	 * Gets the server
	 * @return returns the newly created server object
	 */
	public IDfServer getServer() throws DfException
	{
		// Returns a fresh DfServer on each call from the stored host, name, docbroker and port.
		return new DfServer(getSession(), getHostName(), getServerName(), m_docBroker, m_port);
	}

	private void createServerConfig() throws DfException
	{
		IDaSession daSession = DaSession.getDaSession(getSession());
		// The fetched config serves as a template: when none named <docbase><host> exists, it is
		// renamed and saved as a new object, then reverted so the fetched object keeps its own
		// values.
		IDfServerConfig serverConfig = daSession.getServerConfig(null, m_docBroker, m_port);
		StringBuffer stringBuffer = new StringBuffer(512);
		stringBuffer.append("dm_server_config where object_name='");
		// quotes are doubled so the name stays inside the DQL literal
		stringBuffer.append((getDocbaseName() + getHostName()).replace("'", "''"));
		stringBuffer.append("'");
		IDfId serverConfigId = getSession().getIdByQualification(stringBuffer.toString());

		// Creates only when missing, so constructing again for the same host reuses the existing
		// config.
		if ((serverConfigId == null) || (serverConfigId.isNull()))
		{
			serverConfig.setObjectName(getDocbaseName() + getHostName());
			serverConfig.setAgentLauncher(null);
			// New config gets a 30 checkpoint interval, no agent launcher and the new host as
			// r_host_name.
			serverConfig.setCheckpointInterval(30);
			serverConfig.setString("r_host_name", getHostName());
			serverConfigId = serverConfig.saveAsNew(true);
			serverConfig.revert();
		}
	}

	/**
	 * Replaces any dm_document of this name with a new one whose crtext content is the location
	 * followed by \r\n, stored in dm_turbo_store.
	 */
	private void createObjToStoreInstallLocation(String objectName, String installLocation) throws DfException, IOException
	{
		StringBuffer stringBuffer = new StringBuffer(512);
		stringBuffer.append("dm_document where object_name='");
		// quotes are doubled so the name stays inside the DQL literal
		stringBuffer.append(objectName.replace("'", "''"));
		stringBuffer.append("'");
		IDfSysObject doc = (IDfSysObject)getSession().getObjectByQualification(stringBuffer.toString());
		// The old document is destroyed first so a rerun leaves a single, current copy.
		if (doc != null)
			doc.destroy();
		File tempDirectory = m_tempLocation != null ? new File(m_tempLocation) : null;
		File tempFile = File.createTempFile(objectName, ".txt", tempDirectory);
		if (tempFile != null)
		{
			FileWriter writeFile = new FileWriter(tempFile.getAbsolutePath());
			writeFile.write(installLocation);
			writeFile.write("\r\n");
			// Closed before setFile so the full content is on disk when attached.
			writeFile.close();
			doc = (IDfSysObject)getSession().newObject("dm_document");
			doc.setObjectName(objectName);
			doc.setContentType(CRTEXT);
			doc.setFile(tempFile.getAbsolutePath());
			doc.setStorageType(DM_TURBO_STORE);
			doc.save();
		}
	}

	@Override
	protected void readServerIni() throws DfException
	{
		try
		{
			// Generates the modified server.ini only when not already cached; an IOException
			// becomes DM_UNABLE_READ_SERVERINI.
			if (m_serverIniPath == null)
				m_serverIniPath = getServerIni();
		}
		catch (IOException e)
		{
			throw new DfAdminException(IDfAdminException.DM_UNABLE_READ_SERVERINI, e.getMessage(), null, null);
		}
	}

	@Override
	public int getState() throws DfException
	{
		// Reports UNKNOWN without querying anything.
		return UNKNOWN;
	}

	public String getRootLocation()
	{
		// Returns the install location exactly as passed to the constructor.
		return m_installLocation;
	}

	protected void setDatabaseIdentifier(String identifier) throws DfException
	{
		// Properties are created here if needed, so this works before getServerIni; a
		// database_conn line in server.ini, recorded later, replaces this value.
		if (m_serverIniProperties == null) 
			m_serverIniProperties = new DfProperties();
		m_serverIniProperties.putString("database_conn", identifier);
	}

	protected void setDatabaseOwner(String owner) throws DfException
	{
		// Same lazy creation; a database_owner line in server.ini, recorded later, replaces this
		// value.
		if (m_serverIniProperties == null) 
			m_serverIniProperties = new DfProperties();
		m_serverIniProperties.putString("database_owner", owner);
	}
}
