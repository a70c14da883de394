package com.seldevia.admin.object;

import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/** A class that represents DfReplicationJob object. */
public class DfReplicationJob extends DfJob implements IDfReplicationJob {
    // method arguments

    /**-restart_on_failure */
    private static final String s_restartOnFailure = "-restart_on_failure ";

    /**-restart_interval */
    private static final String s_restartInterval = "-restart_interval ";


    /**-master_docbase */
    private static final String s_masterDocbase = "-master_docbase ";

    /**-master_broker */
    private static final String s_masterBroker = "-master_broker ";

    /**-master_domain */
    private static final String s_masterDomain = "-master_domain ";

    /**-master_user */
    private static final String s_masterUser = "-master_user ";

    /**-master_folder */
    private static final String s_masterFolder = "-master_folder ";


    /**-replica_docbase */
    private static final String s_replicaDocbase = "-replica_docbase ";

    /**-replica_broker */
    private static final String s_replicaBroker = "-replica_broker ";

    /**-replica_domain */
    private static final String s_replicaDomain = "-replica_domain ";

    /**-replica_user */
    private static final String s_replicaUser = "-replica_user ";

    /**-replica_folder */
    private static final String s_replicaFolder = "-replica_folder ";

    /**-replica_owner */
    private static final String s_replicaOwner = "-replica_owner ";

    /**-replica_acl */
    private static final String s_replicaACL = "-replica_acl ";

    /**-replica_storage_area */
    private static final String s_replicaStorageArea = "-replica_storage_area ";


    /**-code_page */
    private static final String s_codePage = "-code_page ";


    /**-full_refresh */
    private static final String s_fullRefresh = "-full_refresh ";

    /**-fast_replication */
    private static final String s_fastReplication = "-fast_replication ";

    /**-fulltext_enabled */
    private static final String s_fulltextEnabled = "-fulltext_enabled ";

    /**-rep_mode */
    private static final String s_repMode = "-rep_mode ";

    /**-rep_option */
    private static final String s_repOption = "-rep_option ";

    /**-manual_data_transfer */
    private static final String s_manualDataTransfer = "-manual_data_transfer ";

    /**-objects_per_transfer */
    private static final String s_objectsPerTransfer = "-objects_per_transfer ";

    /**-transfer_operator */
    private static final String s_transferOperator = "-transfer_operator ";


    /**
     * These are the tokens compared for -fulltext_enabled on load, ignoring case.
     */
    private static final String s_true = "T";
    private static final String s_false = "F";
    /**
     * The -rep_mode and -rep_option values read and written by loadData and saveMethodArguments.
     * They must match on both sides, or a saved job reloads with a different setting.
     */
    private static final String s_federatedReplication = "FederatedReplication";
    private static final String s_externalReplication = "ExternalReplication";
    private static final String s_preserveSecurity = "PreserveSecurity";
    private static final String s_remapSecurity = "RemapSecurity";

    
    /**
     * The method name the job is given on every save.
     */
    private static final String s_replicateFolder = "replicate_folder";

    private static final String s_aSpecialApp = "a_special_app";

    private static final String s_aSpecialAppVer = "4.1.0";

    /**
     * The name of repository property
     */
    private static final String s_serverVersion = "r_server_version";

    /**
     * The platform
     */
    private static final String s_win = "Win";

    /**master_password */
    private static final String s_masterPassword = "master_password";

    /**replica_password */
    private static final String s_replicaPassword = "replica_password";


    //fulltext_enabled
    /**Same as source */
    public static final int SAME_AS_SOURCE = 0;

    /**Yes */
    public static final int ALL_POSSIBLE   = 1;

    /**None */
    public static final int NONE           = 2;    

    //-rep_mode
    /**Federated */
    public static final int FEDERATED       = 0;

    /**CrossFederated */
    public static final int CROSS_FEDERATED = 1;

    //-rep_option
    /**Preserve security*/
    public static final int PRESERVE = 0;

    /**Remap security*/
    public static final int REMAP = 1;

    /**
     * Set only at the end of loadData, so that repeated initialize calls do not parse the
     * arguments again over unsaved changes.
     */
    private boolean     m_isLoaded = false;
    /**
     * Loads the method arguments of an existing job, or sets the defaults for a new one.
     * @param session  Documentum session
     * @param objectId The object id.
     * @throws DfException
     */
    @Override
    public void initialize(IDfSession session, IDfId objectId)
            throws DfException
    {
        // A null or null-valued id means a new job with nothing to parse, so defaults are stored
        // under the same keys the getters read.
        if (objectId == null || objectId.isNull())
        {
            // Only the flag and numeric options get defaults. The string settings stay unset and
            // are therefore left out on save.
            m_properties.putBoolean(s_restartOnFailure, false);
            // A new job waits 5 between restarts and sends 1000 objects per transfer.
            m_properties.putInt(s_restartInterval, 5);
            m_properties.putBoolean(s_fullRefresh, false);
            m_properties.putBoolean(s_fastReplication, false);
            // A new job starts with NONE, while a loaded job with no -fulltext_enabled argument
            // becomes SAME_AS_SOURCE.
            m_properties.putInt(s_fulltextEnabled, NONE);
            m_properties.putInt(s_repMode, CROSS_FEDERATED);
            m_properties.putInt(s_repOption, PRESERVE);
            m_properties.putBoolean(s_manualDataTransfer, false);
            m_properties.putInt(s_objectsPerTransfer, 1000);
        }
        else
        {
            loadData();
        }
    }

    //Start-----Properties for replication internal method arguments

    /**
     * Specifies whether the job continues to run if an error occurs while replicating objects.
     */
    public void setRestartOnFailure(boolean restart) throws DfException
    {
        m_properties.putBoolean(s_restartOnFailure, restart);
    }

    /**
     * Specifies whether the job continues to run if an error occurs while replicating objects.
     */
    public boolean isRestartOnFailure() throws DfException
    {
        boolean retval = m_properties.getBoolean(s_restartOnFailure);
        return retval;
    }

    /**
     * The interval the job waits before continuing after an error occurs.
     */
    public void setRestartInterval(int interval) throws DfException
    {
        m_properties.putInt(s_restartInterval, interval);
    }

    /**
     * The interval the job waits before continuing after an error occurs.
     */
    public int getRestartInterval() throws DfException
    {
        int retval = m_properties.getInt(s_restartInterval);
        return retval;
    }

    /**
     * The name of the source docbase
     */
    public void setSourceDocbase(String docbase) throws DfException
    {
        m_properties.putString(s_masterDocbase, docbase);
    }

    /**
     * The name of the source docbase
     */
    public String getSourceDocbase() throws DfException
    {
        String retval = m_properties.getString(s_masterDocbase);
        return retval;
    }

    /**
     * The source docbroker.
     */
    public void setSourceDocbroker(String docbroker) throws DfException
    {
        m_properties.putString(s_masterBroker, docbroker);
    }

    /**
     * The source docbroker.
     */
    public String getSourceDocbroker() throws DfException
    {
        String retval = m_properties.getString(s_masterBroker);
        return retval;
    }

    /**
     * The source domain.
     */
    public void setSourceDomain(String domain) throws DfException
    {
        m_properties.putString(s_masterDomain, domain);
    }

    /**
     * The source domain.
     */
    public String getSourceDomain() throws DfException
    {
        String retval = m_properties.getString(s_masterDomain);
        return retval;
    }
    /**
     * Specifies the source docbase user.
     */
    public void setSourceDocbaseUser(String userName) throws DfException
    {
        m_properties.putString(s_masterUser, userName);
    }

    /**
     * Specifies the source docbase user.
     */
    public String getSourceDocbaseUser() throws DfException
    {
        String retval = m_properties.getString(s_masterUser);
        return retval;
    }

    /**
     * The password for the source docbase user.
     */
    public void setSourceDocbasePassword(String password) throws DfException
    {
        m_properties.putString(s_masterPassword, password);
    }

    /**
     * The password for the source docbase user.
     */
    public String getSourceDocbasePassword() throws DfException
    {
        String retval = m_properties.getString(s_masterPassword);
        return retval;
    }

    /**
     * The path of the source docbase
     */
    public void setSourceDocbasePath(String path) throws DfException
    {
        m_properties.putString(s_masterFolder, path);
    }

    /**
     * The path of the source docbase
     */
    public String getSourceDocbasePath() throws DfException
    {
        String retval = m_properties.getString(s_masterFolder);
        return retval;
    }

    /**
     * The name of the target docbase
     */
    public void setTargetDocbase(String docbase) throws DfException
    {
        m_properties.putString(s_replicaDocbase, docbase);
    }

    /**
     * The name of the target docbase
     */
    public String getTargetDocbase() throws DfException
    {
        String retval = m_properties.getString(s_replicaDocbase);
        return retval;
    }

    /**
     * The target docbroker.
     */
    public void setTargetDocbroker(String docbroker) throws DfException
    {
        m_properties.putString(s_replicaBroker, docbroker);
    }

    /**
     * The target docbroker.
     */
    public String getTargetDocbroker() throws DfException
    {
        String retval = m_properties.getString(s_replicaBroker);
        return retval;
    }

    /**
     * The target domain.
     */
    public void setTargetDomain(String domain) throws DfException
    {
        m_properties.putString(s_replicaDomain, domain);
    }

    /**
     * The target domain.
     */
    public String getTargetDomain() throws DfException
    {
        String retval = m_properties.getString(s_replicaDomain);
        return retval;
    }
    /**
     * Specifies the target docbase user.
     */
    public void setTargetDocbaseUser(String userName) throws DfException
    {
        m_properties.putString(s_replicaUser, userName);
    }

    /**
     * Specifies the target docbase user.
     */
    public String getTargetDocbaseUser() throws DfException
    {
        String retval = m_properties.getString(s_replicaUser);
        return retval;
    }

    /**
     * The password for the target docbase user.
     */
    public void setTargetDocbasePassword(String password) throws DfException
    {
        m_properties.putString(s_replicaPassword, password);
    }

    /**
     * The password for the target docbase user.
     */
    public String getTargetDocbasePassword() throws DfException
    {
        String retval = m_properties.getString(s_replicaPassword);
        return retval;
    }

    /**
     * The path of the target docbase
     */
    public void setTargetDocbasePath(String path) throws DfException
    {
        m_properties.putString(s_replicaFolder, path);
    }

    /**
     * The path of the target docbase
     */
    public String getTargetDocbasePath() throws DfException
    {
        String retval = m_properties.getString(s_replicaFolder);
        return retval;
    }

    /**
     * The owner name for the replica objects
     */
    public void setTargetOwnerName(String ownerName) throws DfException
    {
        m_properties.putString(s_replicaOwner, ownerName);
    }

    /**
     * The owner name for the replica objects
     */
    public String getTargetOwnerName() throws DfException
    {
        String retval = m_properties.getString(s_replicaOwner);
        return retval;
    }

    /**
     * The ACL name for the replica objects.
     */
    public void setTargetACLName(String aclName) throws DfException
    {
        m_properties.putString(s_replicaACL, aclName);
    }

    /**
     * The ACL name for the replica objects.
     */
    public String getTargetACLName() throws DfException
    {
        String retval = m_properties.getString(s_replicaACL);
        return retval;
    }

    /**
     * The storage area name for the replica documents.
     */
    public void setStorageArea(String storageArea) throws DfException
    {
        m_properties.putString(s_replicaStorageArea, storageArea);
    }

    /**
     * The storage area name for the replica documents.
     */
    public String getStorageArea() throws DfException
    {
        String retval = m_properties.getString(s_replicaStorageArea);
        return retval;
    }


    /**
     * Defines the code page for the replication job.
     */
    public void setCodePage(String codePage) throws DfException
    {
        m_properties.putString(s_codePage, codePage);
    }

    /**
     * Defines the code page for the replication job.
     */
    public String getCodePage() throws DfException
    {
        String retval = m_properties.getString(s_codePage);
        return retval;
    }

    /**
     * Specifies whether to replicate all objects in the source, whether or not they were already replicated.
     */
    public void setFullRefresh(boolean refresh) throws DfException
    {
        m_properties.putBoolean(s_fullRefresh, refresh);
    }

    /**
     * Specifies whether to replicate all objects in the source, whether or not they were already replicated.
     */
    public boolean isFullRefresh() throws DfException
    {
        boolean retval = m_properties.getBoolean(s_fullRefresh);
        return retval;
    }

    /**
     * Specifies whether the job is going to run in rapid replication mode.
     */
    public void setRapidReplication(boolean rapidReplication) throws DfException
    {
        m_properties.putBoolean(s_fastReplication, rapidReplication);
    }

    /**
     * Specifies whether the job is going to run in rapid replication mode.
     */
    public boolean isRapidReplication() throws DfException
    {
        boolean retval = m_properties.getBoolean(s_fastReplication);
        return retval;
    }

    /**
     * Specifies whether the objects in the full-text index repository will be indexed.
     * @see #getFullTextIndexing()
     */
    public void setFullTextIndexing(int option) throws DfException
    {
        m_properties.putInt(s_fulltextEnabled, option);
    }

    /**
     * Specifies whether the objects in the full-text index repository will be indexed.
     * @see #setFullTextIndexing(int)
     */
    public int getFullTextIndexing() throws DfException
    {
        int retval = m_properties.getInt(s_fulltextEnabled);
        return retval;
    }

    /**
     * The replication mode, FEDERATED or CROSS_FEDERATED.
     * @see #getReplicationMode()
     */
    public void setReplicationMode(int mode) throws DfException
    {
        m_properties.putInt(s_repMode, mode);
    }

    /**
     * The replication mode, FEDERATED or CROSS_FEDERATED.
     * @see #setReplicationMode(int)
     */
    public int getReplicationMode() throws DfException
    {
        int retval = m_properties.getInt(s_repMode);
        return retval;
    }

    /**
     * The security option, PRESERVE or REMAP.
     * @see #getSecurityOption()
     */
    public void setSecurityOption(int option) throws DfException
    {
        m_properties.putInt(s_repOption, option);
    }

    /**
     * The security option, PRESERVE or REMAP.
     * @see #setSecurityOption(int)
     */
    public int getSecurityOption() throws DfException
    {
        int retval = m_properties.getInt(s_repOption);
        return retval;
    }

    /**
     * Specifies how many objects are passed in each content transfer.
     * @see #setObjectsPerTransfer(int)
     */
    public int getObjectsPerTransfer() throws DfException
    {
        int retval = m_properties.getInt(s_objectsPerTransfer);
        return retval;
    }

    /**
     * Specifies how many objects are passed in each content transfer.
     * @see #getObjectsPerTransfer()
     */
    public void setObjectsPerTransfer(int objectsPerTransfer) throws DfException
    {
        m_properties.putInt(s_objectsPerTransfer, objectsPerTransfer);
    }

    /**
     * Specifies whether an operator manually transfers the content files.
     */
    public void setManualTransfer(boolean manualTransfer) throws DfException
    {
        m_properties.putBoolean(s_manualDataTransfer, manualTransfer);
    }

    /**
     * Specifies whether an operator manually transfers the content files.
     */
    public boolean isManualTransfer() throws DfException
    {
        boolean retval = m_properties.getBoolean(s_manualDataTransfer);
        return retval;
    }

    /**
     * Specifies the name of the operator.
     */
    public void setTransferOperator(String operator) throws DfException
    {
        m_properties.putString(s_transferOperator, operator);
    }

    /**
     * Specifies the name of the operator.
     */
    public String getTransferOperator() throws DfException
    {
        String retval = m_properties.getString(s_transferOperator);
        return retval;
    }

    private void loadData() throws DfException
    {
        // Loading runs once per instance. A new object returns before the flag is set, so a later
        // call after the first save can still load.
        if (m_isLoaded)
            return;
        if (isNew())
            return;
        IDfList methodArguments = super.getMethodArguments();
        // With no argument list, the properties keep whatever they held before, and the object is
        // still marked loaded.
        if (methodArguments != null)
        {
            int count = methodArguments.getCount();
            String fullTextIndexing = null;
            for (int i = 0; i < count; i++)
            {
                // Null entries are skipped instead of failing on indexOf.
                String argu = methodArguments.getString(i);
                if (argu == null)
                    continue;
                // Each argument has the form "-name value". Cutting just after the first space
                // keeps the trailing space in the parameter, so it matches the key constants
                // exactly ("-restart_interval 5" gives "-restart_interval " and "5"). If there is
                // no space, indexOf gives -1, the parameter is "" and the whole text becomes the
                // value, which lands in the string branch below.
                int index = argu.indexOf(' ');
                String parameter = argu.substring(0, index + 1);
                String value = argu.substring(index + 1);
                if (parameter.equals(s_restartOnFailure) ||
                    parameter.equals(s_fullRefresh) ||
                    parameter.equals(s_fastReplication) ||
                    parameter.equals(s_manualDataTransfer))
                {
                    m_properties.putBoolean(parameter, DfUtil.toBoolean(value));
                }
                else if (parameter.equals(s_restartInterval) ||
                         parameter.equals(s_objectsPerTransfer))
                {
                    m_properties.putInt(parameter, DfUtil.toInt(value));
                }
                else if (parameter.equals(s_fulltextEnabled))
                {
                    fullTextIndexing = value;
                }
                else if (parameter.equals(s_repMode))
                {
                    // Only the exact text "FederatedReplication" gives FEDERATED. Every other
                    // value, including the "ExternalReplication" written on save, gives
                    // CROSS_FEDERATED.
                    int replicationMode = DfReplicationJob.CROSS_FEDERATED;
                    if (value.equals(s_federatedReplication))
                    {
                        replicationMode = DfReplicationJob.FEDERATED;
                    }
                    else
                    {
                        replicationMode = DfReplicationJob.CROSS_FEDERATED;
                    }
                    m_properties.putInt(parameter, replicationMode);
                }
                else if (parameter.equals(s_repOption))
                {
                    int securityOption = DfReplicationJob.PRESERVE;
                    // Only the exact text "PreserveSecurity" gives PRESERVE. Anything else,
                    // "RemapSecurity" included, gives REMAP.
                    if (value.equals(s_preserveSecurity))
                    {
                        securityOption = DfReplicationJob.PRESERVE;
                    }
                    else
                    {
                        securityOption = DfReplicationJob.REMAP;
                    }
                    m_properties.putInt(parameter, securityOption);
                }
                else
                {
                    // Every other argument is stored as a string under its parameter text,
                    // trailing space included, so the getters that use the same constants find it.
                    m_properties.putString(parameter, value);
                }
            }
            // The -fulltext_enabled argument is decoded only after the loop, so that its absence
            // can be told apart. No argument gives SAME_AS_SOURCE, "T" or "F" in any case gives
            // ALL_POSSIBLE or NONE, and any other text stays NONE.
            int fullTextEnabled = NONE;
            if (fullTextIndexing == null)
            {
                fullTextEnabled = DfReplicationJob.SAME_AS_SOURCE;
            }
            else if (fullTextIndexing.equalsIgnoreCase(s_true))
            {
                fullTextEnabled = DfReplicationJob.ALL_POSSIBLE;
            }
            else if (fullTextIndexing.equalsIgnoreCase(s_false))
            {
                fullTextEnabled = DfReplicationJob.NONE;
            }
            m_properties.putInt(s_fulltextEnabled, fullTextEnabled);
        }
        m_isLoaded = true;
    }
    /**
     * Builds the method arguments of the job from its properties and saves the docbase passwords.
     */
    @Override
    protected void saveMethodArguments() throws DfException
    {
        // A fresh list is built on every save, so arguments of the stored object that this class
        // does not know are not carried over.
        IDfList methodArguments = new DfList();
        appendBoolMethodArgu(methodArguments, s_restartOnFailure);
        appendIntMethodArgu(methodArguments, s_restartInterval);
        // The numeric arguments are written whatever their value, unlike the string ones, which
        // are dropped when empty.
        appendIntMethodArgu(methodArguments, s_objectsPerTransfer);
        String sourceDocbase = getSourceDocbase();
        // All source settings are written only when a source docbase name is set. Otherwise
        // broker, domain, user and folder are left out even if they have values.
        if (sourceDocbase != null && sourceDocbase.length() > 0)
        {
            appendStringMethodArgu(methodArguments, s_masterDocbase);
            appendStringMethodArgu(methodArguments, s_masterBroker);
            appendStringMethodArgu(methodArguments, s_masterDomain);
            appendStringMethodArgu(methodArguments, s_masterUser);
            appendStringMethodArgu(methodArguments, s_masterFolder);
            // The source password never goes into the method arguments. It is saved separately
            // under the source docbase name, and only when that name is non-empty and a password
            // was set.
            if (m_properties.containsProperty(s_masterPassword))
            {
                DaAdminUtils.savePassword(getSession(), sourceDocbase, m_properties.getString(s_masterPassword));
            }
        }
        String targetDocbase = getTargetDocbase();
        // All target settings, like the source ones, are written only when a target docbase name
        // is set. The password is then saved under the target docbase name.
        if (targetDocbase != null && targetDocbase.length() > 0)
        {
            appendStringMethodArgu(methodArguments, s_replicaDocbase);
            appendStringMethodArgu(methodArguments, s_replicaBroker);
            appendStringMethodArgu(methodArguments, s_replicaDomain);
            appendStringMethodArgu(methodArguments, s_replicaUser);
            appendStringMethodArgu(methodArguments, s_replicaFolder);
            appendStringMethodArgu(methodArguments, s_replicaOwner);
            appendStringMethodArgu(methodArguments, s_replicaACL);
            appendStringMethodArgu(methodArguments, s_replicaStorageArea);
            if (m_properties.containsProperty(s_replicaPassword))
            {
                DaAdminUtils.savePassword(getSession(), targetDocbase, m_properties.getString(s_replicaPassword));
            }
        }
        // The code page and transfer operator are written only when set, because appendMethodArgus
        // drops empty values.
        appendStringMethodArgu(methodArguments, s_codePage);
        appendBoolMethodArgu(methodArguments, s_fullRefresh);
        appendBoolMethodArgu(methodArguments, s_fastReplication);
        int fullTextEnabled = getFullTextIndexing();
        // SAME_AS_SOURCE writes no -fulltext_enabled argument at all, and loadData reads that
        // absence back as SAME_AS_SOURCE. Any other value outside NONE and ALL_POSSIBLE is
        // likewise dropped.
        if (fullTextEnabled == NONE)
        {
            appendMethodArgus(methodArguments, s_fulltextEnabled, DfUtil.toString(false));
        }
        else if (fullTextEnabled == ALL_POSSIBLE)
        {
            appendMethodArgus(methodArguments, s_fulltextEnabled, DfUtil.toString(true));
        }

        int replicationMode = getReplicationMode();
        // Any mode other than FEDERATED is saved as "ExternalReplication", which loadData maps
        // back to CROSS_FEDERATED.
        if (replicationMode == FEDERATED)
        {
            appendMethodArgus(methodArguments, s_repMode, s_federatedReplication);
        }
        else
        {
            appendMethodArgus(methodArguments, s_repMode, s_externalReplication);
        }
        int securityOption = getSecurityOption();

        // Any option other than PRESERVE is saved as "RemapSecurity", so out-of-range values come
        // back as REMAP after a reload.
        if (securityOption == PRESERVE)
        {
            appendMethodArgus(methodArguments, s_repOption, s_preserveSecurity);
        }
        else
        {
            appendMethodArgus(methodArguments, s_repOption, s_remapSecurity);
        }

        appendBoolMethodArgu(methodArguments, s_manualDataTransfer);
        appendStringMethodArgu(methodArguments, s_transferOperator);
        // These fields are written on every save, whatever values the object held before.
        setString(s_aSpecialApp, s_aSpecialAppVer);
        setMethodName(s_replicateFolder);
        setPassStandardArguments(true);
        // The arguments are set last, after the method name and the standard-arguments flag.
        setMethodArguments(methodArguments);
    }
    /**
     * Appends the parameter followed by its value as one method argument, if the value is not empty.
     */
    @Override
    protected void appendMethodArgus(IDfList methodArguments, String parameter, String value) throws DfException
    {
        // Null or empty values produce no argument. The parameter already ends with a space, so
        // plain concatenation yields "-name value".
        if (value != null && value.length() > 0)
        {
            StringBuffer argu = new StringBuffer(512);
            argu.append(parameter).append(value);
            methodArguments.appendString(argu.toString());
        }
    }

    /**
     * Saves the method arguments, then checks in the object.
     * @param fRetainLock true to retain the lock and false otherwise.
     * @param versionLabels A comma-separated list of labels.
     * @param oldCompoundArchValue The previous compound architecture.
     * @param oldSpecialAppValue The previous user application.
     * @param newCompoundArchValue The new compound architecture.
     * @param newSpecialAppValue The new user application.
     *
     * @return The ID returned by the checkin.
     * @throws DfException
     */
    @Override
    public IDfId checkinEx(boolean fRetainLock, String versionLabels, String oldCompoundArchValue, String oldSpecialAppValue, String newCompoundArchValue, String newSpecialAppValue)
            throws DfException
    {
        // write the method arguments before the checkin
        saveMethodArguments();
        // The method arguments are built before the checkin, so the properties set through this
        // class are part of the checked-in object.
        return super.checkinEx(fRetainLock, versionLabels, oldCompoundArchValue, oldSpecialAppValue, newCompoundArchValue, newSpecialAppValue);
    }
}
