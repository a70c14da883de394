/*
 * Configures a replication job between a source and a target docbase. The source and the target
 * each have matching docbase, docbroker, domain, user, password and path accessors, and the target
 * adds owner and ACL names. Other settings cover restart on failure, storage area, code page,
 * refresh and transfer options, and int codes for full-text indexing, replication mode and
 * security. Every method declares DfException.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.common.DfException;

public interface IDfReplicationJob extends IDfJob , IDfAdminObject {
    void setRestartOnFailure(boolean restartOnFailure) throws DfException;
    boolean isRestartOnFailure() throws DfException;
    void setRestartInterval(int restartInterval) throws DfException;
    int getRestartInterval() throws DfException;
    void setSourceDocbase(String sourceDocbase) throws DfException;
    String getSourceDocbase() throws DfException;
    void setSourceDocbroker(String sourceDocbroker) throws DfException;
    String getSourceDocbroker() throws DfException;
    void setSourceDomain(String sourceDomain) throws DfException;
    String getSourceDomain() throws DfException;
    void setSourceDocbaseUser(String sourceDocbaseUser) throws DfException;
    String getSourceDocbaseUser() throws DfException;
    /**
     * The source password passes in as a plain String, and getSourceDocbasePassword returns it as
     * a String.
     */
    void setSourceDocbasePassword(String sourceDocbasePassword) throws DfException;
    String getSourceDocbasePassword() throws DfException;
    void setSourceDocbasePath(String sourceDocbasePath) throws DfException;
    String getSourceDocbasePath() throws DfException;
    void setTargetDocbase(String targetDocbase) throws DfException;
    String getTargetDocbase() throws DfException;
    void setTargetDocbroker(String targetDocbroker) throws DfException;
    String getTargetDocbroker() throws DfException;
    void setTargetDomain(String targetDomain) throws DfException;
    String getTargetDomain() throws DfException;
    void setTargetDocbaseUser(String targetDocbaseUser) throws DfException;
    String getTargetDocbaseUser() throws DfException;
    void setTargetDocbasePassword(String targetDocbasePassword) throws DfException;
    String getTargetDocbasePassword() throws DfException;
    void setTargetDocbasePath(String targetDocbasePath) throws DfException;
    String getTargetDocbasePath() throws DfException;
    /**
     * Owner and ACL names apply to the target side only; the source side has no matching
     * accessors.
     */
    void setTargetOwnerName(String targetOwnerName) throws DfException;
    String getTargetOwnerName() throws DfException;
    void setTargetACLName(String targetACLName) throws DfException;
    String getTargetACLName() throws DfException;
    void setStorageArea(String storageArea) throws DfException;
    String getStorageArea() throws DfException;
    void setCodePage(String codePage) throws DfException;
    String getCodePage() throws DfException;
    /**
     * Full refresh and rapid replication are two independent boolean flags.
     */
    void setFullRefresh(boolean fullRefresh) throws DfException;
    boolean isFullRefresh() throws DfException;
    void setRapidReplication(boolean rapidReplication) throws DfException;
    boolean isRapidReplication() throws DfException;
    /**
     * Full-text indexing, replication mode and security option are int codes with no named
     * constants in this interface.
     */
    void setFullTextIndexing(int fullTextIndexing) throws DfException;
    int getFullTextIndexing() throws DfException;
    void setReplicationMode(int replicationMode) throws DfException;
    int getReplicationMode() throws DfException;
    void setSecurityOption(int securityOption) throws DfException;
    int getSecurityOption() throws DfException;
    /**
     * The manual transfer flag and the transfer operator name below are set through independent
     * setters.
     */
    void setManualTransfer(boolean manualTransfer) throws DfException;
    boolean isManualTransfer() throws DfException;
    void setTransferOperator(String transferOperator) throws DfException;
    String getTransferOperator() throws DfException;
    int getObjectsPerTransfer() throws DfException;
    void setObjectsPerTransfer(int objectsPerTransfer) throws DfException;
}
