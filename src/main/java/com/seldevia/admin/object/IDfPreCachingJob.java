/*
 * Configures a pre-caching job through paired accessors: a query type and predicate, a list of
 * network locations, a cutoff time with its own flag, and an expiration. testQueryPredicate
 * returns an int result for the current predicate.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;

public interface IDfPreCachingJob extends IDfJob , IDfAdminObject {
    void setQueryType(String queryType) throws DfException;
    String getQueryType() throws DfException;
    void setQueryPredicate(String queryPredicate) throws DfException;
    String getQueryPredicate() throws DfException;
    void setNetworkLocations(IDfList networkLocations) throws DfException;
    IDfList getNetworkLocations() throws DfException;
    void setCutoffTime(IDfTime cutoffTime) throws DfException;
    IDfTime getCutoffTime() throws DfException;
    /**
     * Expiration is set as a type string and an amount in one call, and read back as two separate
     * values.
     */
    void setExpiration(String expirationType, int expirationAmount) throws DfException;
    String getExpirationType() throws DfException;
    int getExpirationAmount() throws DfException;
    void setIsPredicateStandard(boolean isStandard) throws DfException;
    boolean getIsPredicateStandard() throws DfException;
    void setSelectionCutoffDate(boolean selectionCutoffDate) throws DfException;
    boolean isSelectionCutoffDate() throws DfException;
    int testQueryPredicate() throws DfException;
}
