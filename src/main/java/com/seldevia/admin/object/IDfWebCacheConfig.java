/*
 * Describes a web cache configuration that is a sysobject and an admin object. Its accessors cover
 * the source folder, version labels, formats, source attribute lists, export settings,
 * notification, trace level, and publish dates and counts. The object can be saved, saved as new
 * or destroyed, and publish and Replicate each return an IDfCollection. Targets are handled one at
 * a time by int index, and separate calls create or delete the related jobs. Every method declares
 * DfException.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;

public interface IDfWebCacheConfig extends IDfSysObject , IDfAdminObject {
    IDfId getSourceFolderID() throws DfException;
    void setSourceFolderID(IDfId sourceFolderId) throws DfException;
    IDfList getConfigVersionLabels() throws DfException;
    void setConfigVersionLabels(IDfList versionLabels) throws DfException;
    IDfList getSourceFormats() throws DfException;
    void setSourceFormats(IDfList sourceFormats) throws DfException;
    /**
     * getAllFormats has no setter, unlike getSourceFormats.
     */
    IDfList getAllFormats() throws DfException;
    String getEffectiveLabel() throws DfException;
    void setEffectiveLabel(String effectiveLabel) throws DfException;
    boolean isExportPropertiesEnabled() throws DfException;
    void setExportProperties(boolean enabled) throws DfException;
    boolean isContentlessPropertiesEnabled() throws DfException;
    void setContentlessProperties(boolean enabled) throws DfException;
    boolean isFolderPropertiesEnabled() throws DfException;
    void setFolderProperties(boolean enabled) throws DfException;
    boolean isContentMetaTagsEnabled() throws DfException;
    void setContentMetaTags(boolean enabled) throws DfException;
    IDfList getTargetID() throws DfException;
    void setTargetID(IDfList targetIds) throws DfException;
    /**
     * Source attribute names, types, lengths and is-rep flags are four separate lists. Their
     * setters are setSourceAttrs, setSourceAttrType, setSourceAttrLength and setSourceAttrIsRep,
     * so the type getter and setter are spelled differently.
     */
    IDfList getSourceAttrs() throws DfException;
    void setSourceAttrs(IDfList sourceAttrs) throws DfException;
    IDfList getSourceAttrsType() throws DfException;
    void setSourceAttrType(IDfList sourceAttrTypes) throws DfException;
    IDfList getSourceAttrLength() throws DfException;
    void setSourceAttrLength(IDfList sourceAttrLengths) throws DfException;
    IDfList getSourceAttrIsRep() throws DfException;
    void setSourceAttrIsRep(IDfList sourceAttrIsRep) throws DfException;
    String getExportDirectory() throws DfException;
    void setExportDirectory(String exportDirectory) throws DfException;
    String getTransferMethod() throws DfException;
    void setTransferMethod(String transferMethod) throws DfException;
    String getSourceVersion() throws DfException;
    void setSourceVersion(String sourceVersion) throws DfException;
    boolean isConfigActive() throws DfException;
    void setConfigActive(boolean active) throws DfException;
    String getPublishArguments() throws DfException;
    void setPublishArguments(String publishArguments) throws DfException;
    String getNotificationUser() throws DfException;
    void setNotificationUser(String notificationUser) throws DfException;
    boolean isSendNotificationEnabled() throws DfException;
    void setSendNotification(boolean enabled) throws DfException;
    /**
     * The trace level is an int, and publish and Replicate each also take their own trace level
     * argument.
     */
    int getMethodTraceLevel() throws DfException;
    void setMethodTraceLevel(int traceLevel) throws DfException;
    /**
     * Initial publish, refresh and last increment dates are IDfTime values, and the last increment
     * count and event number are ints, each with its own setter.
     */
    IDfTime getInitialPublishDate() throws DfException;
    void setInitialPublishDate(IDfTime initialPublishDate) throws DfException;
    IDfTime getRefreshDate() throws DfException;
    void setRefreshDate(IDfTime refreshDate) throws DfException;
    IDfTime getLastIncrementDate() throws DfException;
    void setLastIncrementDate(IDfTime lastIncrementDate) throws DfException;
    int getLastIncrementCount() throws DfException;
    void setLastIncrementCount(int lastIncrementCount) throws DfException;
    /**
     * Publish status is a free String here, with no constants for its values.
     */
    String getPublishStatus() throws DfException;
    void setPublishStatus(String publishStatus) throws DfException;
    int getEventNumber() throws DfException;
    void setEventNumber(int eventNumber) throws DfException;
    String getSpecialApp() throws DfException;
    void setSpecialApp(String specialApp) throws DfException;
    void setSystemValidate(boolean enabled) throws DfException;
    boolean isSystemValidateEnabled() throws DfException;
    /**
     * save returns nothing, while saveAsNew below returns an IDfId.
     */
    void save() throws DfException;
    void destroy() throws DfException;
    /**
     * Six positional arguments, five of them boolean: launchAsync, methodTraceLevel, fullRefresh,
     * recreatePropSchema, testMode, updatePropSchema. Keep this order, because the booleans swap
     * silently.
     */
    IDfCollection publish(boolean launchAsync, int methodTraceLevel, boolean fullRefresh, boolean recreatePropSchema, boolean testMode, boolean updatePropSchema) throws DfException;
    /**
     * Creating and deleting the config job are separate no-argument calls.
     * createWebCacheConfigRepJob at the end is a third job call and has no delete pair here.
     */
    void createWebCacheConfigJob() throws DfException;
    void deleteWebCacheConfigJob() throws DfException;
    /**
     * The no-argument overload returns an IDfWebCacheTarget, while the other takes one in; removal
     * and lookup go by int index.
     */
    IDfWebCacheTarget addWebCacheTarget() throws DfException;
    void addWebCacheTarget(IDfWebCacheTarget target) throws DfException;
    void removeWebCacheTarget(int index) throws DfException;
    IDfWebCacheTarget getWebCacheTarget(int index) throws DfException;
    IDfId saveAsNew() throws DfException;
    /**
     * Replicate, capitalized unlike the other methods, takes only a trace level and returns an
     * IDfCollection.
     */
    IDfCollection Replicate(int traceLevel) throws DfException;
    void createWebCacheConfigRepJob() throws DfException;
}
