/*
 * Wraps a server configuration object stored in the repository, with typed get and set methods
 * over its attributes and, for many setters, a repository lookup that must succeed before anything
 * is written. Projection targets are kept in parallel repeating attributes (five core ones plus
 * two for network location), and the methods here append to, change or remove one shared index
 * across them. initialize has two paths. For an existing object it caches the runtime host,
 * version and process id from the server map, and seeds projection targets from the server's
 * server.ini when none are stored. For a new object it writes defaults.
 */
package com.seldevia.admin.object;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.IDfAdminException;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.commands.admin.IDfApplyListResources;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.admin.DfAdminReadFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.StringTokenizer;

public class DfServerConfig extends DfSysObject implements IDfServerConfig
{
	/**
	 * Names of attributes on this object, except r_server_name, r_last_status, r_host_name,
	 * r_server_version and r_process_id, which are read from the server map entries; all are
	 * passed to the inherited typed accessors.
	 */
	private static final String     s_installOwnerParam                    = "r_install_owner";
	private static final String     s_installDomainParam                   = "r_install_domain";
	private static final String     s_processIDParam                       = "r_process_id";
	private static final String     s_projectionTargetsParam               = "projection_targets";
	private static final String     s_projectionPortsParam                 = "projection_ports";
	private static final String     s_projectionProxvalParam               = "projection_proxval";
	private static final String     s_projectionNotesParam                 = "projection_notes";
	private static final String     s_projectionEnableParam                = "projection_enable";
	private static final String     s_projectionNetlocEnableParam          = "projection_netloc_enable";
	private static final String     s_projectionNetlocIdParam              = "projection_netloc_id";
	private static final String     s_webServerLocParam                    = "web_server_loc";
	private static final String     s_rightsiteImageParam                  = "rightsite_image";
	private static final String     s_webServerPortParam                   = "web_server_port";
	private static final String     s_agentLauncherParam                   = "agent_launcher";
	private static final String     s_defaultACLParam                      = "default_acl";
	private static final String     s_operatorNameParam                    = "operator_name";
	private static final String     s_serverCacheSizeParam                 = "server_cache_size";
	private static final String     s_cachedTypesParam                     = "cached_types";
	private static final String     s_clientCacheSizeParam                 = "client_cache_size";
	private static final String     s_nfsEnabledParam                      = "nfs_enabled";
	private static final String     s_checkpointIntervalParam              = "checkpoint_interval";
	private static final String     s_keepEntryIntervalParam               = "keep_entry_interval";
	private static final String     s_localeNameParam                      = "locale_name";
	private static final String     s_turboBackingStoreParam               = "turbo_backing_store";
	private static final String     s_rendBackingStoreParam                = "rend_backing_store";
	private static final String     s_assumeUserLocationParam              = "assume_user_location";
	private static final String     s_changePasswordLocationParam          = "change_password_location";
	private static final String     s_commonLocationParam                  = "common_location";
	private static final String     s_eventsLocationParam                  = "events_location";
	private static final String     s_logLocationParam                     = "log_location";
	private static final String     s_nlsLocationParam                     = "nls_location";
	private static final String     s_secureWriterLocationParam            = "secure_writer_location";
	private static final String     s_systemConverterLocationParam         = "system_converter_location";
	private static final String     s_tempLocationParam                    = "temp_location";
	private static final String     s_userConverterLocationParam           = "user_converter_location";
	private static final String     s_userValidationLocationParam          = "user_validation_location";
	private static final String     s_verityLocationParam                  = "verity_location";
	private static final String     s_signatureChkLocParam                 = "signature_chk_loc";
	private static final String     s_serverVersionParam                   = "r_server_version";
	private static final String     s_defaultClientCodepageParam           = "default_client_codepage";
	private static final String     s_serverOSCodepageParam                = "server_os_codepage";
	private static final String     s_serverNameParam                      = "r_server_name";
	private static final String     s_lastStatusParam                      = "r_last_status";
	private static final String     s_hostNameParam                        = "r_host_name";
	private static final String     s_farStoresParam                       = "far_stores";
	private static final String     s_aliasSetIdParam                      = "alias_set_id";
	/**
	 * Status that a server map entry must carry before getServerMapAttr copies its host, version
	 * and process id.
	 */
	private static final String     s_open                                 = "Open";
	/**
	 * Prefix without the closing bracket, so it matches the primary section header and any other
	 * header that starts with this text; the parsers tell the primary one apart by checking the
	 * full bracketed form.
	 */
	private static final String     s_docbrokerProjectionTarget            = "[DOCBROKER_PROJECTION_TARGET";
	private static final String     s_host                                 = "host";
	private static final String     s_port                                 = "port";
	private static final String     s_proximity                            = "proximity";
	/**
	 * Note stored on every projection target appended from server.ini.
	 */
	private static final String     s_serverNote                           = "From server.ini";
	private static final String     s_win                                  = "Win";
	/**
	 * Names of repository objects that initialize stores as defaults for a new object, each only
	 * when saveDefaultValue finds an object of that name.
	 */
	private static final String     s_agentExecMethod                      = "agent_exec_method";
	private static final String     s_assumeUser                           = "assume_user";
	private static final String     s_changePassword                       = "change_password";
	private static final String     s_events                               = "events";
	private static final String     s_log                                  = "log";
	private static final String     s_temp                                 = "temp";
	private static final String     s_secureCommonAreaWriter               = "secure_common_area_writer";
	private static final String     s_convert                              = "convert";
	private static final String     s_validateUser                         = "validate_user";
	private static final String     s_verityLocation                       = "verity_loc";
	private static final String     s_validateSignature                    = "validate_signature";
	private static final String     s_filestore01                          = "filestore_01";
	/**
	 * Object type selectors understood by saveDefaultValue to pick a method, location or store
	 * lookup.
	 */
	private static final String     s_dmMethod                             = "dm_method";
	private static final String     s_dmLocation                           = "dm_location";
	private static final String     s_dmStore                              = "dm_store";
	private static final String     s_nameParam                            = "name";
	private static final String     s_objectNameParam                      = "object_name";
	private static final String     s_serverInitFile                       = "server_init_file";
	private static final String     s_hostPortSeperator                    = ":";
	private static final String     s_appServerNameParam                   = "app_server_name";
	private static final String     s_appServerUriParam                    = "app_server_uri";
	private static final String     s_smtpServerParam                      = "smtp_server";
	private static final String     s_mailMethod                           = "mail_method";
	
	/**
	 * Server map fetched from the client on first use and reused for the life of this instance;
	 * later calls to getServerMap ignore their broker arguments.
	 */
	private IDfTypedObject		    m_serverMap   = null;
	/**
	 * Runtime values copied from this server's server map entry by getServerMapAttr; they stay
	 * null and -1 unless that entry exists and is open.
	 */
	private String                  m_hostName                             = null;
	private String                  m_serverVersion                        = null;
	private int                     m_processId                            = -1;

	/**
	 * Accepted values for the default_acl attribute; setInheritedACLType rejects anything else and
	 * initialize stores USER for a new object.
	 */
	public static final int         FOLDER                                 = 1;
	public static final int         TYPE                                   = 2;
	public static final int         USER                                   = 3;

	// private constants
	private static final int PROXIMITY = 0;
	private static final int NOTES     = 1;
	private static final int ENABLE    = 2;
	/**
	 * Values that initialize writes to a new object for the checkpoint and keep-entry intervals
	 * and the server and client cache sizes.
	 */
	private static final int CHECKPOINT_DEFAULT = 300;
	private static final int KEEP_ENTRY_DEFAULT = 1440;
	private static final int SERVER_CACHE_SIZE  = 200;
	private static final int CLIENT_CACHE_SIZE  = 50;

	/**
	 * A non-null objectId takes the existing-object path, which fetches runtime data and
	 * projection targets; a null id takes the new-object path, which writes defaults instead.
	 */
	public void initialize(IDfSession session, IDfId objectId, String docBroker, int brokerPort) throws DfException
	{
		if (objectId != null)
		{
			// Fills m_hostName, m_serverVersion and m_processId from the server map entry whose
			// name matches this object's name.
			getServerMapAttr(docBroker, brokerPort);
			// Only reads server.ini when no projection targets are stored yet.
			loadProjectionTargets();
		}
		else
		{
			// Each default is written only when an object of that name and type exists; on a
			// repository with no location named log, for example, log_location is left unset.
			saveDefaultValue(s_agentLauncherParam, s_agentExecMethod, s_dmMethod);
			saveDefaultValue(s_assumeUserLocationParam, s_assumeUser, s_dmLocation);
			saveDefaultValue(s_changePasswordLocationParam,
							 s_changePassword, s_dmLocation);
			saveDefaultValue(s_eventsLocationParam, s_events, s_dmLocation);
			saveDefaultValue(s_logLocationParam, s_log, s_dmLocation);
			saveDefaultValue(s_secureWriterLocationParam,
							 s_secureCommonAreaWriter, s_dmLocation);
			saveDefaultValue(s_systemConverterLocationParam,
							 s_convert, s_dmLocation);
			saveDefaultValue(s_userValidationLocationParam,
							 s_validateUser, s_dmLocation);
			saveDefaultValue(s_verityLocationParam, s_verityLocation,
							 s_dmLocation);
			saveDefaultValue(s_signatureChkLocParam, s_validateSignature,
							 s_dmLocation);
			saveDefaultValue(s_turboBackingStoreParam, s_filestore01,
							 s_dmStore);
			// Numeric defaults need no lookup, so they are written unconditionally.
			setInt(s_defaultACLParam, USER);
			setInt(s_checkpointIntervalParam, CHECKPOINT_DEFAULT);
			setInt(s_keepEntryIntervalParam, KEEP_ENTRY_DEFAULT);
			setInt(s_clientCacheSizeParam, CLIENT_CACHE_SIZE);
			setInt(s_serverCacheSizeParam, SERVER_CACHE_SIZE);
		}
	}

	public void initialize(IDfSession session, IDfId objectId) throws DfException
	{
		// Passes no broker and 1489 as the broker port; these reach getServerMapEx only if this is
		// the first server map fetch for the instance.
		initialize(session, objectId, null, 1489);
	}

	/**
	 * Get the host name.
	 */
	public String getHostName() throws DfException
	{
		// Null until initialize, called with a non-null id, finds an open server map entry for
		// this server.
		return m_hostName;
	}

    /**
     * gets the server version
     * @return the server version
 	 */
	 public String getServerVersion() throws DfException
	 {
	   // Filled by the same server map lookup as the host name, so it is null under the same
	   // conditions.
	   return m_serverVersion;
	 }

	/**
	 * Get the installation owner.
	 */
	public String getInstallationOwner() throws DfException
	{
		String retval = null;

		// Only the config object that carries the repository's own name returns its owner; any
		// other server config gets null.
		if (getObjectName().equals(getSession().getDocbaseName()))
		{
			retval = getString(s_installOwnerParam);
		}
		return retval;
	}

	/**
	 * Get the installation domain.
	 */
	public String getInstallDomain() throws DfException
	{
		String retval = null;
		retval = getString(s_installDomainParam);
		return retval;
	}

	public int getProcessId() throws DfException
	{
		// Stays -1 when no open server map entry matched this object's name.
		return m_processId;
	}

	public void setProjections(IDfList hosts, IDfList ports,
							   IDfList proximities, IDfList notes,
							   IDfList enable) throws DfException
	{
		// Clears the five core attributes first, so a null hosts list leaves no projection
		// targets. For each index below the host count, the other four lists are read at that same
		// index, so each must hold at least that many entries. The two network location attributes
		// are not touched here.
		removeAll(s_projectionTargetsParam);
		removeAll(s_projectionPortsParam);
		removeAll(s_projectionProxvalParam);
		removeAll(s_projectionNotesParam);
		removeAll(s_projectionEnableParam);
		if (hosts != null)
		{
			int count = hosts.getCount();

			for (int i = 0; i < count; i++)
			{
				appendString(s_projectionTargetsParam, hosts.getString(i));
				appendInt(s_projectionPortsParam, ports.getInt(i));
				appendInt(s_projectionProxvalParam,
						  proximities.getInt(i));
				appendString(s_projectionNotesParam, notes.getString(i));
				appendBoolean(s_projectionEnableParam,
							  enable.getBoolean(i));
			}
		}
	}

  // Replaces the projection list, including the network location attributes.
  public void setProjections(IDfList hosts, IDfList ports,
							   IDfList proximities, IDfList notes,
							   IDfList enable,
							   IDfList netlocEnable, IDfList netlocId) throws DfException
	{
		// Same as the five-list form, but it also clears and rebuilds the two network location
		// attributes; netlocEnable and netlocId must be at least as long as hosts.
		removeAll(s_projectionTargetsParam);
		removeAll(s_projectionPortsParam);
		removeAll(s_projectionProxvalParam);
		removeAll(s_projectionNotesParam);
		removeAll(s_projectionEnableParam);
		removeAll(s_projectionNetlocEnableParam);
		removeAll(s_projectionNetlocIdParam);

		if (hosts != null)
		{
			int count = hosts.getCount();

			for (int i = 0; i < count; i++)
			{
				appendString(s_projectionTargetsParam, hosts.getString(i));
				appendInt(s_projectionPortsParam, ports.getInt(i));
				appendInt(s_projectionProxvalParam,
						  proximities.getInt(i));
				appendString(s_projectionNotesParam, notes.getString(i));
				appendBoolean(s_projectionEnableParam,
							  enable.getBoolean(i));

				appendBoolean(s_projectionNetlocEnableParam,
						  netlocEnable.getBoolean(i));
				appendString(s_projectionNetlocIdParam, netlocId.getString(i));
			}
		}
	}

  //In order to add given IDFList of target,port,... to existing list of targets
  public void addProjections(IDfList hosts, IDfList ports,
		                         IDfList proximities, IDfList notes,
		                         IDfList enable,
                             IDfList netlocEnable, IDfList netlocIds) throws DfException
  {
    // Each non-null host goes through the single-entry addProjections, which appends without
    // looking for the pair, so a host and port already present gets a second entry. Entries at a
    // null host's index in the other lists are still read.
    if (hosts != null)
		{
			int count = hosts.getCount();

			for (int i = 0; i < count; i++)
			{
        String host = hosts.getString(i);
        int port = ports.getInt(i);
        int proximity = proximities.getInt(i);
        String note = notes.getString(i);
        boolean enabled = enable.getBoolean(i);

        boolean netlocEnabled = netlocEnable.getBoolean(i);
        String netlocId = netlocIds.getString(i);

        if(host != null)
          addProjections(host,port,proximity,note,enabled,netlocEnabled,netlocId);
      }
    }
  }

  //In order to add given IDFList of target,port,... to existing list of targets
  public void addProjections(IDfList hosts, IDfList ports,
		                         IDfList proximities, IDfList notes,
		                         IDfList enable) throws DfException
  {
    // Unlike the seven-list form, this goes through addHost, so an existing host and port pair is
    // rewritten in place. For example, adding hostA:1489 when it sits at index 2 replaces index
    // 2's proximity, notes and enable flag rather than appending.
    if (hosts != null)
		{
			int count = hosts.getCount();

			for (int i = 0; i < count; i++)
			{
        String host = hosts.getString(i);
        int port = ports.getInt(i);
        int proximity = proximities.getInt(i);
        String note = notes.getString(i);
        boolean enabled = enable.getBoolean(i);

        if(host != null)
          addHost(host,port,proximity,note,enabled);
      }
		}
  }

	public IDfList getProjectionHosts() throws DfException
	{
		// Builds a new list from the attribute, so changing the returned list does not change the
		// stored targets.
		IDfList retval = new DfList();
		int     count  = getValueCount(s_projectionTargetsParam);

		for (int i = 0; i < count; i++)
		{
			String host = getRepeatingString(s_projectionTargetsParam, i);
			retval.appendString(host);
		}
		return retval;
	}

	public IDfList getProjectionPorts() throws DfException
	{
		// Values are read with getRepeatingString and appended as strings although ports are
		// stored with appendInt; the proximity, enable and network location getters below read the
		// same way.
		IDfList retval = new DfList();
		int count = getValueCount(s_projectionPortsParam);

		for (int i = 0; i < count; i++)
		{
			String port = getRepeatingString(s_projectionPortsParam, i);
			retval.appendString(port);
		}
		return retval;
	}

	public IDfList getProjectionProximities() throws DfException
	{
		IDfList retval = new DfList();
		int count = getValueCount(s_projectionProxvalParam);

		for (int i = 0; i < count; i++)
		{
			String prox = getRepeatingString(s_projectionProxvalParam, i);
			retval.appendString(prox);
		}
		return retval;
	}

	public IDfList getProjectionNotes() throws DfException
	{
		IDfList retval = new DfList();
		int count = getValueCount(s_projectionNotesParam);

		for (int i = 0; i < count; i++)
		{
			String note = getRepeatingString(s_projectionNotesParam, i);
			retval.appendString(note);
		}
		return retval;
	}

	public IDfList getProjectionEnable() throws DfException
	{
		IDfList retval = new DfList();
		int count = getValueCount(s_projectionEnableParam);

		for (int i = 0; i < count; i++)
		{
			String enable = getRepeatingString(s_projectionEnableParam, i);
			retval.appendString(enable);
		}
		return retval;
	}

  public IDfList getProjectionNetworkLocationIdentifiers() throws DfException
  {
    IDfList retval = new DfList();
		int count = getValueCount(s_projectionNetlocIdParam);

		for (int i = 0; i < count; i++)
		{
			String netlocid = getRepeatingString(s_projectionNetlocIdParam, i);
			retval.appendString(netlocid);
		}
		return retval;
  }

  public IDfList getProjectionNetworkLocationEnabled() throws DfException
  {
    IDfList retval = new DfList();
		int count = getValueCount(s_projectionNetlocEnableParam);

		for (int i = 0; i < count; i++)
		{
			String netlocenable = getRepeatingString(s_projectionNetlocEnableParam, i);
			retval.appendString(netlocenable);
		}
		return retval;
  }

	/**
	 * Collects every port stored for the given host in index order, by scanning the targets and
	 * reading the port at each matching index. A null host gives an empty list. For example,
	 * targets [a, b, a] with ports [1489, 1490, 1491] and host a yield [1489, 1491].
	 */
	public IDfList getProjectionPorts(String host) throws DfException
	{
		IDfList retval = new DfList();

		if (host != null)
		{
			int valueCount = getValueCount(s_projectionTargetsParam);

			for (int j = 0; j < valueCount; j++)
			{
				if (getRepeatingString(s_projectionTargetsParam,
									   j).equals(host))
				{
					retval.appendInt(getRepeatingInt(s_projectionPortsParam,
													 j));
				}
			}
		}
		return retval;
	}

	public int getProjectionProximity(String host,
									  int port) throws DfException
	{
		// A host and port pair that is not found yields -1.
		int retval = -1;
		int index = findHostIndex(host, port);

		if (index != -1)
		{
			retval = getRepeatingInt(s_projectionProxvalParam, index);
		}
		return retval;
	}

	public String getProjectionNotes(String host, int port) throws DfException
	{
		// A pair that is not found yields null.
		String retval = null;
		int index = findHostIndex(host, port);

		if (index != -1)
		{
			retval = getRepeatingString(s_projectionNotesParam, index);
		}
		return retval;
	}

	public boolean isHostEnabled(String host, int port) throws DfException
	{
		// A host and port pair that is not in the list reports as disabled.
		boolean retval = false;
		int index = findHostIndex(host, port);

		if (index != -1)
		{
			retval = getRepeatingBoolean(s_projectionEnableParam, index);
		}
		return retval;
	}

	public void addHost(String host, int port, int proximity,
						String notes, boolean enable) throws DfException
	{
		// Looks up the pair first, so an existing entry is overwritten at its own index instead of
		// being appended again; the host write at that index stores the value it already holds.
		int index = findHostIndex(host, port);

		if (index == -1)
		{
			appendHost(host, port, proximity, notes, enable);
		}
		else
		{
			setRepeatingString(s_projectionTargetsParam, index, host);
			setRepeatingInt(s_projectionPortsParam, index, port);
			setRepeatingInt(s_projectionProxvalParam, index, proximity);
			setRepeatingString(s_projectionNotesParam, index, notes);
			setRepeatingBoolean(s_projectionEnableParam, index, enable);
		}
	}

  /*This is used to add host to projection list with the network location attributes*/
  public void addProjections(String host, int port, int proximity,
						String notes, boolean enable, boolean netlocEnable, String netlocId) throws DfException
	{

       // Appends to all seven attributes in one step, keeping them the same length; no lookup is
       // done, so the new entry always lands at the end.
       appendString(s_projectionTargetsParam, host);
       appendInt(s_projectionPortsParam, port);
       appendInt(s_projectionProxvalParam, proximity);
       appendString(s_projectionNotesParam, notes);
       appendBoolean(s_projectionEnableParam, enable);

       appendBoolean(s_projectionNetlocEnableParam,netlocEnable);
       appendString(s_projectionNetlocIdParam,netlocId);

	}


	public void removeHost(String host, int port) throws DfException
	{
		// Removes the same index from each core attribute, so later entries shift down together;
		// an unknown pair is ignored.
		int index = findHostIndex(host, port);

		if (index != -1)
		{
			remove(s_projectionTargetsParam, index);
			remove(s_projectionPortsParam, index);
			remove(s_projectionProxvalParam, index);
			remove(s_projectionNotesParam, index);
			remove(s_projectionEnableParam, index);
		}
	}

	public void removeAllProjections() throws DfException
	{
		// Clears all seven projection attributes, the network location ones included.
		removeAll(s_projectionTargetsParam);
		removeAll(s_projectionPortsParam);
		removeAll(s_projectionProxvalParam);
		removeAll(s_projectionNotesParam);
		removeAll(s_projectionEnableParam);
    removeAll(s_projectionNetlocEnableParam);
    removeAll(s_projectionNetlocIdParam);
	}

	public boolean isHostInTargets(String host,
								   int port) throws DfException
	{
		// Uses the same lookup as the other pair queries, so both host and port must match.
		boolean retval = (findHostIndex(host, port) != -1);
		return retval;
	}

	public void setWebServerLocation(String location) throws DfException
	{
		// A null location skips the lookup and is stored as it is. Any other value must name an
		// existing location, or an exception is thrown and the attribute is left unchanged.
		if ((location != null) && (DaAdminUtils.getLocationId(getSession(),
															  location) == null))
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_webServerLocParam, location);
	}

	public String getWebServerLocation() throws DfException
	{
		String retval = getString(s_webServerLocParam);
		return retval;
	}

	public void setWebServerPort(int port) throws DfException
	{
		setInt(s_webServerPortParam, port);
	}

	public int getWebServerPort() throws DfException
	{
		int retval = getInt(s_webServerPortParam);
		return retval;
	}

	public void setRightSiteImageName(String name) throws DfException
	{
		setString(s_rightsiteImageParam, name);
	}

	public String getRightSiteImageName() throws DfException
	{
		String retval = getString(s_rightsiteImageParam);
		return retval;
	}

	public void setInheritedACLType(int aclType) throws DfException
	{
		// Only FOLDER, TYPE or USER (1, 2 or 3) pass; 0 or 4, for example, throws before anything
		// is written.
		if ((aclType != FOLDER) && (aclType != TYPE) && (aclType != USER))
		{
			throw new DfException(513, s_defaultACLParam,
								  null, null);
		}
		setInt(s_defaultACLParam, aclType);
	}

	public int getInheritedACLType() throws DfException
	{
		int retval = getInt(s_defaultACLParam);
		return retval;
	}

	public void setAgentLauncher(String methodName) throws DfException
	{
		// Null skips the method lookup and is stored directly; a name with no matching method
		// throws and leaves the attribute as it was.
		if (methodName != null)
		{
			IDfId methodId = DaAdminUtils.getMethodId(getSession(),
													  methodName);

			if (methodId == null)
			{
				throw new DfException(513,
									  methodName, null, null);
			}
		}
		setString(s_agentLauncherParam, methodName);
	}

	public String getAgentLauncher() throws DfException
	{
		String retval = getString(s_agentLauncherParam);
		return retval;
	}

	public void setOperatorName(String operatorName) throws DfException
	{
		// Builds a dm_user qualification with the name quote-escaped and asks the session for a
		// matching id; when no user matches, it throws with the name before the attribute is
		// written.
		StringBuffer stringBuffer = new StringBuffer(512);

		stringBuffer.append("dm_user where user_name='");
		stringBuffer.append(DfUtil.escapeQuotedString(operatorName));
		stringBuffer.append("'");

		IDfId userId = getSession().getIdByQualification(stringBuffer.toString());

		if (userId == null)
		{
			throw new DfException(513,
								  operatorName, null, null);
		}
		setString(s_operatorNameParam, operatorName);
	}

	public String getOperatorName() throws DfException
	{
		String retval = getString(s_operatorNameParam);
		return retval;
	}

	public void setServerCacheSize(int cacheSize) throws DfException
	{
		setInt(s_serverCacheSizeParam, cacheSize);
	}

	public int getServerCacheSize() throws DfException
	{
		int retval = getInt(s_serverCacheSizeParam);
		return retval;
	}

	public void setCacheTypes(IDfList typesNames) throws DfException
	{
		// The old list is cleared before validation, so a null argument empties it, and a failing
		// name leaves only the names appended before it. For example, [dm_document, no_such_type]
		// keeps dm_document and then throws.
		removeAll(s_cachedTypesParam);

		IDfCollection collection = null;

		try
		{
			if (typesNames != null)
			{
				IDfQuery query = new DfQuery();

				// Loads every type name in one read query, so each requested name is checked by an
				// in-memory search.
				query.setDQL("select name from dm_type");
				collection = query.execute(getSession(), IDfQuery.DF_READ_QUERY);

				IDfList types = new DfList();

				while (collection.next())
				{
					types.appendString(collection.getString("name"));
				}

				for (int i = 0; i < typesNames.getCount(); i++)
				{
					String type = typesNames.getString(i);

					if (types.findStringIndex(type) == -1)
					{
						throw new DfAdminException(IDfAdminException.DM_TYPE_NOT_FOUND,
												   type, null, null);
					}
					else
					{
						appendString(s_cachedTypesParam, type);
					}
				}
			}
		}
		finally
		{
			// Closes the query result even when a name check throws.
			if (collection != null)
			{
				collection.close();
			}
		}
	}

	public IDfList getCacheTypes() throws DfException
	{
		int count = getValueCount(s_cachedTypesParam);
		IDfList retval = new DfList();

		for (int i = 0; i < count; i++)
		{
			retval.appendString(getRepeatingString(s_cachedTypesParam, i));
		}
		return retval;
	}

	public void setClientCacheSize(int cacheSize) throws DfException
	{
		setInt(s_clientCacheSizeParam, cacheSize);
	}

	public int getClientCacheSize() throws DfException
	{
		int retval = getInt(s_clientCacheSizeParam);
		return retval;
	}

	public void setNFSEnabled(boolean nfsEnabled) throws DfException
	{
		setBoolean(s_nfsEnabledParam, nfsEnabled);
	}

	public boolean isNFSEnabled() throws DfException
	{
		boolean retval = getBoolean(s_nfsEnabledParam);
		return retval;
	}

	public void setCheckpointInterval(int interval) throws DfException
	{
		setInt(s_checkpointIntervalParam, interval);
	}

	public int getCheckpointInterval() throws DfException
	{
		int retval = getInt(s_checkpointIntervalParam);
		return retval;
	}

	public void setKeepEntryInterval(int interval) throws DfException
	{
		setInt(s_keepEntryIntervalParam, interval);
	}

	public int getKeepEntryInterval() throws DfException
	{
		int retval = getInt(s_keepEntryIntervalParam);
		return retval;
	}

	public void setLocaleName(String locale) throws DfException
	{
		setString(s_localeNameParam, locale);
	}

	public String getLocaleName() throws DfException
	{
		String retval = getString(s_localeNameParam);
		return retval;
	}

	public void setClientCodepage(String codepage) throws DfException
	{
		// Does nothing when this object's type lacks the attribute. When the attribute is present,
		// null or empty is rejected, so the codepage cannot be cleared through this method.
		if (hasAttr(s_defaultClientCodepageParam))
		{
			if ((codepage == null) || (codepage.length() == 0))
			{
				throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
										   s_defaultClientCodepageParam,
										   null, null);
			}
			else
			{
				setString(s_defaultClientCodepageParam, codepage);
			}
		}
	}

	public String getClientCodepage() throws DfException
	{
		String retval = null;

		// Returns null when the attribute is absent, where getMailMethod throws instead.
		if (hasAttr(s_defaultClientCodepageParam))
		{
			retval = getString(s_defaultClientCodepageParam);
		}
		return retval;
	}

	public void setServerOSCodepage(String codepage) throws DfException
	{
		// Same rules as the client codepage: ignored when the attribute is absent, and blank
		// values are rejected otherwise.
		if (hasAttr(s_serverOSCodepageParam))
		{
			if ((codepage == null) || (codepage.length() == 0))
			{
				throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
										   s_serverOSCodepageParam, null,
										   null);
			}
			else
			{
				setString(s_serverOSCodepageParam, codepage);
			}
		}
	}

	public String getServerOSCodepage() throws DfException
	{
		String retval = null;

		if (hasAttr(s_serverOSCodepageParam))
		{
			retval = getString(s_serverOSCodepageParam);
		}
		return retval;
	}

	public void setAssumeUserLocation(String location) throws DfException
	{
		// Required location: null or empty is rejected first, then the name must resolve through
		// DaAdminUtils.getLocationId. Either failure throws before the attribute changes.
		if ((location == null) || (location.length() == 0))
		{
			throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
									   s_assumeUserLocationParam, null,
									   null);
		}
		else if (DaAdminUtils.getLocationId(getSession(),
											location) == null)
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_assumeUserLocationParam, location);
	}

	public String getAssumeUserLocation() throws DfException
	{
		String retval = getString(s_assumeUserLocationParam);
		return retval;
	}

	public void setChangePasswordLocation(String location) throws DfException
	{
		// Required location, checked like the assume-user location: blank first, then existence.
		if ((location == null) || (location.length() == 0))
		{
			throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
									   s_changePasswordLocationParam,
									   null, null);
		}
		else if (DaAdminUtils.getLocationId(getSession(),
											location) == null)
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_changePasswordLocationParam, location);
	}

	public String getChangePasswordLocation() throws DfException
	{
		String retval = getString(s_changePasswordLocationParam);
		return retval;
	}

	public void setCommonLocation(String location) throws DfException
	{
		// Required location, so the common area cannot be set to blank.
		if ((location == null) || (location.length() == 0))
		{
			throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
									   s_commonLocationParam, null, null);
		}
		else if (DaAdminUtils.getLocationId(getSession(),
											location) == null)
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_commonLocationParam, location);
	}

	public String getCommonLocation() throws DfException
	{
		String retval = getString(s_commonLocationParam);
		return retval;
	}

	public void setEventsLocation(String location) throws DfException
	{
		// Required location; only a name that resolves is stored.
		if ((location == null) || (location.length() == 0))
		{
			throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
									   s_eventsLocationParam, null, null);
		}
		else if (DaAdminUtils.getLocationId(getSession(),
											location) == null)
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_eventsLocationParam, location);
	}

	public String getEventsLocation() throws DfException
	{
		String retval = getString(s_eventsLocationParam);
		return retval;
	}

	public void setLogLocation(String location) throws DfException
	{
		// Required location, validated the same two-step way.
		if ((location == null) || (location.length() == 0))
		{
			throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
									   s_logLocationParam, null, null);
		}
		else if (DaAdminUtils.getLocationId(getSession(),
											location) == null)
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_logLocationParam, location);
	}

	public String getLogLocation() throws DfException
	{
		String retval = getString(s_logLocationParam);
		return retval;
	}

	public void setNLSLocation(String location) throws DfException
	{
		// Optional location: null bypasses the lookup and is stored, while any other name must
		// exist.
		if ((location != null) && (DaAdminUtils.getLocationId(getSession(),
															  location) == null))
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_nlsLocationParam, location);
	}

	public String getNLSLocation() throws DfException
	{
		String retval = getString(s_nlsLocationParam);
		return retval;
	}

	public void setSecureWriterLocation(String location) throws DfException
	{
		// Optional location, with the same null shortcut as the NLS location.
		if ((location != null) && (DaAdminUtils.getLocationId(getSession(),
															  location) == null))
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_secureWriterLocationParam, location);
	}

	public String getSecureWriterLocation() throws DfException
	{
		String retval = getString(s_secureWriterLocationParam);
		return retval;
	}

	public void setSystemConverterLocation(String location) throws DfException
	{
		// Required location; blank values and unknown names both throw.
		if ((location == null) || (location.length() == 0))
		{
			throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
									   s_systemConverterLocationParam,
									   null, null);
		}
		else if (DaAdminUtils.getLocationId(getSession(),
											location) == null)
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_systemConverterLocationParam, location);
	}

	public String getSystemConverterLocation() throws DfException
	{
		String retval = getString(s_systemConverterLocationParam);
		return retval;
	}

	public void setTempLocation(String location) throws DfException
	{
		// Required location, validated before the write.
		if ((location == null) || (location.length() == 0))
		{
			throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
									   s_tempLocationParam, null, null);
		}
		else if (DaAdminUtils.getLocationId(getSession(),
											location) == null)
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_tempLocationParam, location);
	}

	public String getTempLocation() throws DfException
	{
		String retval = getString(s_tempLocationParam);
		return retval;
	}

	public void setUserConverterLocation(String location) throws DfException
	{
		// Optional location, where null is stored without a lookup.
		if ((location != null) && (DaAdminUtils.getLocationId(getSession(),
															  location) == null))
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_userConverterLocationParam, location);
	}

	public String getUserConverterLocation() throws DfException
	{
		String retval = getString(s_userConverterLocationParam);
		return retval;
	}

	public void setUserValidationLocation(String location) throws DfException
	{
		// Optional location, following the same null rule.
		if ((location != null) && (DaAdminUtils.getLocationId(getSession(),
															  location) == null))
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_userValidationLocationParam, location);
	}

	public String getUserValidationLocation() throws DfException
	{
		String retval = getString(s_userValidationLocationParam);
		return retval;
	}

	public void setVerityLocation(String location) throws DfException
	{
		// Required location, checked for blank and then for existence.
		if ((location == null) || (location.length() == 0))
		{
			throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
									   s_verityLocationParam, null, null);
		}
		else if (DaAdminUtils.getLocationId(getSession(),
											location) == null)
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_verityLocationParam, location);
	}

	public String getVerityLocation() throws DfException
	{
		String retval = getString(s_verityLocationParam);
		return retval;
	}

	public void setSignatureCheckLocation(String location) throws DfException
	{
		// Required location, validated like the other required ones.
		if ((location == null) || (location.length() == 0))
		{
			throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
									   s_signatureChkLocParam, null, null);
		}
		else if (DaAdminUtils.getLocationId(getSession(),
											location) == null)
		{
			throw new DfAdminException(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND,
									   location, null, null);
		}
		setString(s_signatureChkLocParam, location);
	}

	public String getSignatureCheckLocation() throws DfException
	{
		String retval = getString(s_signatureChkLocParam);
		return retval;
	}

	public void setFarStores(IDfList farStores) throws DfException
	{
		// Follows the same clear-then-validate order as setCacheTypes, but checks against dm_store
		// names. A null list leaves far_stores empty, and an unknown store throws after the
		// earlier names were appended.
		removeAll(s_farStoresParam);

		IDfCollection collection = null;

		try
		{
			if (farStores != null)
			{
				IDfList storeNames = new DfList();
				IDfQuery query = new DfQuery();

				query.setDQL("select name from dm_store");
				collection = query.execute(getSession(), IDfQuery.DF_READ_QUERY);

				while (collection.next())
				{
					storeNames.appendString(collection.getString("name"));
				}

				for (int i = 0; i < farStores.getCount(); i++)
				{
					String storeName = farStores.getString(i);

					if (storeNames.findStringIndex(storeName) == -1)
					{
						throw new DfAdminException(IDfAdminException.DM_STORE_NOT_FOUND,
												   storeName, null, null);
					}
					else
					{
						appendString(s_farStoresParam,
									 farStores.getString(i));
					}
				}
			}
		}
		finally
		{
			// Closes the store query result on success and on a failed name alike.
			if (collection != null)
			{
				collection.close();
			}
		}
	}

	public IDfList getFarStores() throws DfException
	{
		IDfList retval = new DfList();
		int count = getValueCount(s_farStoresParam);

		for (int i = 0; i < count; i++)
		{
			retval.appendString(getRepeatingString(s_farStoresParam, i));
		}
		return retval;
	}

	public void setTurboBackingStore(String store) throws DfException
	{
		// Required: blank throws, then getStore must find a dm_store of that name.
		if ((store == null) || (store.length() == 0))
		{
			throw new DfAdminException(IDfAdminException.DM_VALUE_CANNOT_BLANK,
									   s_turboBackingStoreParam, null,
									   null);
		}
		else if (getStore(store) == null)
		{
			throw new DfAdminException(IDfAdminException.DM_STORE_NOT_FOUND, store,
									   null, null);
		}
		setString(s_turboBackingStoreParam, store);
	}

	public String getTurboBackingStore() throws DfException
	{
		String retval = getString(s_turboBackingStoreParam);
		return retval;
	}

	public void setRenditionBackingStore(String store) throws DfException
	{
		// Optional: null is stored without a store lookup.
		if ((store != null) && (getStore(store) == null))
		{
			throw new DfAdminException(IDfAdminException.DM_STORE_NOT_FOUND, store,
									   null, null);
		}
		setString(s_rendBackingStoreParam, store);
	}

	public String getRenditionBackingStore() throws DfException
	{
		String retval = getString(s_rendBackingStoreParam);
		return retval;
	}

	public void reinit() throws DfException
	{
		// Asks the session to reinitialise the server named by this object's object name.
		getSession().reInit(getObjectName());
	}

	/**
	 * Resolves defaultValue as a method, location or store name, depending on objectType, and
	 * writes it to attributeName only when a non-null id comes back. An objectType other than the
	 * three constants finds nothing and writes nothing.
	 */
	private void saveDefaultValue(String attributeName,
								  String defaultValue,
								  String objectType) throws DfException
	{
		IDfId defaultValueId = null;

		if (objectType.equals(s_dmMethod))
		{
			defaultValueId = DaAdminUtils.getMethodId(getSession(),
													  defaultValue);
		}
		else if (objectType.equals(s_dmLocation))
		{
			defaultValueId = DaAdminUtils.getLocationId(getSession(),
														defaultValue);
		}
		else if (objectType.equals(s_dmStore))
		{
			defaultValueId = getStore(defaultValue);
		}
		if ((defaultValueId != null) && (!defaultValueId.isNull()))
		{
			setString(attributeName, defaultValue);
		}
	}

	/**
	 * Fetches the server map for this session's repository through the client singleton on the
	 * first call only, passing the port as a string (1489 becomes "1489"). The cached map is
	 * returned afterwards, whatever arguments are given.
	 */
	@SuppressWarnings("deprecation")
	private IDfTypedObject getServerMap(String docBroker, int port) throws DfException
	{
		String docbaseName = getSession().getDocbaseName();

		if 	(m_serverMap == null)
		{
			IDfClient client = DfClient.getInstance();

			m_serverMap = client.getServerMapEx(docbaseName, null, docBroker,
							                             Integer.toString(port));
		}

		return m_serverMap;
	}

	/**
	 * Scans r_server_name for the first entry equal to this object's name, then copies host,
	 * version and process id from that same index, but only when r_last_status there is Open. A
	 * missing or non-open entry leaves the fields at null and -1.
	 */
	private void getServerMapAttr(String docBroker, int port) throws DfException
	{
		IDfTypedObject serverMap = getServerMap(docBroker, port);
		String  configName = getObjectName();
		int count = serverMap.getValueCount(s_serverNameParam);
		int index = -1;

		for (int i = 0; i < count; i++)
		{
			String serverName = serverMap.getRepeatingString(s_serverNameParam,
															 i);

			// Plain equals, so the match is exact and case-sensitive.
			if (serverName.equals(configName))
			{
				index = i;
				break;
			}
		}
		if (index != -1)
		{
			if (serverMap.getRepeatingString(s_lastStatusParam,
											 index).equals(s_open))
			{
			  m_hostName = serverMap.getRepeatingString(s_hostNameParam,
													      index);
			  m_serverVersion = serverMap.getRepeatingString(s_serverVersionParam,index);

        m_processId = serverMap.getRepeatingInt(s_processIDParam,
    											 index);
			}
		}
	}

	/**
	 * Looks up a dm_store by name through a quote-escaped qualification; callers treat a null
	 * result as a store that does not exist.
	 */
	private IDfId getStore(String store) throws DfException
	{
		IDfId retval = null;
		StringBuffer stringBuffer = new StringBuffer(512);

		stringBuffer.append("dm_store where name='");
		stringBuffer.append(DfUtil.escapeQuotedString(store));
		stringBuffer.append("'");
		retval = getSession().getIdByQualification(stringBuffer.toString());
		return retval;
	}

	/**
	 * Seeds projection targets from server.ini only when none are stored and the session's own
	 * server config is named after the repository; otherwise it returns without reading anything.
	 */
	private void loadProjectionTargets() throws DfException
	{
		IDfCollection collection = null;

		try
		{
			int count = getValueCount(s_projectionTargetsParam);

			if (count <= 0)
			{
				String docbaseName = getSession().getDocbaseName();
				IDfTypedObject serverConfig = getSession().getServerConfig();
				String serverConfigName = serverConfig.getString("object_name");

				if (serverConfigName.equals(docbaseName))
				{
					// Resolves the server.ini path on the server, then copies the file to a local
					// path so it can be read here; a null local path skips parsing.
					String filePath = getServerINIPath(getSession());
					String localFilePath = DaAdminUtils.getLocalFileFromServer(getSession(),
																			   filePath,
																			   null);

					if (localFilePath != null)
					{
						// If the line reader raises DfException, the whole file is read again with
						// plain Java streams.
						try
						{
						    parseServerIni(localFilePath);
						}
						catch (DfException ex)
						{
						    parseServerIniWithStream(localFilePath);
						}
					}
				}
			}
		}
		finally
		{
			if (collection != null)
			{
				collection.close();
			}
		}
	}

	/**
	 * Walks server.ini line by line. For each section whose header starts with the projection
	 * prefix, it collects host, port and proximity from the key = value lines up to the next such
	 * header or end of file. Non-primary sections that name a host are appended as enabled
	 * targets; port defaults to 1489 and proximity to 1.
	 */
	private void parseServerIni(String filePath) throws DfException
	{
		DfAdminReadFile readFile = new DfAdminReadFile(filePath);

		try
		{
			readFile.open();
			if (readFile != null)
			{
				String line  = readFile.readLine();
				boolean bGetHost = false;

			    // DocbrokerProjectionTarget must be before or at EOF.
			    while (line != null)
			    {
					// Only parse data out if we get a matching string
					 if (line.indexOf(s_docbrokerProjectionTarget) != -1)
					 {
					 	// The header must start with the prefix, not just contain it; a line that
					 	// merely contains it is passed over.
					 	if ( (line.substring(0, s_docbrokerProjectionTarget.length()).equals(s_docbrokerProjectionTarget)))
					 	{
							String parameter = null;
							String value     = null;
							String host      = null;
							int proximity    = 1;
							int port         = 1489;
							boolean isPrimary = false;
							String primaryProjectionTarget = "[DOCBROKER_PROJECTION_TARGET]";


							// The exact bracketed header marks the primary target, which is parsed
							// but never appended; a header with any suffix after the prefix is not
							// primary.
							if (line.substring(0, primaryProjectionTarget.length()).equals(primaryProjectionTarget))
							{
								isPrimary = true;
							}
							// The inner loop consumes the section body and stops at the next
							// header, leaving that header in line for the outer loop.
							line = readFile.readLine();
							while ((line != null) && (line.indexOf(s_docbrokerProjectionTarget) == -1))
							{
								line = line.trim();

								// Blank lines and lines that start with # are skipped.
								if ((line.length() > 0) && (!line.substring(0, 1).equals("#")))
								{
									// Splits on =, so host = hostA gives parameter host and value
									// hostA after trimming; parameter and value keep their last
									// values from line to line within a section.
									StringTokenizer st = new StringTokenizer(line, "=");

									// Possibility of mismatched tokens, need to check
									if (st.hasMoreTokens())
									{
										parameter = st.nextToken();
										parameter = parameter.trim();
									}
									if (st.hasMoreTokens())
									{
										value = st.nextToken();
										value = value.trim();
									}

									if ((parameter != null) && (value != null))
									{
										if (parameter.equals(s_host))
										{
											host = value;
										}
										else if (parameter.equals(s_port))
										{
											// A non-numeric value throws NumberFormatException,
											// which is not a DfException, so the stream fallback
											// in loadProjectionTargets does not catch it.
											port = Integer.valueOf(value);
										}
										else if (parameter.equals(s_proximity))
										{
											proximity = Integer.valueOf(value);
										}
									}
								}
								line = readFile.readLine();
							}// END WHILE
							// For example, host=hostA and port=1490 with no proximity line append
							// hostA, 1490, 1, the server.ini note, and enabled.
							if (host != null && !isPrimary)
							{
								appendHost(host, port, proximity,
									   	   s_serverNote, true);
							}
                            // Signals that line already holds the next unread line, so the read at
                            // the bottom is skipped and that header is examined on the next pass.
                            bGetHost = true;
					  	}
					 	else // if not properly formatted then skip to next line
					 	{
					 		bGetHost = false;
					 	}
					} else {// if no projection target, get the next line
					    bGetHost = false;
				    }

                    // Advance only when the current line was not consumed by a section.
                    if (! bGetHost) {
                        line = readFile.readLine();
                    }
                }
			}
		}
		finally
		{
			// Closes the reader even when parsing throws.
			if (readFile != null)
			{
				readFile.close();
			}
		}
	}

    /**
     * Applies the same parsing rules as parseServerIni to the whole file, read into memory and
     * split on newline characters.
     */
    private void parseServerIniWithStream(String filePath) throws DfException {
        byte[] buffer = new byte[4096];
        int realLen = 0;
        BufferedInputStream istream = null;
        ByteArrayOutputStream ostream = null;
        String data = null;

        try {
            ostream = new ByteArrayOutputStream();
            // Copies the file in 4096-byte chunks into the in-memory buffer.
            istream = new BufferedInputStream(new FileInputStream(filePath));
            while ((realLen = istream.read(buffer, 0, buffer.length)) != -1)
            {
                ostream.write(buffer, 0, realLen);
            }
            istream.close();

        } catch (Exception e)
        {
            // Read errors are printed and not rethrown; what was read, if anything, is parsed.
            e.printStackTrace();
        }
        // ostream is created before the file is opened, so it is non-null here even when opening
        // fails, in which case it yields an empty string; bytes are decoded with the platform
        // default charset.
        data =  ostream.toString();

        if (data != null )
        {
            // Splitting on \n alone leaves any carriage return on each line; trim removes it from
            // key lines, and the header checks look only at the start of the line.
            String[] arrLines = data.split("\n");
            String line = null;
            boolean bGetHost = false;

            if (arrLines != null && arrLines.length > 0)
            {

                // DocbrokerProjectionTarget must be before or at EOF.
               for (int i = 0; i < arrLines.length; i++)
               {
                    line = arrLines[i];

                   // Only parse data out if we get a matching string
                    if (line.indexOf(s_docbrokerProjectionTarget) != -1)
                    {
                        if ( (line.substring(0, s_docbrokerProjectionTarget.length()).equals(s_docbrokerProjectionTarget)))
                        {
                            String parameter = null;
                            String value     = null;
                            String host      = null;
                            int proximity    = 1;
                            int port         = 1489;
                            boolean isPrimary = false;
                            String primaryProjectionTarget = "[DOCBROKER_PROJECTION_TARGET]";


                            if (line.substring(0, primaryProjectionTarget.length()).equals(primaryProjectionTarget))
                            {
                                isPrimary = true;
                            }
                            // Reads the section body from the following line onward and breaks at
                            // the next header. The outer loop then reaches that header in turn,
                            // while the body lines it revisits never match and are skipped.
                            for (int j = i + 1; j < arrLines.length; j++)
                            {
                                line = arrLines[j];
                                if ((line != null) && (line.indexOf(s_docbrokerProjectionTarget) == -1))
                                {
                                    line = line.trim();

                                    if ((line.length() > 0) && (!line.substring(0, 1).equals("#")))
                                    {
                                        StringTokenizer st = new StringTokenizer(line, "=");

                                        // Possibility of mismatched tokens, need to check
                                        if (st.hasMoreTokens())
                                        {
                                            parameter = st.nextToken();
                                            parameter = parameter.trim();
                                        }
                                        if (st.hasMoreTokens())
                                        {
                                            value = st.nextToken();
                                            value = value.trim();
                                        }

                                        if ((parameter != null) && (value != null))
                                        {
                                            if (parameter.equals(s_host))
                                            {
                                                host = value;
                                            }
                                            else if (parameter.equals(s_port))
                                            {
                                                port = Integer.valueOf(value);
                                            }
                                            else if (parameter.equals(s_proximity))
                                            {
                                                proximity = Integer.valueOf(value);
                                            }
                                        }
                                    }
                                }
                                else // stop at the next projection target section
                                    break;
                            }
                            // As in the line parser, the primary section and sections without a
                            // host add nothing.
                            if (host != null && !isPrimary)
                            {
                                appendHost(host, port, proximity,
                                           s_serverNote, true);
                            }
                            bGetHost = true;
                        }
                        else // if not properly formatted then skip to next line
                        {
                            bGetHost = false;
                        }
                    } else {// if no projection target, get the next line
                        bGetHost = false;
                    }

               }

            }

        }
    }

	/**
	 * Runs the list-resources command obtained from the admin session and returns the
	 * server_init_file value of the last row, or null when no rows come back.
	 */
	private String getServerINIPath(IDfSession session) throws DfException
	{
		String retval = null;

		IDfCollection collection = null;

		try
		{
			IDaSession daSession = DaSession.getDaSession( session );
      IDfApplyListResources applyCommand = (IDfApplyListResources)daSession.getCommand( 114 );
			collection = applyCommand.execute( session );

			while (collection.next())
			{
				retval = collection.getString(s_serverInitFile);
			}
		}
		finally
		{
			if (collection != null)
			{
				// Closes the command's result even when reading a row throws.
				collection.close();
			}
		}
		return retval;
	}

    /**
     * Names and URIs are parallel attributes. A name already present keeps its old URI, so
     * changing a URI means removing the name first.
     */
    public void addAppServer(String name, String uri) throws DfException
    {
        int index = findString(s_appServerNameParam, name);
        if (index == -1)
        {
            appendString(s_appServerNameParam, name);
            appendString(s_appServerUriParam, uri);
        }
    }


    public void removeAppServer(String name) throws DfException
    {
        // Removes the same index from both attributes, keeping names and URIs paired.
        int index = findString(s_appServerNameParam, name);
        if (index != -1)
        {
            remove(s_appServerNameParam, index);
            remove(s_appServerUriParam, index);
        }
    }

    public String getAppServerUri(String name) throws DfException
    {
        String uri = null;

        int index = findString(s_appServerNameParam, name);
        if (index != -1)
        {
            // The URI is read at the index where the name was found, which relies on the two
            // attributes staying aligned.
            uri = getRepeatingString(s_appServerUriParam, index);
        }

        return uri;
    }


	/**
	 * Returns null, not an empty set, when no app server is stored.
	 */
	public IDfProperties getAppServers() throws DfException
	{
		IDfProperties retval = null;
		int count = getValueCount(s_appServerNameParam);

        if (count > 0)
        {
            retval = new DfProperties();

		    for (int i = 0; i < count; i++)
		    {
			    retval.putString(getRepeatingString(s_appServerNameParam, i),
						  	     getRepeatingString(s_appServerUriParam, i));
		    }
        }

		return retval;
	}


	public void setSMTPServer(String serverName) throws DfException
	{
		setString(s_smtpServerParam, serverName);
	}

	public String getSMTPServer() throws DfException
	{
        return getString(s_smtpServerParam);
	}

	public void setServerConfigAliasSet(String aliasSetName) throws DfException
	{
		// Starts from the null id, so a null name clears the alias set reference; a name that
		// resolves to no alias set throws before the write.
		IDfId aliasSetId = DfId.DF_NULLID;

		if (aliasSetName != null)
		{
			StringBuffer stringBuffer = new StringBuffer(512);

			stringBuffer.append("dm_alias_set where object_name='");
			stringBuffer.append(DfUtil.escapeQuotedString(aliasSetName));
			stringBuffer.append("'");

			aliasSetId = getSession().getIdByQualification(stringBuffer.toString());

			if (aliasSetId == null || aliasSetId.isNull())
			{
				throw new DfException(513,
                                      aliasSetName, null, null);
			}
		}
		setId(s_aliasSetIdParam, aliasSetId);
	}

	public String getServerConfigAliasSet() throws DfException
	{
		// Loads the alias set object to turn the stored id into its name; an unset or null id
		// returns null.
		IDfId aliasSetId = getId(s_aliasSetIdParam);
        String retval = null;

		if (aliasSetId != null && !aliasSetId.isNull())
		{
            IDfAliasSet aliasSet = (IDfAliasSet)getSession().getObject(aliasSetId);
			if (aliasSet == null)
			{
				throw new DfException(513,
                                      aliasSetId.getId(), null, null);
			}
            retval = aliasSet.getObjectName();
		}

		return retval;
	}

	public void setMailMethod(String mailMethodName) throws DfException
	{
        // Ignored when the type has no mail_method attribute. Otherwise, null is stored without a
        // lookup, and any other name must match a method.
        if (hasAttr(s_mailMethod))
        {
		    if (mailMethodName != null)
		    {
			    IDfId methodId = DaAdminUtils.getMethodId(getSession(),
													      mailMethodName);

			    if (methodId == null)
			    {
				    throw new DfException(513,
									      mailMethodName, null, null);
			    }
		    }
		    setString(s_mailMethod, mailMethodName);
        }
	}

	public String getMailMethod() throws DfException
	{
        // Unlike the codepage getters, a missing attribute throws, with this object's id as the
        // argument.
        if (hasAttr(s_mailMethod))
        {
		    return getString(s_mailMethod);
        }

        throw new DfException(584,
                              getObjectId().toString(), null, null);
	}

	/**
	 * Linear scan that returns the first index where both host and port match, or -1 for a null
	 * host or no match. For example, targets [a, a] with ports [1489, 1490] and the pair (a, 1490)
	 * give 1.
	 */
	private int findHostIndex(String host,
							  int port) throws DfException
	{
		int index = -1;

		if (host != null)
		{
			int valueCount = getValueCount(s_projectionTargetsParam);

			for (int j = 0; j < valueCount; j++)
			{
				if (getRepeatingString(s_projectionTargetsParam,
									   j).equals(host))
				{
					if (getRepeatingInt(s_projectionPortsParam,
										j) == port)
					{
						index = j;
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Appends one entry to the five core projection attributes and leaves the network location
	 * attributes as they are.
	 */
	private void appendHost(String host, int port, int proximity,
							String notes, boolean enable) throws DfException
	{
		appendString(s_projectionTargetsParam, host);
		appendInt(s_projectionPortsParam, port);
		appendInt(s_projectionProxvalParam, proximity);
		appendString(s_projectionNotesParam, notes);
		appendBoolean(s_projectionEnableParam, enable);
	}

}
