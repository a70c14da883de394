/*
 * Describes a content-move job that is initialized from a session and an object id, edited through
 * getters and setters, and then saved in place or as a new object. Its predicate can be marked
 * standard, and it can also be read as separate attribute, operator and value parts. Most setters
 * declare no checked exception, while the getters, initialize and save declare DfException.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfMoveContentJob extends IDfJob, IDfAdminObject {
    void initialize(IDfSession session, IDfId objectId) throws DfException;
    /**
     * shareContent is the only choice saveAsNew takes, and the call returns the IDfId of the new
     * object.
     */
    IDfId saveAsNew(boolean shareContent) throws DfException;
    void setIsPredicateStandard(boolean isStandard) throws DfException;
    boolean getIsPredicateStandard() throws DfException;
    String getPredicateAttribute() throws DfException;
    String getPredicateOperator() throws DfException;
    String getPredicateValue() throws DfException;
    void save() throws DfException;
    void clearData();
    int getBatchSize() throws DfException;
    String getContentType() throws DfException;
    String getLogFile() throws DfException;
    int getMaxMigrateCount() throws DfException;
    String getObjectType() throws DfException;
    String getPredicate() throws DfException;
    boolean getRemoveOriginal() throws DfException;
    void setBatchSize(int batchSize);
    void setContentType(String contentType);
    void setLogFile(String logFile);
    void setMaxMigrateCount(int maxMigrateCount);
    void setObjectType(String objectType);
    void setPredicate(String predicate);
    void setRemoveOriginal(boolean removeOriginal);
    String getTargetStore() throws DfException;
    void setTargetStore(String targetStore);
    String getContentId() throws DfException;
    void setContentId(String contentId);
    String getSourceStore() throws DfException;
    void setSourceStore(String sourceStore);
    boolean getMethodTrace() throws DfException;
    void setMethodTrace(boolean methodTrace);
    void setParallelDegree(int parallelDegree);
    int getParallelDegree() throws DfException;
}
