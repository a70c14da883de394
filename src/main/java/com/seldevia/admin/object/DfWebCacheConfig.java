/*
 * Holds a web-publishing configuration as a repository sysobject. Typed getters and setters map
 * onto named attributes, and an in-memory table of target objects is kept index-aligned with the
 * repeating target_id attribute. The transfer password and the contentless and folder flags live
 * in attributes of the scs_admin_config type when the repository defines it; otherwise they live
 * in a server-side webcache.ini, read through a temporary document and written by a server method
 * created on demand. Saving cascades to every target and adds, renames or removes the publish and
 * replicate jobs according to the target count, and destroying removes them. Call initialize
 * first, because it sets the path separator, the text format and the target table.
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
import com.seldevia.fc.client.IDfMethodObject;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.commands.admin.DfAdminCommand;
import com.seldevia.fc.commands.admin.IDfApplyDoMethod;
import com.seldevia.fc.commands.admin.IDfApplyHttpPost;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.admin.DfAdminReadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Persistent config object whose state is split between repository attributes, the targetTable
 * vector and, without the admin type, the webcache.ini flags held in fields.
 */
public class DfWebCacheConfig
        extends DfSysObject
        implements IDfWebCacheConfig {

    /**
     * Attribute names of the config object, passed to the inherited get, set and append calls.
     */
    private final static String sourceFolderID = "source_folder_id";
    private final static String versionLabels = "version_labels";
    private final static String sourceFormats = "source_formats";
    private final static String effectiveLabel = "effective_label";
    private final static String exportProperties = "export_properties";
    private final static String contentMetaTags = "content_meta_tags";

    private final static String targetID = "target_id";

    private final static String sourceAttrs = "source_attrs";
    private final static String sourceAttrType = "source_attr_type";
    private final static String sourceAttrLength = "source_attr_length";
    private final static String sourceAttrIsRep = "source_attr_isrep";

    private final static String exportDir = "export_directory";
    private final static String transferMethod = "transfer_method";
    private final static String sourceVersion = "source_version";
    private final static String isConfigActive = "is_active";
    private final static String publishArguments = "publish_arguments";
    private final static String sendNotification = "send_notification";
    private final static String notificationUser = "notification_user";
    private final static String methodTraceLevel = "method_trace_level";

    /**
     * Publish-status attributes; saveAsNew resets these on a copy so that it starts with no
     * publishing history.
     */
    private final static String initialPublishDate = "a_initial_publish";
    private final static String refreshDate = "a_refresh_date";
    private final static String lastIncrementDate = "a_last_increment";
    private final static String lastIncrementCount = "a_increment_cnt";
    private final static String publishStatus = "a_publish_status";
    private final static String eventNumber = "a_event_number";
    private final static String specialApp = "a_special_app";
    private final static String internal = "internal";

    /**
     * Folder name appended to the temp location path to form the default export directory.
     */
    private final static String webCacheTempPath = "web_publish";
    private final static String fileSystemPath = "file_system_path";
    private final static String wcIniFilename = "webcache.ini";
    /**
     * Keys written into each target section of webcache.ini; the two keys below with the
     * _webcacheIni suffix are the file's spellings.
     */
    private final static String transferPassKey = "transfer_user_pass";
    private final static String publishContentlessKey_webcacheIni = "publish_contentless_documents";
    private final static String publishFolderKey_webcacheIni = "publish_folder_properties";
    /**
     * Attribute names used for the same two flags when the scs_admin_config type exists, in place
     * of the webcache.ini keys.
     */
    private final static String publishContentlessKey = "publish_contentless_props";
    private final static String publishFolderKey = "publish_folder_props";
    private final static String webcacheAppServer = "WebCache";
    /**
     * Publish-argument prefix with its trailing space, so the flag character follows directly
     * after it.
     */
    private final static String systemValidate = "-system_validate ";

    /**
     * Server method that writes webcache.ini; checkForNewFileWriterMethod creates it with
     * superuser ACL settings when the repository lacks it.
     */
    private final static String fileWriterMethod = "dm_file_writer_new";
    private final static String dmDbo = "dm_dbo";
    private final static String dmSuperuserAcl = "dm_acl_superusers";

    /**
     * Target objects in the same order as the target_id values, so index i in both refers to one
     * target; add and remove change both together.
     */
    private Vector targetTable = new Vector();
    /**
     * Set in initialize from the server version; the webcache.ini path builders and the method
     * verb depend on it.
     */
    private String fileSeparator = null;
    /**
     * Marks that the contentless or folder flag changed, so save rewrites every target's
     * webcache.ini section.
     */
    private boolean areWCIniPropertiesChanged = false;
    /**
     * In-memory flag values, used only when the scs_admin_config type is absent.
     */
    private boolean contentlessPropertiesExported = false;
    private boolean folderPropertiesExported = false;
    /**
     * Content format for server-side text files, chosen in initialize to match the server
     * platform.
     */
    private String textFormat;

    public static final String SCS_ADMIN_CONFIG = "scs_admin_config";
    /**
     * Static, so it is shared by all instances, and each initialize overwrites it for the session
     * it was given.
     */
    public static boolean isSCSAdminTypePresent = false;

    public DfWebCacheConfig() {
        super();
    }

    public void initialize(IDfSession session, IDfId objectId)
            throws DfException {
        // A server version string that contains "Win" selects the backslash separator and the
        // crtext format; any other selects the slash and text.
        if (getSession().getServerVersion().indexOf("Win") != -1) {
            fileSeparator = "\\";
            textFormat = "crtext";
        } else {
            fileSeparator = "/";
            textFormat = "text";
        }
        // Checked again for each config, as the session's repository may differ from the last one's.
        isSCSAdminTypePresent = session.getType(SCS_ADMIN_CONFIG) != null;

        if (objectId != null) {
            // only try to load the target_user_password if this object that is in
            // this session is already in the repository

            IDfList list = getTargetID();
            //clear the targetTable before populating it or it may already contain the target ID's entries
            targetTable.clear();
            // Loads each target by its id in target_id order, so targetTable indexes match
            // attribute indexes.
            for (int i = 0; i < list.getCount(); i++)
                targetTable.add(DaSession.getDaSession(session).getObject((IDfId) list.get(i)));

            // Only repositories without the admin type read the flags and passwords from
            // webcache.ini; a false result raises error 255.
            if (!isSCSAdminTypePresent && !(loadWCIniProperties()))
                throw new DfException(255,
                        "Could not load config properties from webcache.ini file.");
        } else {
            // A new config starts with the temp-based export directory, is active, carries only
            // the CURRENT label and has one fresh unsaved target.
            setExportDirectory(getDefaultExportDirectory());
            setConfigActive(true);
            setCurrentVersionLabel();
            addWebCacheTarget();
        }
    }

    public IDfId getSourceFolderID()
            throws DfException {
        return getId(sourceFolderID);
    }

    public void setSourceFolderID(IDfId sourceFolderID)
            throws DfException {

        setId(this.sourceFolderID, sourceFolderID);

    }

    /**
     * Values come back as strings through getRepeatingList, in attribute order.
     */
    public IDfList getConfigVersionLabels()
            throws DfException {
        return getRepeatingList(DfWebCacheConfig.versionLabels);
    }

    public void setConfigVersionLabels(IDfList versionLabelList)
            throws DfException {
        setRepeatingList(DfWebCacheConfig.versionLabels, versionLabelList);
    }

    // set the current version label
    private void setCurrentVersionLabel()
            throws DfException {

        // build the vector
        IDfList versionList = new DfList();
        // Because setConfigVersionLabels replaces every value, this leaves CURRENT as the only
        // label.
        versionList.appendString("CURRENT");

        // call setConfigVersionLabels to load the list into the version labels
        setConfigVersionLabels(versionList);
    }

    public IDfList getSourceFormats()
            throws DfException {
        return getRepeatingList(DfWebCacheConfig.sourceFormats);
    }

    public void setSourceFormats(IDfList sourceFormatList)
            throws DfException {
        setRepeatingList(DfWebCacheConfig.sourceFormats, sourceFormatList);
    }

    // get a list (IDfList) of all the source formats.
    public IDfList getAllFormats()
            throws DfException {

        // setup variables
        IDfCollection collection = null;
        // Starts empty and is not filled anywhere in this method.
        IDfList formatNames = new DfList();

        try {
            // set up the query to pull all the source formats out of the docbase
            IDfQuery query = new DfQuery();
            // Ordering by name makes the returned list alphabetical.
            query.setDQL("select name from dm_format order by name");

            // query the docbase
            collection = query.execute(getSession(), IDfQuery.DF_READ_QUERY);

            // setup variables
            IDfList types = new DfList();

            // itterate through the entries and make a list of the allowable
            // source formats.
            while (collection.next()) {
                // Collects every format name in the repository, one string per row.
                types.appendString(collection.getString("name"));
            }

            // search through all of the available formats and append them to the
            // source_formats attribute of the config object.  Throw an exception
            // if any of the values is not found within the docbase.
            for (int i = 0; i < formatNames.getCount(); i++) {
                // A name not among the queried formats raises DM_TYPE_NOT_FOUND; a known name is
                // appended to source_formats.
                String type = formatNames.getString(i);
                if (types.findStringIndex(type) == -1)
                    throw new DfAdminException(IDfAdminException.DM_TYPE_NOT_FOUND,
                            type, null, null);
                else
                    appendString(sourceFormats, type);
            }

            // return the results of the query
            return types;
        }
        finally {
            // Closes the collection even when the query or the append throws.
            if (collection != null)
                collection.close();
        }
    }

    public String getEffectiveLabel()
            throws DfException {
        return getString(DfWebCacheConfig.effectiveLabel);
    }

    public void setEffectiveLabel(String effectiveLabel)
            throws DfException {
        setString(DfWebCacheConfig.effectiveLabel, effectiveLabel);
    }

    public boolean isExportPropertiesEnabled()
            throws DfException {
        return (getBoolean(DfWebCacheConfig.exportProperties));
    }

    public void setExportProperties(boolean exportPropertiesFlag)
            throws DfException {
        setBoolean(DfWebCacheConfig.exportProperties, exportPropertiesFlag);
    }

    public boolean isContentlessPropertiesEnabled()
            throws DfException {
        // Without the admin type the value is the one loaded from webcache.ini or set since; with
        // it, the value is the stored attribute.
        if (!isSCSAdminTypePresent)
            return contentlessPropertiesExported;
        else
            return getBoolean(DfWebCacheConfig.publishContentlessKey);
    }

    public void setContentlessProperties(boolean contentlessPropertiesFlag)
            throws DfException {
        if (!isSCSAdminTypePresent) {
            // Only an actual change marks webcache.ini dirty, so setting the same value again does
            // not force a rewrite at save.
            if (contentlessPropertiesExported != contentlessPropertiesFlag)
                areWCIniPropertiesChanged = true;
            contentlessPropertiesExported = contentlessPropertiesFlag;
        } else
            setBoolean(DfWebCacheConfig.publishContentlessKey, contentlessPropertiesFlag);
    }

    public boolean isFolderPropertiesEnabled()
            throws DfException {
        // Same source choice as the contentless flag: the field without the admin type, the
        // attribute with it.
        if (!isSCSAdminTypePresent)
            return folderPropertiesExported;
        else
            return getBoolean(DfWebCacheConfig.publishFolderKey);
    }

    public void setFolderProperties(boolean folderPropertiesFlag)
            throws DfException {
        if (!isSCSAdminTypePresent) {
            // Only a real change sets the dirty flag that save checks before rewriting
            // webcache.ini sections.
            if (folderPropertiesExported != folderPropertiesFlag)
                areWCIniPropertiesChanged = true;
            folderPropertiesExported = folderPropertiesFlag;
        } else
            setBoolean(DfWebCacheConfig.publishFolderKey, folderPropertiesFlag);
    }


    public boolean isContentMetaTagsEnabled()
            throws DfException {
        return (getBoolean(DfWebCacheConfig.contentMetaTags));
    }

    public void setContentMetaTags(boolean contentMetaTagsFlag)
            throws DfException {
        setBoolean(DfWebCacheConfig.contentMetaTags, contentMetaTagsFlag);
    }

    public IDfList getTargetID()
            throws DfException {
        // Reads the values as ids rather than strings, which lets initialize cast each list entry
        // to IDfId.
        int count = getValueCount(targetID);
        IDfList retval = new DfList();

        for (int i = 0; i < count; i++)
            retval.appendId(getRepeatingId(targetID, i));
        return retval;
    }

    public void setTargetID(IDfList targetIDList)
            throws DfException {
        // Appends without clearing, so existing ids stay and duplicates are kept, and targetTable
        // is left untouched.
        for (int i = 0; i < targetIDList.getCount(); i++)
            appendString(targetID, targetIDList.getString(i));
    }

    public IDfList getSourceAttrs()
            throws DfException {
        return getRepeatingList(DfWebCacheConfig.sourceAttrs);
    }

    public void setSourceAttrs(IDfList sourceAttrsList)
            throws DfException {
        setRepeatingList(DfWebCacheConfig.sourceAttrs, sourceAttrsList);
    }

    public IDfList getSourceAttrsType()
            throws DfException {
        return getRepeatingList(DfWebCacheConfig.sourceAttrType);
    }

    public void setSourceAttrType(IDfList sourceAttrTypeList)
            throws DfException {
        setRepeatingList(DfWebCacheConfig.sourceAttrType, sourceAttrTypeList);
    }

    public IDfList getSourceAttrLength()
            throws DfException {
        return getRepeatingList(DfWebCacheConfig.sourceAttrLength);
    }

    public void setSourceAttrLength(IDfList sourceAttrLengthList)
            throws DfException {
        setRepeatingList(DfWebCacheConfig.sourceAttrLength, sourceAttrLengthList);
    }

    public IDfList getSourceAttrIsRep()
            throws DfException {
        return getRepeatingList(DfWebCacheConfig.sourceAttrIsRep);
    }

    public void setSourceAttrIsRep(IDfList sourceAttrIsRepList)
            throws DfException {
        setRepeatingList(DfWebCacheConfig.sourceAttrIsRep, sourceAttrIsRepList);
    }

    public String getExportDirectory()
            throws DfException {
        return getString(DfWebCacheConfig.exportDir);
    }

    public void setExportDirectory(String exportDirectory)
            throws DfException {
        setString(DfWebCacheConfig.exportDir, exportDirectory);
    }

    private String getDefaultExportDirectory()
            throws DfException {

        // Looks up the location named temp; when none exists the result is an empty string.
        IDfTypedObject location =
                getSession().getObjectByQualification("dm_location where object_name='temp'");
        // Local separator that shadows the field, chosen from the docbase type rather than from
        // initialize.
        String fileSeparator = "/";
        String locationPath = "";

        if (location != null) {
            locationPath = location.getString(DfWebCacheConfig.fileSystemPath);

            if (locationPath != null) {
                if (DaAdminUtils.isWinDocbase(getSession()))
                    fileSeparator = "\\";

                // Example: a temp path /data/temp on a non-Windows docbase gives
                // /data/temp/web_publish.
                locationPath =
                        locationPath
                                + fileSeparator
                                + DfWebCacheConfig.webCacheTempPath;
            }
        }

        return (locationPath);
    }

    public String getTransferMethod()
            throws DfException {
        return getString(DfWebCacheConfig.transferMethod);
    }

    public void setTransferMethod(String transferMethod)
            throws DfException {
        setString(DfWebCacheConfig.transferMethod, transferMethod);
    }

    public String getSourceVersion()
            throws DfException {
        return getString(DfWebCacheConfig.sourceVersion);
    }

    public void setSourceVersion(String sourceVersion)
            throws DfException {
        setString(DfWebCacheConfig.sourceVersion, sourceVersion);
    }

    public boolean isConfigActive()
            throws DfException {
        return getBoolean(DfWebCacheConfig.isConfigActive);
    }

    public void setConfigActive(boolean configActiveFlag)
            throws DfException {
        setBoolean(DfWebCacheConfig.isConfigActive, configActiveFlag);
    }

    public String getPublishArguments()
            throws DfException {
        return getString(DfWebCacheConfig.publishArguments);
    }

    public void setPublishArguments(String publishArguments)
            throws DfException {
        setString(DfWebCacheConfig.publishArguments, publishArguments);
    }

    public String getNotificationUser()
            throws DfException {
        return getString(DfWebCacheConfig.notificationUser);
    }

    public void setNotificationUser(String notificationUser)
            throws DfException {
        setString(DfWebCacheConfig.notificationUser, notificationUser);
    }

    public boolean isSendNotificationEnabled()
            throws DfException {
        return getBoolean(DfWebCacheConfig.sendNotification);
    }

    public void setSendNotification(boolean sendNotificationFlag)
            throws DfException {
        setBoolean(DfWebCacheConfig.sendNotification, sendNotificationFlag);
    }

    /**
     * Stored trace level; publish and Replicate use the level passed to them, not this attribute.
     */
    public int getMethodTraceLevel()
            throws DfException {
        return getInt(DfWebCacheConfig.methodTraceLevel);
    }

    public void setMethodTraceLevel(int methodTraceLevel)
            throws DfException {
        setInt(DfWebCacheConfig.methodTraceLevel, methodTraceLevel);
    }

    public IDfTime getInitialPublishDate()
            throws DfException {
        return getTime(DfWebCacheConfig.initialPublishDate);
    }

    public void setInitialPublishDate(IDfTime initialPublishDate)
            throws DfException {
        setTime(DfWebCacheConfig.initialPublishDate, initialPublishDate);
    }

    public IDfTime getRefreshDate()
            throws DfException {
        return getTime(DfWebCacheConfig.refreshDate);
    }

    public void setRefreshDate(IDfTime refreshDate)
            throws DfException {
        setTime(DfWebCacheConfig.refreshDate, refreshDate);
    }

    public IDfTime getLastIncrementDate()
            throws DfException {
        return getTime(DfWebCacheConfig.lastIncrementDate);
    }

    public void setLastIncrementDate(IDfTime lastIncrementDate)
            throws DfException {
        setTime(DfWebCacheConfig.lastIncrementDate, lastIncrementDate);
    }

    public int getLastIncrementCount()
            throws DfException {
        return getInt(DfWebCacheConfig.lastIncrementCount);
    }

    public void setLastIncrementCount(int lastIncrementCount)
            throws DfException {
        setInt(DfWebCacheConfig.lastIncrementCount, lastIncrementCount);
    }

    public String getPublishStatus()
            throws DfException {
        return (getString(DfWebCacheConfig.publishStatus));
    }

    public void setPublishStatus(String publishStatus)
            throws DfException {
        setString(DfWebCacheConfig.publishStatus, publishStatus);
    }

    	public int getEventNumber()
    		throws DfException {
                    		return (getInt(DfWebCacheConfig.eventNumber));
    	}

    	public void setEventNumber(int eventNumber)
    		throws DfException {
    		setInt(DfWebCacheConfig.eventNumber, eventNumber);
    	}

        public String getSpecialApp()
            throws DfException
    	{
            return (getString(DfWebCacheConfig.specialApp));
        }

        public void setSpecialApp(String specialApp)
            throws DfException
        {
            setString(DfWebCacheConfig.specialApp, specialApp);
        }


    public void setSystemValidate(boolean systemValidateFlag)
            throws DfException {

        // Replaces the whole publish argument string; for example, true stores "-system_validate
        // T".
        setPublishArguments(DfWebCacheConfig.systemValidate
                + ((systemValidateFlag) ? "T" : "F"));

    }

    /**
     * Example: for arguments "-system_validate T" the prefix is found at 0, the 17-character
     * prefix is skipped, and "t" gives true; "F" or a missing prefix gives false, and only the
     * first occurrence counts.
     */
    public boolean isSystemValidateEnabled()
            throws DfException {

        // check for the existance of the systemValidate argument
        if (getPublishArguments().indexOf(DfWebCacheConfig.systemValidate) >= 0)
            // return true if the system validate flag is set to T, else return false
            return (
                    getPublishArguments().substring(
                            getPublishArguments().indexOf(DfWebCacheConfig.systemValidate)
                                    + DfWebCacheConfig.systemValidate.length()).toLowerCase().startsWith("t"));
        else
            return (false);

    }

    /**
     * Writes the target's section (transfer_user_pass, publish_contentless_documents
     * and publish_folder_properties) to the webcache.ini file through the
     * file writer method.
     * <p/>
     * The file is located in the following directory:
     * <p/>
     * <root 'config' directory of the location object>,<docbase name>
     */
    boolean saveWCIniProperties(IDfWebCacheTarget targetObject,
                                boolean exportContentlessDocs, boolean exportFolderProperties)
            throws DfException {
        // Ensures the writer method exists before it is launched below.
        checkForNewFileWriterMethod();

        // Server-method command, configured to run the file writer without saving results or
        // tracing.
        IDfApplyDoMethod fileWriter = (IDfApplyDoMethod)
                DfAdminCommand.getCommand(106);

        fileWriter.setMethod(DfWebCacheConfig.fileWriterMethod);
        fileWriter.setSaveResults(false);
        fileWriter.setTraceLaunch(false);

        StringBuffer wcIniPropertiesSection = new StringBuffer();
        // The header carries the target's object id, the same header loadWCIniProperties searches
        // for.
        wcIniPropertiesSection.append("[WEBC_TARGET_ID_"
                + targetObject.getObjectId().toString() + "]");
        // Lines end in CRLF; for example, a section reads the header, then
        // transfer_user_pass=value, then publish_contentless_documents=true, then
        // publish_folder_properties=false.
        wcIniPropertiesSection.append("\r\n");
        wcIniPropertiesSection.append(DfWebCacheConfig.transferPassKey);
        wcIniPropertiesSection.append("=");
        wcIniPropertiesSection.append(targetObject.getTransferUserPassword());
        wcIniPropertiesSection.append("\r\n");
        wcIniPropertiesSection.append(DfWebCacheConfig.publishContentlessKey_webcacheIni);
        wcIniPropertiesSection.append("=");
        wcIniPropertiesSection.append((exportContentlessDocs ? "true" : "false"));
        wcIniPropertiesSection.append("\r\n");
        wcIniPropertiesSection.append(DfWebCacheConfig.publishFolderKey_webcacheIni);
        wcIniPropertiesSection.append("=");
        wcIniPropertiesSection.append((exportFolderProperties ? "true" : "false"));

        // The writer receives the ini path, the whole section in double quotes, and the UPDATE 3
        // arguments.
        fileWriter.setArguments(getWCIniPath()
                + " \"" + wcIniPropertiesSection.toString() + "\""
                + " UPDATE 3");

        fileWriter.execute(getSession());
        // Returns true once execute returns; a failure reaches the caller only as an exception.
        return (true);
    }

    /**
     * This method retrieves the webcache.ini file as determined by getWCIniPath
     * and, for each target, loads the values of the 'transfer_user_pass',
     * 'publish_contentless_documents' and 'publish_folder_properties' properties
     * from the target's section.  The password is stored without being decrypted.
     */
    private boolean loadWCIniProperties()
            throws DfException {

        DfAdminReadFile readFile = null;
        String readLine = "";
        String targetSection = "";
        // For each target the file is fetched again through getWCIniFile and scanned from the top,
        // so n targets create and destroy n temporary documents.
        for (int i = 0; i < targetTable.size(); i++) {
            readFile = new DfAdminReadFile(getWCIniFile(getWCIniPath()));
            readFile.open();
            readLine = readFile.readLine();
            // Builds the same header text that saveWCIniProperties writes, such as
            // [WEBC_TARGET_ID_ followed by the id and a closing bracket.
            targetSection = "[WEBC"
                    + "_" + "TARGET"
                    + "_" + "ID"
                    + "_" + ((IDfWebCacheTarget) targetTable.get(i)).getObjectId().toString() + "]";
            while (readLine != null) {
                // A substring match, so the header is found anywhere on the line.
                if (readLine.indexOf(targetSection) != -1) {
                    int index;
                    // read one more line because the transfer_user_pass will be
                    //the next line if it exists
                    readLine = readFile.readLine();
                    // The keys are read only in the fixed order password, contentless, folder,
                    // each on the line right after the previous one; a key out of that order is
                    // not picked up.
                    if ((index = readLine.indexOf(DfWebCacheConfig.transferPassKey)) >= 0) {
                        ((IDfWebCacheTarget) targetTable.get(i)).setTransferUserPassword(
                                readLine.substring(index + DfWebCacheConfig.transferPassKey.length() + 1));
                        readLine = readFile.readLine();
                    }
                    if ((index = readLine.indexOf(DfWebCacheConfig.publishContentlessKey_webcacheIni)) >= 0) {
                        // Example: for "publish_contentless_documents=true" the 29-character key
                        // is at 0, so the value starts at 30 and "true" gives true; a loaded true
                        // also sets the dirty flag, because the field started false.
                        setContentlessProperties(
                                readLine.
                                        substring(index + DfWebCacheConfig.publishContentlessKey_webcacheIni.length() + 1).
                                        toLowerCase().
                                        startsWith("t"));
                        // Advances only when the key matched, so the next check looks at the
                        // following line.
                        readLine = readFile.readLine();
                    }

                    // The flags are config-wide, so with several targets the value from the last
                    // section read wins.
                    if ((index = readLine.indexOf(DfWebCacheConfig.publishFolderKey_webcacheIni)) >= 0) {
                        setFolderProperties(
                                readLine.
                                        substring(index + DfWebCacheConfig.publishFolderKey_webcacheIni.length() + 1).toLowerCase().
                                        startsWith("t"));
                        readLine = readFile.readLine();
                    }

                }
                // Moves past the current line and keeps scanning, so a repeated header for the
                // same target is read again and overrides earlier values.
                readLine = readFile.readLine();
            }
            // Closes the reader before the next target reopens the file.
            readFile.close();
        } // end of for loop

        // Returns true whenever no exception occurred.
        return (true);
    }

    /**
     * Check to see if the new file writer method exists in the docbase specified
     * by the config object.  If it does not it needs to be created.
     */
    private void checkForNewFileWriterMethod()
            throws DfException {
        // check to see if the method is in the object store.
        IDfId methodId = getSession().getIdByQualification("dm_method where object_name = '"
                + DfWebCacheConfig.fileWriterMethod + "'");


        // the method does not exist, create it
        IDfMethodObject newFileWriterMethod = null;
        // A null or null-valued id means no method with that name exists, so one is created; an
        // existing one is left as it is.
        if ((methodId == null) || (methodId.isNull())) {
            // create the default file writer method
            newFileWriterMethod = (IDfMethodObject) getSession().newObject("dm_method");
            if (newFileWriterMethod != null) {
                newFileWriterMethod.setObjectName(DfWebCacheConfig.fileWriterMethod);
                // Puts the method under the dm_dbo domain with the superusers ACL.
                newFileWriterMethod.setACLDomain(DfWebCacheConfig.dmDbo);
                newFileWriterMethod.setACLName(DfWebCacheConfig.dmSuperuserAcl);
                newFileWriterMethod.setMethodType("dmbasic");
                newFileWriterMethod.setTraceLaunch(false);
                // Runs as the server, with minimum, maximum and default timeouts of 30, 300 and
                // 60.
                newFileWriterMethod.setRunAsServer(true);
                newFileWriterMethod.setTimeoutMin(30);
                newFileWriterMethod.setTimeoutMax(300);
                newFileWriterMethod.setTimeoutDefault(60);

                // The method body is a Documentum Basic script read from the
                // classpath resource /dm_file_writer_new.ebs and copied to a
                // temporary file before being attached to the dm_method.
                File tempFile = null;
                try {
                    // The content is staged through a local temporary file, because the method
                    // content is set from a file path.
                    tempFile = File.createTempFile("tempFileWriter", ".ebs");
                    InputStream fileIn = getClass().getResourceAsStream("/dm_file_writer_new.ebs");

                    FileOutputStream outFile = new FileOutputStream(tempFile);

                    // Copies the classpath resource in 32768-byte chunks until read returns zero
                    // or less.
                    int bufferSize = 32768;
                    byte[] buffer = new byte[bufferSize];

                    while (true) {
                        int nRead = fileIn.read(buffer, 0, buffer.length);
                        if (nRead <= 0)
                            break;

                        outFile.write(buffer, 0, nRead);
                    }
                    fileIn.close();
                    outFile.close();

                    // The content format matches the server platform chosen in initialize.
                    newFileWriterMethod.setContentType(textFormat);
                    newFileWriterMethod.setMethodContent(tempFile.getPath());

                }
                catch (IOException iexp) {
                    // Any I/O failure while copying is rethrown as a DfException with code 0 and
                    // the IOException text.
                    throw new DfException(0, iexp.toString());
                }

                // Method Verb consists of
                //[path]dmbasic -eEntryPoint2
                StringBuffer methodVerb = new StringBuffer(128);
                // Example: on a non-Windows server the verb becomes ./dmbasic -eEntryPoint2, and
                // on Windows it uses a backslash.
                methodVerb.append(".");
                methodVerb.append(fileSeparator);
                methodVerb.append("dmbasic -eEntryPoint2");
                newFileWriterMethod.setMethodVerb(methodVerb.toString());

                // The method is saved before the session reinit, so the reinitialized server
                // already holds it.
                newFileWriterMethod.save();

                // need to reinitialize the session
                getSession().reInit(DaSession.getDaSession(getSession()).getDocbaseConfig().getObjectName() + ",T");
                // The temporary file is deleted only after the save and the reinit return.
                if (tempFile != null)
                    tempFile.delete();
            }
        } // end of if ((methodId == null

        // if the method is already there, it is left as it is.
    }

    private String getWCIniFile(String wcIniPath)
            throws DfException {
        // Stays null unless the update below reports exactly one object updated.
        String localFilePath = null;

        // Looks for a leftover viewing document whose name is the fixed prefix plus the docbase
        // name.
        IDfSysObject doc =
                (IDfSysObject) getSession().getObjectByQualification(
                        "dm_document where object_name = '"
                                + "ADM_DOC_FOR_VIEWING"
                                + getSession().getDocbaseName()
                                + "'");

        // A leftover document is cancelled and destroyed only when the current user holds its
        // lock; any other leftover is left in place.
        if (doc != null)
            if ((doc.getLockOwner() != null) && !(doc.getLockOwner().equals(""))) {
                if (doc.getLockOwner().equals(getSession().getLoginUserName())) {
                    doc.cancelCheckout();
                    doc.destroy();
                }
            }

        // A new hidden document with the same name is created each time, with superuser ACL
        // settings, and saved so that it has an id for the update query.
        doc = (IDfSysObject) getSession().newObject("dm_document");
        doc.setObjectName("ADM_DOC_FOR_VIEWING" + getSession().getDocbaseName());
        doc.setACLDomain(DfWebCacheConfig.dmDbo);
        doc.setACLName(DfWebCacheConfig.dmSuperuserAcl);
        doc.setHidden(true);
        // Linked under /Temp.
        doc.link("/Temp");
        doc.save();

        // attach the server-side webcache.ini file as the document's content
        StringBuffer queryString = new StringBuffer("update dm_document object setfile ");

        // Builds an update query that attaches the server-side file at wcIniPath as the document's
        // content, in the platform's text format.
        queryString.append("'");
        queryString.append(wcIniPath);
        queryString.append("'");
        queryString.append(" with content_format='");
        queryString.append(textFormat);
        queryString.append("'");
        queryString.append(" where r_object_id = '");
        queryString.append(doc.getObjectId());
        queryString.append("'");

        IDfCollection collection = null;

        IDfQuery query = new DfQuery();
        query.setDQL(queryString.toString());

        try {
            collection = query.execute(getSession(), IDfQuery.DF_EXEC_QUERY);
            // The first row's objects_updated must read "1" before the content is fetched.
            if (collection.next()) {

                if (collection.getString("objects_updated").equals("1")) {
                    // getFile with null lets the client choose the local file path that is
                    // returned.
                    localFilePath = doc.getFile(null);
                }
            }
        }
        finally {
            if (collection != null)
                collection.close();
            // The temporary document is destroyed whether or not the fetch succeeded.
            if (doc != null)
                doc.destroy();

        }
        return localFilePath;
    }

    String getWCIniPath()
            throws DfException {
        // Example: a directory /data/config/repo1 gives /data/config/repo1/webcache.ini; the
        // result is null when no config location exists.
        String location = getWCIniDirPath();
        if (location != null)
            return location + fileSeparator + wcIniFilename;
        else
            return null;
    }

    //returns the 'config' location path (under its mount point, if any) + docbase name
    String getWCIniDirPath()
            throws DfException {

        // The webcache.ini directory is the config location's path plus the docbase name.
        IDfTypedObject location =
                getSession().getObjectByQualification("dm_location where object_name='config'");

        if (location != null) {
            String configPath = location.getString(DfWebCacheConfig.fileSystemPath);
            String mountPoint = location.getString("mount_point_name");

            // When the location names a mount point, that mount point's path is put in front; for
            // example, mount /mnt/share with path config and docbase repo1 gives
            // /mnt/share/config/repo1.
            if (mountPoint.length() != 0) {
                IDfTypedObject mountLocation =
                        getSession().getObjectByQualification("dm_mount_point where object_name = '"
                                + mountPoint
                                + "'");
                if (mountLocation != null) {
                    configPath = mountLocation.getString(DfWebCacheConfig.fileSystemPath)
                            + fileSeparator
                            + configPath;
                }
            }

            // Uses the separator set in initialize.
            return configPath + fileSeparator + getSession().getDocbaseName();
        } else
            return null;
    }

    public void save()
            throws DfException {
        // An empty transfer method defaults to internal.
        if ((getTransferMethod().length() == 0)
                || (getTransferMethod() == null))
            setTransferMethod(DfWebCacheConfig.internal);
        // The send-notification flag is set true on every save, overwriting any earlier value.
        setSendNotification(true);
        // An empty notification user defaults to the server's install owner.
        if (getNotificationUser().length() == 0)
            setNotificationUser(getSession().getServerConfig().getString("r_install_owner"));
        // An empty label list falls back to CURRENT alone.
        if (getConfigVersionLabels().getCount() == 0)
            setCurrentVersionLabel();
        // Each target takes the config's name and is saved before the config itself.
        for (int i = 0; i < targetTable.size(); i++) {
            IDfWebCacheTarget currentTarget = ((IDfWebCacheTarget) targetTable.get(i));
            currentTarget.setObjectName(this.getObjectName());
            // Without the admin type, a target's ini section is rewritten when a flag changed or
            // its password changed, before the target is saved.
            if (!isSCSAdminTypePresent &&
                    ((areWCIniPropertiesChanged) ||
                            (currentTarget.isTransferUserPasswordChanged()))) {
                if (!(saveWCIniProperties(currentTarget, this.
                        contentlessPropertiesExported, this.folderPropertiesExported)))
                    throw new DfException(255,
                            "Could not save properties to webcache.ini.");
            }
            currentTarget.save();

        } // end of for loop

        // A new config gets its publish job, plus a replication job when it has more than one
        // target.
        if (isNew()) {
            createWebCacheConfigJob();
            if (targetTable.size() > 1)
                createWebCacheConfigRepJob();
        }

        // Looks up the replication job by its name, built from the config id; for a new config
        // with several targets it was just created above.
        IDfPersistentObject repJob = getSession().getObjectByQualification("dm_job where object_name = 'dm_WebReplicate_" + getObjectId().toString() + "'");
        // If the target is more than one and the replictaion job does not exists  then create the replication job
        if (targetTable.size() > 1 && repJob == null) {
            createWebCacheConfigRepJob();
        }
        // If the target is more than one and the job exists  change the subject
        if (targetTable.size() > 1 && repJob !=null) {
            // Fetched again through DaSession to get a job object, so the subject can follow the
            // current config name.
            IDfJob wcJob = (IDfJob) DaSession.getDaSession(getSession()).getObjectByQualification("dm_job where object_name = 'dm_WebReplicate_" + getObjectId().toString() + "'");

            wcJob.setSubject("Web Replication  method " + getObjectName());
            wcJob.save();
        }

        // If the target is one   and there is a replication job  delete the replication job
        if (targetTable.size() == 1 && repJob!=null)
          {
             repJob.destroy();
          }


        // The config itself is saved last, after its targets and jobs.
        super.save();
    }

    public void destroy()
            throws DfException {
        // The publish job is removed first, then the replication job when there is more than one
        // target, then every target, then the config.
        deleteWebCacheConfigJob();
        if (targetTable.size() > 1)
            deleteWebCacheConfigRepJob();

        for (int i = 0; i < targetTable.size(); i++)
            ((IDfWebCacheTarget) targetTable.get(i)).destroy();

        super.destroy();
    }

    public IDfWebCacheTarget addWebCacheTarget()
            throws DfException {
        // Creates a dm_webc_target through DaSession; it stays unsaved until save cascades to it.
        IDaSession daSession = DaSession.getDaSession(getSession());
        IDfWebCacheTarget target =
                (IDfWebCacheTarget) daSession.newObject("dm_webc_target");

        addWebCacheTarget(target);
        return target;
    }

    public void addWebCacheTarget(IDfWebCacheTarget target)
            throws DfException {
        // Appends to both the table and target_id, keeping their indexes aligned.
        targetTable.add(target);
        appendId(targetID, target.getObjectId());
    }

    public void removeWebCacheTarget(int index)
            throws DfException {

        // Removes the same index from both, so later entries shift down together.
        targetTable.remove(index);
        remove(targetID, index);
    }

    public IDfWebCacheTarget getWebCacheTarget(int index)
            throws DfException {
        // Returns the in-memory object, not a fresh fetch from the repository.
        return (IDfWebCacheTarget) targetTable.get(index);
    }

    public IDfCollection publish(boolean launchAsync,
                                 int methodTraceLevel,
                                 boolean fullRefresh,
                                 boolean recreatePropSchema,
                                 boolean testMode,
                                 boolean updatePropSchema)
            throws DfException {

        // Server versions starting with 5.1 run dm_webcache_publish as a server method; others
        // post to the WebCache application server.
        if (getSession().getServerVersion().startsWith("5.1")) {

            IDfApplyDoMethod publishMethod = (IDfApplyDoMethod)
                    DfAdminCommand.getCommand(106);

            publishMethod.setMethod("dm_webcache_publish");
            publishMethod.setSaveResults(false);
            publishMethod.setLaunchAsync(launchAsync);
            publishMethod.setTraceLaunch(false);
            publishMethod.setArguments(getMethodArgumentString(methodTraceLevel,
                    fullRefresh,
                    recreatePropSchema,
                    testMode,
                    updatePropSchema));

            // Returns the collection from the server-method call.
            return publishMethod.execute(getSession());

        } else {

            IDfApplyHttpPost httpPostMethod = (IDfApplyHttpPost)
                    DfAdminCommand.getCommand(143);

            // If no HTTP post command is available, returns null, and callers must handle that.
            if (httpPostMethod != null) {
                httpPostMethod.setAppServerName(DfWebCacheConfig.webcacheAppServer);
                httpPostMethod.setSaveResponse(0);
                httpPostMethod.setLaunchAsync(launchAsync);
                httpPostMethod.setTraceLaunch(false);
                // The HTTP post uses a 120 timeout, while Replicate uses 300.
                httpPostMethod.setTimeOut(120);
                httpPostMethod.setArguments(getMethodArgumentString(methodTraceLevel,
                        fullRefresh,
                        recreatePropSchema,
                        testMode,
                        updatePropSchema));

                return httpPostMethod.execute(getSession());
            } else
                return null;
        }
    }
    //Call Replicate method	
	 public IDfCollection Replicate(int methodTraceLevel )
            throws DfException {

        // Replication always goes through the HTTP post, with no async option set.
        IDfApplyHttpPost httpPostMethod = (IDfApplyHttpPost)
                DfAdminCommand.getCommand(143);

        if (httpPostMethod != null) {
            httpPostMethod.setAppServerName(DfWebCacheConfig.webcacheAppServer);
            httpPostMethod.setSaveResponse(0);
            httpPostMethod.setTraceLaunch(false);
            httpPostMethod.setTimeOut(300);

			// Replicate passes only the base arguments plus the -Replicate flag.
			httpPostMethod.setArguments(getArguments(methodTraceLevel));
            return httpPostMethod.execute(getSession());
        } else
            return null;
		

    }
	 private String getArguments(int methodTraceLevel) throws DfException {

        // Example: docbase repo1, directory /data/config/repo1 and trace level 0 give
        // "-docbase_name repo1 -config_location /data/config/repo1 -config_object_id <id>
        // -method_trace_level 0 -Replicate T".
        StringBuffer stringBuffer = new StringBuffer(512);
        stringBuffer.append("-docbase_name ");
        stringBuffer.append(getSession().getDocbaseName());
        stringBuffer.append(" -config_location ");

        stringBuffer.append(getWCIniDirPath());
        stringBuffer.append(" -config_object_id ");
        stringBuffer.append(getObjectId().toString());
        stringBuffer.append(" -method_trace_level ");
        stringBuffer.append(methodTraceLevel);
        stringBuffer.append(" -Replicate ");
        stringBuffer.append("T");
       
        return stringBuffer.toString();
    }

    private String getMethodArgumentString(int methodTraceLevel,
                                           boolean fullRefresh,
                                           boolean recreatePropSchema,
                                           boolean testMode,
                                           boolean updatePropSchema)
            throws DfException {

        // Builds the same base prefix as getArguments, then adds the mode flags.
        StringBuffer stringBuffer = new StringBuffer(512);
        stringBuffer.append("-docbase_name ");
        stringBuffer.append(getSession().getDocbaseName());
        stringBuffer.append(" -config_location ");

        stringBuffer.append(getWCIniDirPath());
        stringBuffer.append(" -config_object_id ");
        stringBuffer.append(getObjectId().toString());
        stringBuffer.append(" -method_trace_level ");
        stringBuffer.append(methodTraceLevel);

        // In testMode only the test_mode flag is passed; the refresh and
        // property schema flags are passed otherwise.

        if (testMode) {
            stringBuffer.append(" -test_mode ");
            stringBuffer.append("T");
        } else {
            // Example: fullRefresh true and both schema flags false append " -full_refresh T
            // -recreate_property_schema F -update_property_schema F".
            stringBuffer.append(" -full_refresh ");
            stringBuffer.append((fullRefresh ? "T" : "F"));
            stringBuffer.append(" -recreate_property_schema ");
            stringBuffer.append((recreatePropSchema ? "T" : "F"));
            stringBuffer.append(" -update_property_schema ");
            stringBuffer.append((updatePropSchema ? "T" : "F"));
        }

        return stringBuffer.toString();
    }

    //*******************************
    //
    // some repeating attribute methods
    //
    //*******************************

    public IDfList getRepeatingList(String attribute)
            throws DfException {
        // Reads values 0 to count-1 as strings; an attribute with no values gives an empty list.
        int count = getValueCount(attribute);
        IDfList retval = new DfList();

        for (int i = 0; i < count; i++)
            retval.appendString(getRepeatingString(attribute, i));
        return retval;
    }

    public void setRepeatingList(String attribute, IDfList valueList)
            throws DfException {
        // Clears first, so the list replaces the values rather than adding to them; an empty list
        // clears the attribute.
        removeAll(attribute);
        for (int i = 0; i < valueList.getCount(); i++)
            appendString(attribute, valueList.getString(i));
    }

    //*******************************
    //
    // job creation/deletion methods
    //
    //*******************************

    public void createWebCacheConfigJob()
            throws DfException {
        // The job name embeds the config id, and deleteWebCacheConfigJob and
        // updateExistingJobSubject find the job by that name.
        IDfJob wcJob = (IDfJob) DaSession.getDaSession(getSession()).newObject("dm_job");
        wcJob.setObjectName("dm_WebPublish_" + getObjectId().toString());
        wcJob.setTitle("Web Publishing");
        wcJob.setSubject("Web publishing method " + getObjectName());
        wcJob.setString("method_name", "dm_webcache_publish");
        // With the standard arguments off, the method gets only the two arguments appended below.
        wcJob.setBoolean("pass_standard_arguments", false);

        wcJob.appendString("method_arguments", "-config_object_id " + getObjectId().toString());
        wcJob.appendString("method_arguments", "-docbase_name " + getSession().getDocbaseName());
        // The job is created inactive, with its start and next run set to the same new DfTime.
        wcJob.setBoolean("is_inactive", true);

        IDfTime time = new DfTime();
        wcJob.setStartDate(time);
        wcJob.setNextInvocation(time);
        // Linked into /System/Sysadmin/WebCache.
        wcJob.link("/System/Sysadmin/WebCache");
        wcJob.save();
    }

    public void createWebCacheConfigRepJob()
            throws DfException {
        // Same as the publish job except for its name, title and subject, and an extra -Replicate
        // T argument to the same method.
        IDfJob wcJob = (IDfJob) DaSession.getDaSession(getSession()).newObject("dm_job");
        wcJob.setObjectName("dm_WebReplicate_" + getObjectId().toString());
        wcJob.setTitle("Web Replication");
        wcJob.setSubject("Web Replication  method " + getObjectName());
        wcJob.setString("method_name", "dm_webcache_publish");
        wcJob.setBoolean("pass_standard_arguments", false);

        wcJob.appendString("method_arguments", "-config_object_id " + getObjectId().toString());
        wcJob.appendString("method_arguments", "-docbase_name " + getSession().getDocbaseName());
        wcJob.appendString("method_arguments", "-Replicate T");
        wcJob.setBoolean("is_inactive", true);

        IDfTime time = new DfTime();
        wcJob.setStartDate(time);
        wcJob.setNextInvocation(time);
        wcJob.link("/System/Sysadmin/WebCache");
        wcJob.save();
    }

    public void deleteWebCacheConfigJob()
            throws DfException {
        // Finds the job by its dm_WebPublish_ name and destroys it.
        getSession().getObjectByQualification(
                "dm_job where object_name = 'dm_WebPublish_" + getObjectId() + "'").destroy();
    }

    public void deleteWebCacheConfigRepJob()
            throws DfException {
        // Finds the job by its dm_WebReplicate_ name and destroys it.
        getSession().getObjectByQualification(
                "dm_job where object_name = 'dm_WebReplicate_" + getObjectId() + "'").destroy();
    }

    //*******************************
    //
    // return a new object
    //
    //******************************

    public IDfId saveAsNew()
            throws DfException {
        // Copies the config object, then swaps its targets for copies of this config's targets.
        IDfWebCacheConfig newConfig =
                (IDfWebCacheConfig) DaSession.getDaSession(getSession()).getObject(saveAsNew(true));
        List list = new ArrayList();

        int targetTableSize = targetTable.size();

        for (int i = 0; i < targetTableSize; i++) {
            // Each target is copied, and its transfer password is set on the copy explicitly
            // before the copy is saved.
            IDfId newTargetId = getWebCacheTarget(i).saveAsNew(true);
            IDfWebCacheTarget newTarget = (IDfWebCacheTarget)
                    DaSession.getDaSession(getSession()).getObject(newTargetId);
            IDfWebCacheTarget currTarget = getWebCacheTarget(i);
            newTarget.setTransferUserPassword(currTarget.getTransferUserPassword());
            newTarget.save();

            list.add(newTarget);
        }

        // Clears target_id on the copy; the loop then removes the table entries from the highest
        // index down, so the remaining indexes stay valid.
        newConfig.truncate("target_id", 0);
        for (int i = targetTableSize - 1; i >= 0; i--)
            newConfig.removeWebCacheTarget(i);

        for (int i = 0; i < list.size(); i++) {
            IDfWebCacheTarget currTarget = (IDfWebCacheTarget) list.get(i);
            newConfig.addWebCacheTarget(currTarget);
            // The first copied target keeps its copied values.
            if (i > 0) {
                // null the attributes of each duplicated target:
                // last_publish_dir
                // replication_status
                currTarget.setString("last_publish_dir", null);
                currTarget.setString("replication_status", null);
                currTarget.save();
            }
        }

        // null the attributs when a duplicate configuration is created
        newConfig.setContentlessProperties(isContentlessPropertiesEnabled());
        // The flags are copied through the setters, so without the admin type the copy's dirty
        // flag is set whenever a copied value is true.
        newConfig.setFolderProperties(isFolderPropertiesEnabled());
        // Status is emptied, the dates are reset with the nulldate string, and the counters are
        // set to zero.
        newConfig.setPublishStatus("");
        newConfig.setString("a_refresh_date", "nulldate");
        newConfig.setString("a_initial_publish", "nulldate");
        newConfig.setLastIncrementCount(0);
        newConfig.setString("a_last_increment", "nulldate");
        newConfig.setEventNumber(0);

        // Creates the publish job before save; because the copy is not new, save's lookup then
        // creates the replication job when there are two or more targets.
        newConfig.createWebCacheConfigJob();
        newConfig.save();
        return newConfig.getObjectId();
    }

    //*******************************
    //
    // setObjectName :: updates the subject of the existing
    // publishing job when the config object is renamed
    //
    //******************************
    /**
     * Update the config object's name.
     */
    public void setObjectName(String newObjectName)
            throws DfException {
        // Only an existing object can be renamed.
        if (isNew() == false) {
            // A rename needs an existing object and two non-empty names that differ; the job
            // subject is updated before the name is set.
            String originalObjectName = getObjectName();
            // If the original and new names differ, the config object is being renamed.
            if (originalObjectName != null && originalObjectName.length() > 0 &&
                    newObjectName != null && newObjectName.length() > 0 &&
                    newObjectName.equals(originalObjectName) == false) {
                updateExistingJobSubject(newObjectName);
            }
        }
        super.setObjectName(newObjectName);
    }

    private void updateExistingJobSubject(String newConfigName)
            throws DfException {
        IDaSession daSession = DaSession.getDaSession(getSession());
        // Only the publish job's subject is changed here; save refreshes the replication job's
        // subject, and a missing job is skipped.
        IDfJob jobObject = (IDfJob) daSession.getObjectByQualification("dm_job where object_name = 'dm_WebPublish_" + getObjectId() + "'");
        // If a job exists, edit it.
        if (jobObject != null) {
            String subject = "Web publishing method " + newConfigName;
            jobObject.setSubject(subject);
            jobObject.save();
        }
    }
}
