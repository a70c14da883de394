/*
 * Job settings for a predicate, a standard-predicate flag and the IncludeZeroRetnObjects flag.
 * setPredicate and setIncludeZeroRetnObjects declare no checked exception.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.common.DfException;

public interface IDfRemoveExpiredObjectsJob extends IDfJob {
    String getPredicate() throws DfException;
    void setPredicate(String predicate);
    void setIsPredicateStandard(boolean isStandard) throws DfException;
    boolean getIsPredicateStandard() throws DfException;
    void setIncludeZeroRetnObjects(boolean include);
    boolean getIncludeZeroRetnObjects() throws DfException;
}
