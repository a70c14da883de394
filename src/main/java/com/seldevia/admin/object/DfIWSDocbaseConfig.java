package com.seldevia.admin.object;

import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * Title: IWS Docbase Configuration class
 */
public class DfIWSDocbaseConfig extends DfSysObject implements IDfIWSDocbaseConfig {
    /**
     * The attribute name for docbase operator user
     */
    final static String DOCBASE_OPERATOR = "docbase_operator";

    /**
     * The attribute name for notify request folder
     */
    final static String NOTIFY_REQUEST_FOLDER = "notify_request_folder";

    /**
     * The attribute name for inbound folder
     */
    final static String INBOUND_FOLDER = "inbound_folder";

    /**
     * The attribute name for outbound folder
     */
    final static String OUTBOUND_FOLDER = "outbound_folder";

    /**
     * The attribute name for unknown mime format
     */
    final static String UNKNOWN_MIME_FORMAT = "unknown_mime_format";

    /**
     * The attribute name for save inbound mime flag
     */
    final static String SAVE_INBOUND_MIME = "save_inbound_mime";

    /**
     * The attribute name for save outbound mime flag
     */
    final static String SAVE_OUTBOUND_MIME = "save_outbound_mime";

    /**
     * The attribute name for DFC import mime types
     */
    final static String DFC_IMPORT_MIME_TYPES = "dfc_import_mime_types";

    /**
     * The attribute name for DFC import DOS extensions
     */
    final static String DFC_IMPORT_DOS_EXTS = "dfc_import_dos_exts";

    final static String ES_DOCBASE_CONFIG = "es_docbase_config";

    /**
     * The default notify request folder
     */
    final static String DEFAULT_NOTIFY_REQUEST_FOLDER = "/Engagement Server/Notify Requests";

    /**
     * The default inbound messages folder
     */
    final static String DEFAULT_INBOUND_MESSAGES_FOLDER = "/Engagement Server/Inbound Messages";

    /**
     * The default outbound messages folder
     */
    final static String DEFAULT_OUTBOUND_MESSAGES_FOLDER = "/Engagement Server/Outbound Messages";

    /**
     * The engagement server folder
     */
    final static String IWS_FOLDER = "/Engagement Server";


    /**
     * Initialize the object. Set the default notify request/inbound/outbound folder paths and
     * link the IWS docbase config object to the Engagement Server folder
     *
     * @param session the session object
     * @param objectId the object ID
     */
    public void initialize(IDfSession session, IDfId objectId) throws DfException {
        // Defaults are applied only to a new object, so an existing object keeps its stored paths.
        // Each string setter checks that its folder exists before writing. A missing folder
        // therefore raises DfException and skips the remaining defaults and the link.
        if (isNew()) {
            try {
                setNotifyRequestFolder("/Engagement Server/Notify Requests");
                setInboundFolder("/Engagement Server/Inbound Messages");
                setOutboundFolder("/Engagement Server/Outbound Messages");
                // Linking comes last, after all three folder paths have been set on the object.
                link(IWS_FOLDER);
            } catch (DfException e) {
            }
        }
    }

    /**
     * Get docbase operator user
     *
     * @return the docbase operator user IDfUser object
     */
    public IDfUser getDocbaseOperator() throws DfException {
        // The stored name is resolved by docbase user name first, then by OS user name. A blank or
        // unknown name throws DfException.
        return DfIWSResourceUtility.getDocbaseUser(getSession(), getString("docbase_operator"));
    }

    /**
     * Set docbase operator user
     *
     * @param user the docbase operator user IDfUser object
     */
    public void setDocbaseOperator(IDfUser user) throws DfException {
        // Only the docbase user name is stored. Whether that user still exists is checked again by
        // validate() on save.
        setString("docbase_operator", user.getUserName());
    }

    /**
     * Set docbase operator user
     *
     * @param user the docbase operator user name
     */
    public void setDocbaseOperator(String user) throws DfException {
        // This lookup runs only for its exception. A blank or unknown name throws before the
        // attribute is written, so a failed call leaves the stored value unchanged. A name matched
        // only as an OS user name is stored as given.
        DfIWSResourceUtility.getDocbaseUser(getSession(), user);
        setString("docbase_operator", user);
    }

    /**
     * Get notify request folder
     *
     * @return the notify request folder IDfFolder object
     */
    public IDfFolder getNotifyRequestFolder() throws DfException {
        return DfIWSResourceUtility.getDocbaseFolder(getSession(), getString("notify_request_folder"));
    }

    /**
     * Set notify request folder
     *
     * @param folder the notify request folder IDfFolder object
     */
    public void setNotifyRequestFolder(IDfFolder folder) throws DfException {
        // Only the first path (index 0) is recorded. A folder linked under several paths is
        // therefore stored by that path alone.
        setString("notify_request_folder", folder.getFolderPath(0));
    }

    /**
     * Set notify request folder
     *
     * @param folder the notify request folder path
     */
    public void setNotifyRequestFolder(String folder) throws DfException {
        // This lookup runs only to reject a blank or nonexistent path before the attribute is
        // written.
        DfIWSResourceUtility.getDocbaseFolder(getSession(), folder);
        setString("notify_request_folder", folder);
    }

    /**
     * Get inbound folder
     *
     * @return the inbound folder IDfFolder object
     */
    public IDfFolder getInboundFolder() throws DfException {
        return DfIWSResourceUtility.getDocbaseFolder(getSession(), getString("inbound_folder"));
    }

    /**
     * Set inbound folder
     *
     * @param folder the inbound folder IDfFolder object
     */
    public void setInboundFolder(IDfFolder folder) throws DfException {
        setString("inbound_folder", folder.getFolderPath(0));
    }

    /**
     * Set inbound folder
     *
     * @param folder the inbound folder path
     */
    public void setInboundFolder(String folder) throws DfException {
        // This lookup runs only to reject a blank or nonexistent path before the attribute is
        // written.
        DfIWSResourceUtility.getDocbaseFolder(getSession(), folder);
        setString("inbound_folder", folder);
    }

    /**
     * Get outbound folder
     *
     * @return the outbound folder IDfFolder object
     */
    public IDfFolder getOutboundFolder() throws DfException {
        return DfIWSResourceUtility.getDocbaseFolder(getSession(), getString("outbound_folder"));
    }

    /**
     * Set outbound folder
     *
     * @param folder the outbound folder IDfFolder object
     */
    public void setOutboundFolder(IDfFolder folder) throws DfException {
        setString("outbound_folder", folder.getFolderPath(0));
    }

    /**
     * Set outbound folder
     *
     * @param folder the outbound folder path
     */
    public void setOutboundFolder(String folder) throws DfException {
        // This lookup runs only to reject a blank or nonexistent path before the attribute is
        // written.
        DfIWSResourceUtility.getDocbaseFolder(getSession(), folder);
        setString("outbound_folder", folder);
    }

    /**
     * Get unknown mime format
     *
     * @return the unknown mime IDfFormat object
     */
    public IDfFormat getUnknownMimeFormat() throws DfException {
        return DfIWSResourceUtility.getDocbaseFormat(getSession(), getString("unknown_mime_format"));
    }

    /**
     * Set unknown mime format
     *
     * @param format the unknown mime IDfFormat object
     */
    public void setUnknownMimeFormat(IDfFormat format) throws DfException {
        setString("unknown_mime_format", format.getName());
    }

    /**
     * Set unknown mime format
     *
     * @param format the unknown mime format name
     */
    public void setUnknownMimeFormat(String format) throws DfException {
        // This lookup runs only to reject a blank or unknown format name before the attribute is
        // written.
        DfIWSResourceUtility.getDocbaseFormat(getSession(), format);
        setString("unknown_mime_format", format);
    }

    /**
     * Get save inbound mime flag
     *
     * @return the save inbound mime flag
     */
    public boolean getSaveInboundMime() throws DfException {
        return getBoolean("save_inbound_mime");
    }

    /**
     * Set save inbound mime flag
     *
     * @param saveInboundMime the save inbound mime flag
     */
    public void setSaveInboundMime(boolean saveInboundMime) throws DfException {
        setBoolean("save_inbound_mime", saveInboundMime);
    }

    /**
     * Get save outbound mime flag
     *
     * @return the save outbound mime flag
     */
    public boolean getSaveOutboundMime() throws DfException {
        return getBoolean("save_outbound_mime");
    }

    /**
     * Set save outbound mime flag
     *
     * @param saveOutboundMime the save outbound mime flag
     */
    public void setSaveOutboundMime(boolean saveOutboundMime) throws DfException {
        setBoolean("save_outbound_mime", saveOutboundMime);
    }

    /**
     * Get dfc import mime types
     *
     * @return the dfc import mime types string list
     */
    public IDfList getDfcImportMimeTypes() throws DfException {
        IDfList dfcImportMimeTypes = new DfList();
        // An attribute with no values yields an empty list, never null.
        int cnt = getValueCount("dfc_import_mime_types");
        for (int i = 0; i < cnt; i++) {
            dfcImportMimeTypes.appendString(getRepeatingString("dfc_import_mime_types", i));
        }
        return dfcImportMimeTypes;
    }

    /**
     * Set dfc import mime types
     *
     * @param dfcImportMimeTypes the dfc import mime types string list
     */
    public void setDfcImportMimeTypes(IDfList dfcImportMimeTypes) throws DfException {
        if (dfcImportMimeTypes != null) {
            // Clearing first keeps old values from surviving a shorter list. For example, with 3
            // values stored and 2 given, index 2 would otherwise remain. An empty list leaves the
            // attribute with no values.
            removeAll("dfc_import_mime_types");
            for (int i = 0; i < dfcImportMimeTypes.getCount(); i++) {
                setRepeatingString("dfc_import_mime_types", i, dfcImportMimeTypes.getString(i));
            }
        } else {
            throw new IllegalArgumentException("Dfc Import Mime Types cannot be null");
        }
    }

    /**
     * Get dfc import DOS extensions
     *
     * @return the dfc import DOS extensions string list
     */
    public IDfList getDfcImportDosExts() throws DfException {
        IDfList dfcImportDosExts = new DfList();
        int cnt = getValueCount("dfc_import_dos_exts");
        for (int i = 0; i < cnt; i++) {
            dfcImportDosExts.appendString(getRepeatingString("dfc_import_dos_exts", i));
        }
        return dfcImportDosExts;
    }

    /**
     * Set dfc import DOS extensions
     *
     * @param dfcImportDosExts the dfc import DOS extensions string list
     */
    public void setDfcImportDosExts(IDfList dfcImportDosExts) throws DfException {
        if (dfcImportDosExts != null) {
            // Clearing first keeps old values from surviving a shorter list. An empty list leaves
            // the attribute with no values.
            removeAll("dfc_import_dos_exts");
            for (int i = 0; i < dfcImportDosExts.getCount(); i++) {
                setRepeatingString("dfc_import_dos_exts", i, dfcImportDosExts.getString(i));
            }
        } else {
            throw new IllegalArgumentException("Dfc Import Dos Extensions cannot be null");
        }
    }

    /**
     * Save the properties
     */
    public void save() throws DfException {
        // Validation runs before the save, so a dangling user, folder or format reference throws
        // and nothing is saved.
        validate();
        super.save();
    }

    /**
     * Validate the attribute values by passing each one through its setter;
     * throws if a referenced user, folder or format does not exist
     */
    private void validate() throws DfException {
        // Each getter resolves the stored value and throws on a blank or unknown one. The first
        // failure stops the rest. Writing back through the object setters turns the values into
        // canonical form: an operator stored by OS name is replaced by the docbase user name, and
        // a folder by its first path.
        setDocbaseOperator(getDocbaseOperator());
        setNotifyRequestFolder(getNotifyRequestFolder());
        setInboundFolder(getInboundFolder());
        setOutboundFolder(getOutboundFolder());
        setUnknownMimeFormat(getUnknownMimeFormat());
        setSaveInboundMime(getSaveInboundMime());
        setSaveOutboundMime(getSaveOutboundMime());
        setDfcImportMimeTypes(getDfcImportMimeTypes());
        setDfcImportDosExts(getDfcImportDosExts());
    }
}
