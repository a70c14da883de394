/*
 * Manages a federation object: a hidden sysobject that records its governing docbase and, in
 * parallel repeating attributes, each member docbase with its active flag, refresh time and status
 * keyword. Member edits are staged in memory: loadData fills m_members once from those attributes
 * plus a federation.cnt file fetched from the server, while additions and removals wait in
 * m_addMembers and m_removeMembers until save. save merges the three, rewrites the attributes,
 * writes one member:user:password:domain line per member as the object's content, creates or
 * updates a per-member ACL replication job and runs server methods to delete dropped members and
 * copy the file. revert drops the staged state, and destroy tears the federation and its jobs
 * down.
 */
package com.seldevia.admin.object;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.IDfAdminException;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.commands.admin.DfAdminCommand;
import com.seldevia.fc.commands.admin.IDfApplyDoMethod;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.admin.DfAdminReadFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * The implementation of IDfFederation.
 */

public class DfFederation extends DfSysObject implements IDfFederation
{

    /**
     * Names of the repeating attributes that save fills at matching indexes, one entry per member:
     * docbase name, active flag, refresh time and, in keywords, a status string.
     */
    private static final String s_memberDocbasesParam = "r_member_docbases";

    private static final String s_memberIsActiveParam = "r_member_is_active";

    private static final String s_memberRefreshParam = "r_member_refresh";

    /**
     * Governing-side attributes: whether the federation is active and which docbase governs it;
     * destroy only destroys the object when the latter equals the session's docbase.
     */
    private static final String s_governIsActiveParam = "r_govern_is_active";

    private static final String s_governDocbaseParam = "r_govern_docbase";

    private static final String s_objectNameParam = "object_name";

    private static final String s_federationNameParam = "r_federation_name";

    private static final String s_hostNameParam = "r_host_name";

    private static final String s_keywordsParam = "keywords";

    /**
     * Server method run at the end of save to copy the federation file, with the governing docbase
     * name, a populate flag and the codepage as arguments.
     */
    private static final String s_copyFedFile = "dm_CopyFedFile";

    private static final String s_resultParam = "result";

    private static final String s_dmDbo = "dm_dbo";

    private static final String s_dmAclSuperusers = "dm_acl_superusers";

    /**
     * Status written to keywords for every member on save; getMemberStatus returns s_noStatus only
     * for a stored member whose name is absent from r_member_docbases.
     */
    private static final String s_initialized = "INITIALIZED";

    private static final String s_noStatus = "NONE";

    private static final String s_isHiddenParam = "a_is_hidden";

    private static final String s_serverIni = "server.ini";

    /**
     * Content type given to the member file when save attaches it.
     */
    private static final String s_crtext = "crtext";

    /**
     * Server method that removeMembers runs per member with the federation file path and the
     * member name; a row with a non-zero method_return_val makes it throw.
     */
    private static final String s_dmDeleteMember = "dm_DeleteMember";

    private static final String s_methodReturnVal = "method_return_val";

    /**
     * Repeating attribute that setUserSubtypes replaces and getUserSubtypes copies out.
     */
    private static final String s_userSubtypesParam = "user_subtypes";

    private static final String s_docbaseNameParam = "r_docbase_name";

    private static final String s_docbaseDescriptionParam = "r_docbase_description";

    private static final String s_serverVersionParam = "r_server_version";

    private static final String s_docbaseIdParam = "r_docbase_id";

    /**
     * Codepage a newly created ACL replication job gets when createACLReplJob is handed none.
     */
    private static final String s_utf8 = "UTF-8";

    /**
     * Positions in each member's info list: 0 holds the active flag, 1 the refresh time and 2 the
     * login info, which loadData only appends when the federation file has a line for that member.
     */
    private static int ACTIVE = 0;

    private static int REFRESH = 1;

    private static int LOGIN = 2;

    /**
     * Codes for the isActive argument of saveFederationJob; USE_EXISTING_ACTIVE_STATE leaves the
     * job's active flag as it is.
     */
    private static int SET_ACTIVE = 0;

    private static int SET_INACTIVE = 1;

    private static int USE_EXISTING_ACTIVE_STATE = -1;

    /**
     * Held only in memory and reset by revert; it matters only when save creates the federation,
     * where it leaves dm_FederationUpdate inactive and sends a true populate flag to
     * dm_CopyFedFile.
     */
    private boolean m_governObjGlobal = false;

    /**
     * Members as stored on the object, keyed by docbase name; null means not yet loaded, and
     * loadData fills it once until revert sets it back to null.
     */
    private IDfProperties m_members = null;

    /**
     * Names staged for removal; removeMember only adds names already in m_members, so each entry
     * can be found there.
     */
    private IDfList m_removeMembers = null;

    /**
     * Members staged for addition that are not in m_members, each with an info list laid out by
     * ACTIVE, REFRESH and LOGIN.
     */
    private IDfProperties m_addMembers = null;

    /**
     * Directory for the temporary member files in save and loadData; while null,
     * File.createTempFile uses the platform's default temporary directory.
     */
    private File m_tempDir = null;

    //implementation of IDfFederation

    /**
     * Initializes the federation. Does nothing.
     *
     * @param session The session.
     * @param objectId The object id of the federation object.
     * @exception DfException if an error occurs.
     */
    public void initialize(IDfSession session, IDfId objectId) throws DfException
    {
    }

    /**
     * Sets the codepage of a federation.
     *
     * @param codepage The codepage.
     * @exception DfException The codepage cannot be set because of a server
     * error.
     */
    public void setCodepage(String codepage) throws DfException
    {
        // The codepage is kept in the special-app attribute, so getCodepage and save read it back
        // from there.
        setSpecialApp(codepage);
    }

    /**
     * Gets the codepage of a federation.
     *
     * @return The codepage.
     * @exception DfException The codepage cannot be retrieved because of a
     * server error.
     */
    public String getCodepage() throws DfException
    {
        return getSpecialApp();
    }

    /**
     * Requests that all objects in the metadata storage docbase be made
     * global.
     *
     * @param global The value.
     * @exception DfException The value cannot be set because of a server
     * error.
     */
    public void setAllGovernObjectsGlobal(boolean global) throws DfException
    {
        m_governObjGlobal = global;
    }

    /**
     * Whether objects in the metadata storage docbase will be made global.
     * @exception DfException An error occurred processing the server request.
     */
    public boolean isAllGovernObjectsGlobal() throws DfException
    {
        return m_governObjGlobal;
    }

    /**
     * Adds a member docbase to the federation. The login information is
     * written to the federation file when the federation is saved.
     *
     * @param memberName A Docbase name.
     * @param loginInfo The information of the login account within
     * memberName.
     * @exception DfException The member docbase cannot be added because of a
     * server error.
     */
    public void addMember(String memberName,
                          IDfLoginInfo loginInfo) throws DfException
    {
        // Loads first so the check against m_members sees the stored members.
        loadData();

        int index = -1;
        // Re-adding a name staged for removal cancels the removal; because removal only applies to
        // stored members, the branch below then finds it in m_members.
        if (m_removeMembers != null) {
            index = m_removeMembers.findStringIndex(memberName);
            if (index != -1)
                m_removeMembers.remove(index);
        }

        if (m_members != null && m_members.containsProperty(memberName)) {
            IDfList member = m_members.getList(memberName);
            // A stored member keeps its active flag and refresh time; only its login is replaced.
            member.set(LOGIN, loginInfo);
        }
        else {
            if (m_addMembers == null) {
                m_addMembers = new DfProperties();
            }

            if (!m_addMembers.containsProperty(memberName)) {
                // A new member starts inactive with the null date as refresh time, giving the list
                // [false, DF_NULLDATE, loginInfo].
                IDfList list = new DfList();
                list.appendBoolean(false);
                list.appendTime(DfTime.DF_NULLDATE);
                list.append(loginInfo);
                m_addMembers.put(memberName, list);
            }
            else {
                IDfList member = m_addMembers.getList(memberName);
                member.set(LOGIN, loginInfo);
            }
        }
    }

    /**
     * Checks whether a member exists in the federation.
     *
     * @param memberName Member to check.
     * @exception DfException The member name cannot be checked because of a
     * server error.
     */
    public boolean isMember(String memberName) throws DfException
    {
        loadData();

        boolean retval = false;

        // A name staged for removal reports false even while it is still in m_members.
        if (m_removeMembers == null || m_removeMembers.findStringIndex(memberName) == -1) {
            // have not been removed
            if (m_members != null)
                retval = m_members.containsProperty(memberName);
            if (!retval && m_addMembers != null)
                retval = m_addMembers.containsProperty(memberName);
        }

        return retval;
    }

    /**
     * Gets the list of all member docbases.
     * @exception DfException An error occurred processing the server request.
     */
    public IDfList getMembersNames() throws DfException
    {
        loadData();

        // Order: stored members minus removed ones, then staged additions. With stored A and B,
        // removed [B] and added C, the result is [A, C].
        IDfList retval = new DfList();
        if (m_members != null) {
            retval = m_members.getProperties();
        }

        if (m_removeMembers != null) {
            int count = m_removeMembers.getCount();

            for (int i = 0; i < count; i++) {
                // Every removed name was taken from m_members, so its index is found among the
                // stored names.
                int index = retval.findStringIndex(m_removeMembers.getString(i));
                retval.remove(index);
            }
        }

        if (m_addMembers != null) {
            IDfList addMembers = m_addMembers.getProperties();
            int count = addMembers.getCount();
            for (int i = 0; i < count; i++) {
                retval.appendString(addMembers.getString(i));
            }
        }

        return retval;
    }

    /**
     * Checks whether a member has been set active.
     * @param memberName A Docbase.
     * @exception DfException An error occurred processing the server request.
     */
    public boolean isMemberActive(String memberName) throws DfException
    {
        loadData();

        boolean retval = false;

        IDfList member = getMemberInfo(memberName);
        if (member != null) {
            // Staged additions report false until changed, since addMember creates them inactive.
            retval = member.getBoolean(ACTIVE);
        }

         return retval;
    }

    /**
     * Gets the time the governing docbase refreshes its information about
     * external member docbases (if specified).
     * @param memberName A Docbase.
     * @exception DfException An error occurred processing the server request.
     */
    public IDfTime getMemberRefreshTime(String memberName) throws DfException
    {
        loadData();

        IDfTime retval = null;

        IDfList member = getMemberInfo(memberName);
        if (member!= null) {
            // A staged addition returns DfTime.DF_NULLDATE; a name outside the federation or
            // staged for removal returns null.
            retval = member.getTime(REFRESH);
        }

        return retval;
    }

    /**
     * Gets the status of a member docbase, or NONE if no status is recorded
     * for it.
     * @param memberName A Docbase.
     * @exception DfException An error occurred processing the server request.
     */
    public String getMemberStatus(String memberName) throws DfException
    {
        loadData();

        // Stays null for staged additions, names staged for removal and names not in the
        // federation.
        String retval = null;

        if (m_members != null && m_members .containsProperty(memberName) &&
            (m_removeMembers == null ||
             (m_removeMembers != null &&
              m_removeMembers.findStringIndex(memberName) == -1))) {
            // The status sits in keywords at the same index as the name in r_member_docbases,
            // because save appends them side by side.
            int index = findString(s_memberDocbasesParam, memberName);
            if (index == -1) {
                retval = s_noStatus;
            }
            else {
                retval = getRepeatingString(s_keywordsParam, index);
            }
        }

        return retval;
    }

    /**
     * Changes the information about an external member of the federation.
     * @param memberName A Docbase.
     * @param loginInfo The information of a login account of memberName.
     * @exception DfException The member cannot be edited because of a server
     * error.
     */
    public void editMember(String memberName, IDfLoginInfo loginInfo)
        throws DfException
    {
        loadData();

        IDfList member = getMemberInfo(memberName);
        // Names not in the federation, or staged for removal, are left untouched without an error.
        if (member != null)
            member.set(LOGIN, loginInfo);
    }

    /**
     * Removes an external member docbase from a federation.
     * @param memberName A Docbase.
     * @exception DfException The member cannot be removed because of a server
     * error.
     */
    public void removeMember(String memberName) throws DfException
    {
        loadData();

        // A stored member is only marked, so save can run the server-side deletion; a staged
        // addition is simply dropped because nothing was saved for it yet.
        if (m_members != null && m_members.containsProperty(memberName)) {
            if (m_removeMembers == null) {
                m_removeMembers = new DfList();
            }
            if (m_removeMembers.findStringIndex(memberName) == -1)
                m_removeMembers.appendString(memberName);
        }
        else if (m_addMembers != null && m_addMembers.containsProperty(memberName)) {
            m_addMembers.remove(memberName);
        }
    }

    /**
     * Saves the federation, writes the member file as its content and runs
     * the dm_CopyFedFile method.
     * @exception DfException The federation cannot be saved because of a
     * server error.
     */
    public void save() throws DfException
    {
        loadData();

        // Read before anything is saved so the later steps know whether this save creates the
        // federation.
        boolean isNew = isNew();

        String codepage = getCodepage();

        // A codepage set through setCodepage is required; it is passed to every ACL replication
        // job and to dm_CopyFedFile.
        if (codepage == null)
            throw new DfAdminException(IDfAdminException.DM_FEDERATION_PROPERTIES_NOT_SET);

        // The federation object is hidden and guarded by the superuser ACL of the dm_dbo domain.
        setACLDomain(s_dmDbo);
        setACLName(s_dmAclSuperusers);
        setHidden(true);

        setString(s_governDocbaseParam, getSession().getDocbaseName());

        // Taken before the repeating attributes are cleared; the merged names, not the attributes,
        // drive the rebuild below.
        IDfList allMembers = getMembersNames();

        // All four parallel attributes are emptied together so the appends below keep their
        // indexes aligned.
        removeAll(s_memberDocbasesParam);
        removeAll(s_memberIsActiveParam);
        removeAll(s_memberRefreshParam);
        removeAll(s_keywordsParam);

        codepage = getCodepage();

        getSession().getLoginUserName();

        File tempFile = null;

        FileWriter writeFile = null;
        boolean isWritten = false;
        try {
            if (allMembers != null) {
                // The temporary file receives the new member file; it is attached as content later
                // and deleted after super.save.
                tempFile = File.createTempFile("federation", ".cnt", m_tempDir);
                writeFile =
                    new FileWriter(tempFile.getAbsolutePath());
                int count = allMembers.getCount();
                for (int i = 0; i < count; i++) {
                    IDfList list = null;
                    String memberName = allMembers.getString(i);
                    // Stored members take priority over staged additions; names staged for removal
                    // are already missing from allMembers.
                    if (m_members != null &&
                        m_members.containsProperty(memberName)) {
                        list = m_members.getList(memberName);
                    }
                    else if (m_addMembers != null &&
                             m_addMembers.containsProperty(memberName)) {
                        list = m_addMembers.getList(memberName);
                    }

                    if (list != null) {
                        appendString(s_memberDocbasesParam, memberName);
                        appendBoolean(s_memberIsActiveParam, list.getBoolean(ACTIVE));
                        appendTime(s_memberRefreshParam, list.getTime(REFRESH));
                        appendString(s_keywordsParam, s_initialized);

                        IDfLoginInfo memberLoginInfo = (IDfLoginInfo) list.get(LOGIN);

                        // Creates the member's ACL replication job if absent, or updates its
                        // codepage if it exists.
                        createACLReplJob(memberName, memberLoginInfo, codepage);

                        if (writeFile != null) {
                            // line format: member:user:password:domain
                            StringBuffer memberInfo = new StringBuffer(512);
                            // Example: member m1 with user u, password p and no domain gives the
                            // line m1:u:p: followed by CRLF; a member without login info gives m1:
                            // alone.
                            memberInfo.append(memberName);
                            memberInfo.append(":");
                            if (memberLoginInfo != null) {
                                memberInfo.append(memberLoginInfo.getUser());
                                memberInfo.append(":");
                                memberInfo.append(memberLoginInfo.getPassword());
                                memberInfo.append(":");
                                String memberDomain = memberLoginInfo.getDomain();
                                if (memberDomain != null && memberDomain.length() > 0)
                                    memberInfo.append(memberDomain);
                            }
                            memberInfo.append("\r\n");
                            writeFile.write(memberInfo.toString());
                        }
                    }
                }
                // Closed here so the content is complete before setFile; isWritten then tells the
                // finally block to keep the file.
                writeFile.close();
            }
            isWritten = true;
        }
        catch (IOException e) {
            throw new DfAdminException(IDfAdminException.DM_WRITE_FEDERATION_FAILED, e.getMessage(), null, null);
        }
        finally {
            // on an error the file, which holds the members' passwords, is closed and removed
            if (!isWritten && tempFile != null) {
                try {
                    if (writeFile != null) writeFile.close();
                }
                catch (IOException e) {
                }
                tempFile.delete();
            }
        }

        if (m_removeMembers != null) {
            int count = m_removeMembers.getCount();
            for (int i = 0; i < count; i++) {
                String removeMemberName = m_removeMembers.getString(i);
                StringBuffer stringBuffer = new StringBuffer(512);
                // Removed members' replication jobs are named dm_ACLRepl_ plus the member name,
                // with single quotes doubled for the DQL literal.
                stringBuffer.append("dm_job where object_name='dm_ACLRepl_");
                stringBuffer.append(escapeQuotes(removeMemberName));
                stringBuffer.append("'");
                IDfSysObject job = (IDfSysObject) getSession().getObjectByQualification(stringBuffer.toString());
                if (job != null) {
                    // The id is kept before destroy so the job's replica catalog rows can still be
                    // deleted by job_id.
                    String jobId = job.getObjectId().getId();
                    job.destroy();
                    stringBuffer = new StringBuffer(512);
                    stringBuffer.append("delete from dm_replica_catalog where job_id='");
                    stringBuffer.append(jobId);
                    stringBuffer.append("'");
                    IDfCollection collection = null;
                    try {
                        IDfQuery query = new DfQuery();
                        query.setDQL(stringBuffer.toString());
                        collection = query.execute(getSession(), IDfQuery.DF_EXEC_QUERY);
                    }
                    finally {
                        if (collection != null) collection.close();
                    }
                }
            }
            // after the lookups above, which need the members' replication jobs
            removeMembers(m_removeMembers);
        }

        // writeFile is only set when the member file was created, so null here means no new
        // content is attached.
        if (writeFile != null) {
            this.setContentType(s_crtext);
            setFile(tempFile.getAbsolutePath());
        }

        // super.save persists the attributes and content; the temporary file is deleted right
        // after, since its lines include passwords.
        super.save();

        if (tempFile != null) {
            tempFile.delete();
        }

        // Only the first save of a federation sets up the federation jobs, records the federation
        // name on the docbase config and reinitializes the server so it picks the name up.
        if (isNew) {
            // When all governing objects are to be made global, the update job is left inactive.
            if (m_governObjGlobal)
                saveFederationJob("dm_FederationUpdate", false, SET_INACTIVE);
            else
                saveFederationJob("dm_FederationUpdate", false, SET_ACTIVE);

            saveFederationJob("dm_FederationStatus", false, SET_ACTIVE);
            // These three jobs are hidden and keep whatever active state they already have.
            saveFederationJob("dm_FederationImport", true, USE_EXISTING_ACTIVE_STATE);
            saveFederationJob("dm_FederationExport", true, USE_EXISTING_ACTIVE_STATE);
            saveFederationJob("dm_FederationCopy", true, USE_EXISTING_ACTIVE_STATE);

            IDfSysObject docbaseConfig =
                (IDfSysObject) getSession().getObjectByQualification("dm_docbase_config");
            docbaseConfig.setString(s_federationNameParam, getObjectName());
            docbaseConfig.save();

            getSession().reInitEx(getSession().getServerConfig().getString(s_objectNameParam), true);
        }

        // Populate is true only for a new federation whose governing objects are to be made
        // global.
        boolean populate = m_governObjGlobal;
        if (!isNew)
            populate = false;

        // If getCommand yields null, the copy step is skipped without an error.
        IDfApplyDoMethod method =
            (IDfApplyDoMethod) DfAdminCommand.getCommand(106);

        if (method != null) {
            // Arguments are the governing docbase name, the populate flag and the codepage
            // separated by spaces.
            StringBuffer stringBuffer = new StringBuffer(512);
            stringBuffer.append(getSession().getDocbaseName());
            stringBuffer.append(" ");
            stringBuffer.append(DfUtil.toString(populate));
            stringBuffer.append(" ");
            stringBuffer.append(codepage);
            method.setMethod(s_copyFedFile);
            method.setArguments(stringBuffer.toString());
            IDfCollection collection = null;
            try {
                collection = method.execute(getSession());
                while (collection.next()) {
                    // Any row with a non-zero result aborts with DM_RUN_FED_METHOD_FAILED; the
                    // collection is still closed in finally.
                    if (collection.getInt(s_resultParam) != 0)
                        throw new DfAdminException(IDfAdminException.DM_RUN_FED_METHOD_FAILED);
                }
            }
            finally {
                if (collection != null) collection.close();
            }
        }
    }

    /**
     * Removes the members, deactivates the federation jobs, destroys the
     * federation object if this is its governing docbase and clears the
     * federation name, log and replica catalog.
     * @exception DfException An error occurred processing the server request.
     */
    public void destroy() throws DfException
    {
        loadData();
        // Members are removed through the server method only when a server.ini path can be found;
        // the steps below run either way.
        String serverIniPath = DaAdminUtils.getServerINIPath(getSession());
        int index = serverIniPath == null ? -1 : serverIniPath.lastIndexOf(s_serverIni);
        if (index != -1) {
            if (m_members != null) {
                IDfList members = m_members.getProperties();
                removeMembers(members);
            }
        }

        // Deactivates and hides the federation jobs and every per-member ACL replication job at
        // once by name pattern.
        String queryString = "update dm_job object set " +
            "is_inactive=true, set " + s_isHiddenParam + "=true " +
            "where object_name like 'dm_Federation%' Or object_name like 'dm_ACLRepl%'";
        IDfCollection collection = null;
        IDfQuery query = new DfQuery();
        query.setDQL(queryString);
        try {
            collection = query.execute(getSession(), IDfQuery.DF_EXEC_QUERY);
        }
        finally {
            if (collection != null) collection.close();
        }

        // Only the governing docbase destroys the object, and it saves the federation as inactive
        // first.
        if (getString(s_governDocbaseParam).equals(getSession().getDocbaseName())) {
            setBoolean(s_governIsActiveParam, false);
            super.save();
            super.destroy();
        }

        IDfSysObject docbaseConfig =
            (IDfSysObject) getSession().getObjectByQualification("dm_docbase_config");
        // Clearing the federation name and reinitializing the server detaches this docbase from
        // the federation even when the object was not destroyed here.
        docbaseConfig.setString(s_federationNameParam, null);
        docbaseConfig.save();

        getSession().reInitEx(docbaseConfig.getObjectName(), true);

        // Both tables are emptied without a filter, removing every federation log and replica
        // catalog row in the docbase.
        IDfCollection collection1 = null;
        try {
            query = new DfQuery();
            query.setDQL("delete from dm_federation_log");
            collection1 = query.execute(getSession(), IDfQuery.DF_EXEC_QUERY);
        }
        finally {
            if (collection1 != null) collection1.close();
        }
        try {
            query = new DfQuery();
            query.setDQL("delete from dm_replica_catalog");
            collection1 = query.execute(getSession(), IDfQuery.DF_EXEC_QUERY);
        }
        finally {
            if (collection1 != null) collection1.close();
        }
    }

    //helper methods
    private void loadData() throws DfException
    {
        // Runs only while m_members is null, so stored members are read once per load; revert sets
        // it back to null to force a reload.
        if (m_members == null) {

            m_members = new DfProperties();

            // A new object has no stored members, so it gets an empty map and the file is not
            // read.
            if (!isNew()) {
                int count = getValueCount(s_memberDocbasesParam);
                if (count > 0 && m_members == null) {
                    m_members = new DfProperties();
                }

                // Each stored member's list gets ACTIVE and REFRESH from the parallel attributes
                // at index i; LOGIN comes from the file below.
                for (int i = 0; i < count; i++) {
                    IDfList list = new DfList();
                    list.appendBoolean(getRepeatingBoolean(s_memberIsActiveParam, i));
                    list.appendTime(getRepeatingTime(s_memberRefreshParam, i));
                    m_members.putList(getRepeatingString(s_memberDocbasesParam, i),
                                      list);
                }

                String serverIniPath = DaAdminUtils.getServerINIPath(getSession());
                int index = serverIniPath == null ? -1 : serverIniPath.lastIndexOf(s_serverIni);
                if (index != -1) {
                    // The file lives beside server.ini, so /x/server.ini gives /x/federation.cnt;
                    // it is copied to a local temporary file before reading.
                    String federationPath = serverIniPath.substring(0, index) + "federation.cnt";

                    DfAdminReadFile readFile = null;
                    File tempFile = null;
                    try {
                        tempFile = File.createTempFile("federation", ".cnt", m_tempDir);
                        String filePath = tempFile.getAbsolutePath();
                        DaAdminUtils.getLocalFileFromServer(getSession(),
                                                            federationPath,
                                                            filePath);
                        readFile = new DfAdminReadFile(filePath);
                        readFile.open();

                        // each line: member:user:password:domain
                        String line = readFile.readLine();
                        while (line != null) {
                            // trim drops the CRLF that save writes. Example: m1:u:p: yields m1, u
                            // and p and leaves the domain unset; m1: alone yields only the name
                            // and a null login.
                            line = line.trim();
                            // StringTokenizer treats consecutive colons as one separator and never
                            // returns empty tokens.
                            StringTokenizer tokenizer = new StringTokenizer(line, ":");
                            String memberName = null;
                            IDfLoginInfo loginInfo = null;
                            int i = 0;
                            while (tokenizer.hasMoreTokens()) {
                                switch (i) {
                                    case 0:
                                        memberName = tokenizer.nextToken();
                                        break;
                                    case 1:
                                        if (loginInfo == null)
                                            loginInfo = new DfLoginInfo();
                                        loginInfo.setUser(tokenizer.nextToken());
                                        break;
                                    case 2:
                                        // Case 2 always follows case 1, so loginInfo already
                                        // exists here.
                                        loginInfo.setPassword(tokenizer.nextToken());
                                        break;
                                    case 3:
                                        loginInfo.setDomain(tokenizer.nextToken());
                                        break;
                                }
                                i++;
                            }
                            if (memberName != null) {
                                IDfList member = m_members.getList(memberName);
                                // Lines for names not stored on the object are ignored; the login
                                // becomes the LOGIN entry at index 2.
                                if (member != null) {
                                    member.append(loginInfo);
                                }
                            }
                            line = readFile.readLine();
                        }
                    }
                    catch (IOException e) {
                        // An I/O failure while fetching or reading the file is reported with
                        // DM_WRITE_FEDERATION_FAILED.
                        throw new DfAdminException(IDfAdminException.DM_WRITE_FEDERATION_FAILED, e.getMessage(), null, null);
                    }
                    finally {
                        if (readFile != null)
                            readFile.close();
                        // The local copy is deleted whether reading succeeded or not.
                        if (tempFile != null)
                            tempFile.delete();
                    }
                }
            }
        }
    }

    private void saveFederationJob(String jobName,
                                   boolean isHidden,
                                   int isActive) throws DfException
    {
        StringBuffer stringBuffer = new StringBuffer(512);
        stringBuffer.append("dm_job where object_name='");
        stringBuffer.append(jobName);
        stringBuffer.append("'");

        IDaSession daSession = DaSession.getDaSession(getSession());
        // A job that is not found is skipped without an error.
        IDfJob job = (IDfJob) daSession.getObjectByQualification(stringBuffer.toString());
        if (job != null) {
            job.setHidden(isHidden);
            // SET_INACTIVE clears the active flag, SET_ACTIVE sets it, and
            // USE_EXISTING_ACTIVE_STATE leaves it unchanged.
            if (isActive != USE_EXISTING_ACTIVE_STATE) {
                boolean active;
                if (isActive == SET_INACTIVE)
                    active = false;
                else
                    active = true;
                job.setActive(active);
            }

            IDfTime currentTime = new DfTime();

            // The job becomes due now and its schedule starts now.
            job.setNextInvocation(currentTime);
            job.setStartDate(currentTime);

            Date currentDate = currentTime.getDate();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(currentDate);
            // roll moves only the year field forward by eight, so a job saved in year N expires in
            // year N+8 with the other fields kept.
            calendar.roll(Calendar.YEAR, 8);

            Date next8YearDate = calendar.getTime();
            IDfTime next8Year = new DfTime(next8YearDate);

            job.setExpirationDate(next8Year);

            job.save();
        }
    }

    private void createACLReplJob(String memberName,
                                  IDfLoginInfo memberLoginInfo,
                                  String codepage) throws DfException
    {
        // Each member has its own job named dm_ACLRepl_ plus the member name; the job whose name
        // is the bare prefix serves as the template.
        StringBuffer objectName = new StringBuffer(512);
        objectName.append("dm_ACLRepl_");
        objectName.append(memberName);

        StringBuffer stringBuffer = new StringBuffer(512);
        stringBuffer.append("dm_job where object_name='");
        stringBuffer.append(escapeQuotes(objectName.toString()));
        stringBuffer.append("'");

        IDfId jobId = getSession().getIdByQualification(stringBuffer.toString());
        IDaSession daSession = DaSession.getDaSession(getSession());
        if (jobId == null || jobId.isNull()) {
            // copy the template job for this member
            jobId = getSession().getIdByQualification("dm_job where object_name='dm_ACLRepl_'");
            // Without a template job nothing is created and no error is raised.
            if (jobId != null && !jobId.isNull()) {
                IDfTypedObject serverConfig = getSession().getServerConfig();
                String hostName = serverConfig.getString(s_hostNameParam);

                IDfReplicationJob job = (IDfReplicationJob) daSession.getObject(jobId);

                // The fetched template is reverted, then renamed and reconfigured; saveAsNew below
                // stores the result as a new job.
                job.revert();
                job.setObjectName(objectName.toString());
                job.setSubject("Push Replication of External ACLs to " + memberName);
                // The new job starts inactive; destroy later deactivates every job matching
                // dm_ACLRepl%.
                job.setActive(false);
                job.setACLDomain(s_dmDbo);
                job.setACLName(s_dmAclSuperusers);
                job.setSpecialApp("4.1.0");

                StringBuffer argument = new StringBuffer(512);

                // Source and target docbroker are both this server's host name.
                job.setSourceDocbroker(hostName);

                String docbaseName = getSession().getDocbaseName();
                argument.setLength(0);
                // Docbase arguments take the form name.name, so source docbase docA gives
                // docA.docA.
                argument.append(docbaseName);
                argument.append(".");
                argument.append(docbaseName);
                job.setSourceDocbase(argument.toString());
                job.setSourceDocbaseUser(getSession().getLoginUserName());
                job.setTargetDocbroker(hostName);

                argument.setLength(0);
                argument.append(memberName);
                argument.append(".");
                argument.append(memberName);
                job.setTargetDocbase(argument.toString());
                // memberLoginInfo must be non-null on this path.
                job.setTargetDocbaseUser(memberLoginInfo.getUser());

                // The UTF-8 fallback applies only when a job is created; save passes the codepage
                // it has checked.
                if (codepage == null)
                    codepage = s_utf8;
                job.setCodePage(codepage);

                String memberOwnerDomain = memberLoginInfo.getDomain();
                if (memberOwnerDomain != null && memberOwnerDomain.length() > 0)
                    job.setTargetDomain(memberOwnerDomain);

                job.setHidden(true);

                job.saveAsNew(false);
            }
        }
        else {
            // An existing job is only saved when its codepage differs, so repeated saves leave
            // unchanged jobs alone.
            IDfReplicationJob job = (IDfReplicationJob) daSession.getObject(jobId);
            if (job != null) {
                String jobCodepage = job.getCodePage();
                if (!jobCodepage.equals(codepage)) {
                    job.setCodePage(codepage);
                    job.save();
                }
            }
        }
    }

    public void setUserSubtypes(IDfList userSubTypes) throws DfException
    {
        // Replaces the whole list; a null argument leaves it empty.
        removeAll(s_userSubtypesParam);

        if (userSubTypes != null) {
            int count = userSubTypes.getCount();
            for (int i = 0; i < count; i++) {
                String subType = userSubTypes.getString(i);
                appendString(s_userSubtypesParam, subType);
            }
        }
    }

    /**
     * Gets the list of dm_user subtypes stored on the federation.
     * @exception DfException An error occurred processing the server request.
     */
    public IDfList getUserSubtypes() throws DfException
    {
        // Returns a new list, empty when no subtypes are stored.
        IDfList retval = new DfList();
        int count = getValueCount(s_userSubtypesParam);
        for (int i = 0; i < count; i++) {
            String subType = getRepeatingString(s_userSubtypesParam, i);
            retval.appendString(subType);
        }
        return retval;
    }

    public void setFederationActive(boolean active) throws DfException
    {
        // The same flag that destroy clears before destroying the object.
        this.setBoolean(s_governIsActiveParam, active);
    }

    public boolean isFederationActive() throws DfException
    {
        return this.getBoolean(s_governIsActiveParam);
    }

    public void revert() throws DfException
    {
        // Staged removals and additions are emptied and m_members set to null so the next call
        // reloads stored members and the federation file; super.revert then restores the stored
        // attributes.
        if (m_removeMembers != null)
            m_removeMembers.removeAll();

        if (m_members != null)
            m_members.clear();

        if (m_addMembers != null)
            m_addMembers.clear();

        m_governObjGlobal = false;

        m_members = null;
        super.revert();
    }

    private IDfList getMemberInfo(String memberName) throws DfException
    {
        IDfList member = null;

        // Names staged for removal yield null; otherwise stored members take priority over staged
        // additions.
        if (m_removeMembers == null || (m_removeMembers != null &&
                                        m_removeMembers.findStringIndex(memberName) == -1)) {
            if (m_members != null && m_members.containsProperty(memberName)) {
                member = m_members.getList(memberName);
            }
            else if (m_addMembers != null && m_addMembers.containsProperty(memberName)) {
                member = m_addMembers.getList(memberName);
            }
        }
        return member;
    }

    /**
     * Doubles each single quote for a DQL string literal, so a'b becomes a''b; null stays null.
     */
    private static String escapeQuotes(String value)
    {
        if (value == null)
            return null;
        StringBuffer buffer = new StringBuffer(value.length() + 8);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'')
                buffer.append('\'');
            buffer.append(c);
        }
        return buffer.toString();
    }

    private void removeMembers(IDfList removeMemberList) throws DfException
    {
        // Does nothing when no server.ini path is found, so neither the member file nor the jobs
        // change.
        String serverIniPath = DaAdminUtils.getServerINIPath(getSession());
        int index = serverIniPath == null ? -1 : serverIniPath.lastIndexOf(s_serverIni);
        if (index != -1) {
            String federationPath = serverIniPath.substring(0, index) + "federation.cnt";

            int count = removeMemberList.getCount();
            // The command is fetched once and reused, with method and arguments reset for each
            // member.
            IDfApplyDoMethod method = (IDfApplyDoMethod)
                DfAdminCommand.getCommand(106);
            for (int i = 0; i < count; i++) {
                String removeMemberName = removeMemberList.getString(i);
                IDfCollection collection = null;
                try {
                    StringBuffer argument = new StringBuffer(512);
                    argument.append(federationPath);
                    argument.append(" ");
                    argument.append(removeMemberName);
                    method.setMethod(s_dmDeleteMember);
                    method.setArguments(argument.toString());

                    // A non-zero method_return_val stops the loop with an exception, leaving that
                    // member's job and any later members unprocessed.
                    collection = method.execute(getSession());
                    while (collection.next()) {
                        if (collection.getInt(s_methodReturnVal) != 0)
                            throw new DfAdminException(IDfAdminException.DM_DELETE_MEMEBER_FAILED, removeMemberName, null, null);
                    }
                    argument = new StringBuffer(512);
                    argument.append("dm_job where object_name='dm_ACLRepl_");
                    argument.append(escapeQuotes(removeMemberName));
                    argument.append("'");
                    IDfSysObject replicationJob = (IDfSysObject) getSession().getObjectByQualification(argument.toString());
                    // The member's replication job is destroyed only once the server method has
                    // succeeded.
                    if (replicationJob != null)
                        replicationJob.destroy();
                }
                finally {
                    if (collection != null) collection.close();
                }
            }
        }
    }

    /**
     * Sets an alternate directory path where this operation can be used to
     * store temporary file(s) during its operation.
     * @param tempDir The path to the temporary directory.
     */
    public void setTemporaryDirectory(String tempDir) throws DfException
    {
        // Used by the next createTempFile call in save or loadData.
        m_tempDir = new File(tempDir);
    }

}
