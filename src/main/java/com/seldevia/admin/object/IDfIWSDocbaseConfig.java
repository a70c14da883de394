/*
 * Declares repository-side settings for a service: an operator user, notify-request, inbound and
 * outbound folders, a fallback format for unknown MIME types, switches for saving inbound and
 * outbound MIME, and the MIME types and DOS extensions used on import. Each setter that takes a
 * user, folder or format is overloaded to accept either the object or its name as a String, while
 * the getters return the typed object. save is declared here as well.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

public interface IDfIWSDocbaseConfig extends IDfSysObject, IDfAdminObject
{
  public abstract IDfUser getDocbaseOperator() throws DfException;

  /**
   * The String overload takes the operator by name, for callers that do not hold an IDfUser.
   */
  public abstract void setDocbaseOperator(IDfUser docbaseOperator) throws DfException;
  public abstract void setDocbaseOperator(String operatorName) throws DfException;

  public abstract IDfFolder getNotifyRequestFolder() throws DfException;

  /**
   * Both overloads set the same folder, one from an IDfFolder and one from its name.
   */
  public abstract void setNotifyRequestFolder(IDfFolder notifyRequestFolder) throws DfException;
  public abstract void setNotifyRequestFolder(String notifyRequestFolderName) throws DfException;

  public abstract IDfFolder getInboundFolder() throws DfException;

    public abstract void setInboundFolder(IDfFolder inboundFolder) throws DfException;

    public abstract void setInboundFolder(String inboundFolderName) throws DfException;

    public abstract IDfFolder getOutboundFolder() throws DfException;

    public abstract void setOutboundFolder(IDfFolder outboundFolder) throws DfException;

    public abstract void setOutboundFolder(String outboundFolderName) throws DfException;

  /**
   * Returned as an IDfFormat even when it was set through the String overload.
   */
  public abstract IDfFormat getUnknownMimeFormat() throws DfException;

  public abstract void setUnknownMimeFormat(IDfFormat unknownMimeFormat) throws DfException;
  public abstract void setUnknownMimeFormat(String unknownMimeFormatName) throws DfException;

  public abstract boolean getSaveInboundMime() throws DfException;

    public abstract void setSaveInboundMime(boolean flag) throws DfException;

    public abstract boolean getSaveOutboundMime() throws DfException;

    public abstract void setSaveOutboundMime(boolean flag) throws DfException;

    /**
     * MIME types and DOS extensions are passed and returned as IDfList values.
     */
    public abstract IDfList getDfcImportMimeTypes() throws DfException;

    public abstract void setDfcImportMimeTypes(IDfList mimeTypes) throws DfException;

    public abstract IDfList getDfcImportDosExts() throws DfException;

    public abstract void setDfcImportDosExts(IDfList dosExts) throws DfException;

    public abstract void save() throws DfException;
}
