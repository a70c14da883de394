/*
 * A job type that holds a job list and sets docbase and job information together in one call.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

public interface IDfJobSequenceJob extends IDfJob {
    IDfList getJobList();
    void setDocbaseAndJobInfo(IDfList docbaseList , IDfList jobList) throws DfException;
}
