package com.seldevia.admin.object;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.IDaSession;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfTrace;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;

/**
 * The docbase configuration object.
 */
public class DfDocbaseConfig extends DfSysObject implements IDfDocbaseConfig
{

    /**
     * The constants below are the repository attribute names this object reads and writes through
     * the inherited typed getters and setters. Changing one changes which attribute is touched.
     */
    private final static String s_dbmsNameParam = "r_dbms_name";

    private final static String s_docbaseIdParam = "r_docbase_id";

    private final static String s_federationNameParam = "r_federation_name";

    private final static String s_securityModeParam = "security_mode";

    private final static String s_authProtocolParam = "auth_protocol";

    private final static String s_indexStoreParam = "index_store";

    private final static String s_folderSecurityParam = "folder_security";

    private final static String s_effectiveDateParam = "effective_date";

    private final static String s_macAccessProtocolParam = "mac_access_protocol";

    private final static String s_bpActionRunAsParam = "a_bpaction_run_as";

    private final static String s_richmediaEnabledParam = "richmedia_enabled";

    private final static String s_offlineSyncLevelParam = "offline_sync_level";

    private final static String s_offlineCheckinFlagParam = "offline_checkin_flag";

    /**
     * These are the stored string forms of the Macintosh access protocols, in the same order as
     * the integer constants NONE to NT.
     */
    private final static String s_none = "none";

    private final static String s_ushare = "ushare";

    private final static String s_double = "double";

    private final static String s_nt = "nt";

    private final static String s_server_version = "r_server_version";

    private final static String s_win = "Win";

    private final static String s_fourTwo = "4.2";

    private final static String s_auth_config = "dm_auth_config";

    private final static String s_domainRequired = "domain_required";

    private final static String s_ddLocalesParam = "dd_locales";

    private final static String s_wfPackageControlEnabled = "wf_package_control_enabled";

    public final static String s_dirUserSyncOnDemand = "dir_user_sync_on_demand";

    /**
     * Constant value for the Macintosh access protocol "none".
     */
    public final static int NONE = 0;

    /**
     * Constant value for the Macintosh access protocol "ushare".
     */
    public final static int USHARE = 1;

    /**
     * Constant value for the Macintosh access protocol "double".
     */
    public final static int DOUBLE = 2;

    /**
     * Constant value for the Macintosh access protocol "nt".
     */
    public final static int NT = 3;

    /**
     * String constant that indicates that the action should be performed as the
     * session user.
     */
    public final static String s_sessionUser = "session_user";

    /**
     * String constant that indicates that the action should be performed as a
     * user with Superuser privileges.
     */
    public final static String s_superuser = "superuser";

    /**
     * String constant that indicates that the action should be performed as the
     * lifecycle owner.
     */
    public final static String s_lifecycleOwner = "lifecycle_owner";

    /**
     * Constructor
     */
    public DfDocbaseConfig()
    {
    }

    /**
     * Performs no additional initialization.
     *
     * @param session
     * @param id
     * @throws DfException
     */
    public void initialize(IDfSession session, IDfId id) throws DfException
    {
    }

    /**
     * Get the docbase database name
     *
     * @return String
     * @throws DfException
     */
    public String getDataBaseName() throws DfException
    {
        // Each trace call is guarded by the level 2 check, so trace text and value conversions are
        // only built when tracing is on. Every traced method in this class follows the same
        // pattern.
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("getDataBaseName");

        String retval = getString(s_dbmsNameParam);

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(retval);

        return retval;
    }

    /**
     * Get the unique docbaseId
     *
     * @return int
     * @throws DfException
     */
    public int getDocbaseId() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("getCurrentStatus");

        int retval = getInt(s_docbaseIdParam);

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(DfUtil.toString(retval));

        return retval;
    }

    /**
     * Get Federation name
     *
     * @return String
     * @throws DfException
     */
    public String getFederationName() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("getFederationName");

        String retval = getString(s_federationNameParam);
        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(retval);

        return retval;
    }

    /**
     * Get the security mode
     *
     * @return String
     * @throws DfException
     */
    public String getSecurityMode() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("getSecurityMode");
        String retval = getString(s_securityModeParam);
        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(retval);
        return retval;
    }

    /**
     * Get the index store
     *
     * @return String
     * @throws DfException
     */
    public String getIndexStore() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("getIndexStore");

        String retval = getString(s_indexStoreParam);

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(retval);

        return retval;
    }

    /**
     * Sets the authorize protocol.
     *
     * @param protocol setting value
     * @throws DfException
     */
    public void setAuthorizeProtocol(String protocol) throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("setAuthorizeProtocol", protocol);

        setString(s_authProtocolParam, protocol);

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit();
    }

    /**
     * Get the authorize protocol setting
     *
     * @return String
     * @throws DfException
     */
    public String getAuthorizeProtocol() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("getAuthorizeProtocol");

        String retval = getString(s_authProtocolParam);

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(retval);

        return retval;
    }

    /**
     * Sets the folder security property value.
     *
     * @param security setting value
     * @throws DfException
     */
    public void setFolderSecurity(boolean security) throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("setFolderSecurity", DfUtil.toString(security));

        setBoolean(s_folderSecurityParam, security);

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit();
    }

    /**
     * Check the folder security property is enabled
     *
     * @return boolean value
     * @throws DfException
     */
    public boolean isFolderSecurity() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("isFolderSecurity");

        boolean retval = getBoolean(s_folderSecurityParam);
        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(DfUtil.toString(retval));

        return retval;
    }

    /**
     * Set the effective date.
     *
     * @param date setting value
     * @throws DfException
     */
    public void setEffectiveDate(IDfTime date) throws DfException
    {
        setTime(s_effectiveDateParam, date);
    }

    /**
     * Get the effective date
     *
     * @return IDfTime
     * @throws DfException
     */
    public IDfTime getEffectiveDate() throws DfException
    {
        return getTime(s_effectiveDateParam);
    }

    /**
     * Sets the Macintosh access protocol: NONE ("none"), USHARE ("ushare"),
     * DOUBLE ("double") or NT ("nt"). The value is only written when it differs
     * from the current one.
     *
     * @param protocol setting value
     * @throws DfException
     */
    public void setMacAccessProtocol(int protocol) throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("setMacAccessProtocol", protocol);

        // The stored string is mapped back to its integer so that an unchanged value is not
        // rewritten. A stored string that matches none of the four names counts as NONE.
        String lastProtocol = this.getMacAccessProtocol();
        int lastIntProtocol = NONE;

        if (lastProtocol.equals(s_none))
            lastIntProtocol = NONE;
        else if (lastProtocol.equals(s_ushare))
            lastIntProtocol = USHARE;
        else if (lastProtocol.equals(s_double))
            lastIntProtocol = DOUBLE;
        else if (lastProtocol.equals(s_nt))
            lastIntProtocol = NT;

        // Nothing is written when the requested value equals the current one. So setting NONE over
        // an unrecognized stored string leaves that string in place.
        if (lastIntProtocol != protocol)
        {
            if (protocol < NONE || protocol > NT)
                throw new DfException(513,
                        DfUtil.toString(protocol), null, null);

            // NONE is written as "none"; out-of-range values were refused above.
            String theProtocol = s_none;
            if (protocol == USHARE)
                theProtocol = s_ushare;
            else if (protocol == DOUBLE)
                theProtocol = s_double;
            else if (protocol == NT)
                theProtocol = s_nt;

            setString(s_macAccessProtocolParam, theProtocol);
        }
        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit();
    }

    /**
     * Get the Macintosh protocol
     *
     * @return String
     *         enum about mac protocol, <i>none</i>:0, <i>ushare</i>:1,
     *         <i>double</i>:2, <i>nt</i> 3
     * @throws DfException
     */
    public String getMacAccessProtocol() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("getMacAccessProtocol");

        String retval = getString(s_macAccessProtocolParam);

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(retval);

        return retval;
    }

    /**
     * Sets the user as whom actions run. A null name means the session user;
     * names other than the session user, superuser and lifecycle owner
     * constants must be existing users.
     *
     * @param userName setting value
     * @throws DfException
     */
    public void setRunActionAs(String userName) throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("setRunActionAs", userName);

        // A null name falls back to the session user keyword, so this method never writes null to
        // the attribute.
        if (userName == null)
            userName = s_sessionUser;

        // The three keywords are stored as they are. Any other name must resolve to an existing
        // user through the session.
        if (!userName.equals(s_sessionUser)
                && !userName.equals(s_superuser)
                && !userName.equals(s_lifecycleOwner))
        {
            if (getSession().getUser(userName) == null)
            {
                // Error 513 is raised before the attribute is written, so an unknown name leaves
                // the previous value unchanged.
                throw new DfException(513, userName, null, null);
            }
        }
        setString(s_bpActionRunAsParam, userName);

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit();
    }

    /**
     * Get the run-as user name
     *
     * @return String
     * @throws DfException
     */
    public String getRunActionAs() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("getRunActionAs");

        String retval = getString(s_bpActionRunAsParam);

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(retval);

        return retval;
    }

    /**
     * Specifies whether rich media is enabled.
     *
     * @param enable setting value
     * @throws DfException
     */
    public void setRichMediaEnabled(boolean enable) throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("setRichMediaEnabled", DfUtil.toString(enable));

        setBoolean(s_richmediaEnabledParam, enable);

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit();
    }

    /**
     * Get the rich media enabled setting value
     *
     * @return boolean
     * @throws DfException
     */
    public boolean isRichMediaEnabled() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("isRichMediaEnabled");

        boolean retval = getBoolean(s_richmediaEnabledParam);
        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(DfUtil.toString(retval));

        return retval;
    }

    /**
     * Asks the session to reinitialize with this config's object name.
     *
     * @throws DfException
     */
    public void reInit() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("reInit");

        getSession().reInit(this.getObjectName());

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit();
    }

    /**
     * Checks whether the server supports a domain map, i.e. it is a Windows
     * server of version 4.2 or later.
     *
     * @return boolean
     * @throws DfException
     */
    public boolean IsDomainMapExist() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("IsDomainMapExist");

        boolean retval = false;
        // The version string is read from the session's server config, not from this object.
        IDfTypedObject serverConfig = getSession().getServerConfig();
        String serverVersion = serverConfig.getString(s_server_version);

        // Both tests must pass: the version text must contain "Win", and its first three
        // characters must sort at or above "4.2" as text. For example, "5.3 ... Win32" has the
        // prefix "5.3", which compares greater and gives true. A prefix of "4.1" gives false.
        if (serverVersion.indexOf(s_win) != -1
                && serverVersion.substring(0, 3).compareTo(s_fourTwo) >= 0)
        {
            retval = true;
        }

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(DfUtil.toString(retval));
        return retval;
    }

    /**
     * Get the domain map, creating the dm_auth_config type and object if
     * they do not exist yet.
     *
     * @return IDfDomainMap
     * @throws DfException
     */
    public IDfDomainMap getDomainMap() throws DfException
    {
        if (DfTrace.s_traceLevel >= 2)
            traceAPI("getDomainMap");

        IDfDomainMap retval = null;
        IDfCollection collection = null;

        try
        {
            IDfId objectId = null;
            // The type is looked up first because the dm_auth_config object can only be found or
            // created once its type exists.
            IDfId typeId = getSession()
                    .getIdByQualification("dm_type where name='dm_auth_config'");
            IDaSession daSession = DaSession.getDaSession(getSession());

            // A missing type is created with three repeating columns of up to 20 characters each.
            // DfDomainMap reads and writes these columns together, index by index.
            if (typeId == null || typeId.isNull())
            {
                IDfQuery query = new DfQuery();
                query
                        .setDQL("create type dm_auth_config (domain_name char(20) repeating, primary_controller char(20) repeating, backup_controller char(20) repeating) supertype NULL PUBLISH");
                // The result collection is kept so the finally block can close it, whether or not
                // the later lookup or object creation throws.
                collection = query.execute(getSession(), IDfQuery.DF_EXEC_QUERY);
            }
            // The qualification names only the type. This returns the id of an existing
            // dm_auth_config object, or a null id when there is none.
            objectId = getSession().getIdByQualification(s_auth_config);

            // A new map object is created only when no existing one is found, so repeated calls
            // return the existing object once it can be found.
            if (objectId == null || objectId.isNull())
            {
                retval = (IDfDomainMap) daSession.newObject(s_auth_config);
            }
            else
            {
                retval = (IDfDomainMap) daSession.getObject(objectId);
            }
        }
        finally
        {
            if (collection != null)
            {
                collection.close();
            }
        }

        if (DfTrace.s_traceLevel >= 2)
            traceAPIExit(retval);

        return retval;
    }

    /*
     *  (non-Javadoc)
     * @see com.seldevia.admin.object.IDfDocbaseConfig#setDDLocales(IDfList)
     */
    public void setDDLocales(IDfList locales) throws DfException
    {
        // All existing values are removed first, so the given list replaces the stored locales
        // instead of adding to them. A null list leaves the attribute empty.
        this.removeAll(s_ddLocalesParam);
        if (locales != null)
        {
            int count = locales.getCount();
            for (int i = 0; i < count; i++)
            {
                // Entries are appended in list order, so entry i of the list becomes value i of
                // the attribute.
                appendString(s_ddLocalesParam, locales.getString(i));
            }
        }
    }

    /*
     *  (non-Javadoc)
     * @see com.seldevia.admin.object.IDfDocbaseConfig#getDDLocales()
     */
    public IDfList getDDLocales() throws DfException
    {
        // An empty attribute gives an empty list, never null.
        int count = getValueCount(s_ddLocalesParam);
        IDfList retval = new DfList();
        for (int i = 0; i < count; i++)
        {
            retval.appendString(getRepeatingString(s_ddLocalesParam, i));
        }
        return retval;
    }

    /*
     *  (non-Javadoc)
     * @see com.seldevia.admin.object.IDfDocbaseConfig#setSynchronizationLevel(int)
     */
    public void setSynchronizationLevel(int level) throws DfException
    {
        // The level is stored as given, with no range check here.
        setInt(s_offlineSyncLevelParam, level);
    }

    /*
     *  (non-Javadoc)
     * @see com.seldevia.admin.object.IDfDocbaseConfig#getSynchronizationLevel()
     */
    public int getSynchronizationLevel() throws DfException
    {
        return getInt(s_offlineSyncLevelParam);
    }

    /*
     *  (non-Javadoc)
     * @see com.seldevia.admin.object.IDfDocbaseConfig#setSyncCheckInSetting(int)
     */
    public void setSyncCheckInSetting(int setting) throws DfException
    {
        // The setting is stored as given, with no range check here.
        setInt(s_offlineCheckinFlagParam, setting);
    }

    /*
     *  (non-Javadoc)
     * @see com.seldevia.admin.object.IDfDocbaseConfig#getSyncCheckInSetting()
     */
    public int getSyncCheckInSetting() throws DfException
    {
        return getInt(s_offlineCheckinFlagParam);
    }

    /**
     * Sets the workflowPackageControlEnabled property if the attribute exists
     *
     * @param enabled
     *            value
     * @throws DfException
     */
    public void setWorkflowPackageControlEnabled(boolean enabled)
            throws DfException
    {
        // The attribute may be absent from this object's type. In that case the setter does
        // nothing, while the matching getter throws.
        if (this.hasAttr(s_wfPackageControlEnabled))
            setBoolean(s_wfPackageControlEnabled, enabled);
    }

    /**
     * Gets the workflowPackageControlEnabled property
     *
     * @return the workflowPackageControlEnabled
     * @throws DfException if the attribute does not exist
     */
    public boolean getWorkflowPackageControlEnabled() throws DfException
    {
        if (this.hasAttr(s_wfPackageControlEnabled))
            return getBoolean(s_wfPackageControlEnabled);
        // Error 584 is raised with this object's id when the attribute is absent; no default false
        // is returned.
        throw new DfException(584, this.getObjectId().toString(), null, null);
    }

    /**
     * Sets the dirUserSyncOnDemand property if the attribute exists
     *
     * @param enabled
     *            value
     * @throws DfException
     */
    public void setDirUserSyncOnDemand(boolean enabled) throws DfException
    {
        // When the attribute is absent from this object's type, the setter does nothing, while the
        // matching getter throws.
        if (this.hasAttr(s_dirUserSyncOnDemand))
            setBoolean(s_dirUserSyncOnDemand, enabled);
    }

    /**
     * Gets the dirUserSyncOnDemand property
     *
     * @return the dirUserSyncOnDemand
     * @throws DfException if the attribute does not exist
     */
    public boolean getDirUserSyncOnDemand() throws DfException
    {
        if (this.hasAttr(s_dirUserSyncOnDemand))
            return getBoolean(s_dirUserSyncOnDemand);
        // Error 584 is raised with this object's id when the attribute is absent; no default false
        // is returned.
        throw new DfException(584, this.getObjectId().toString(), null, null);
    }
}
