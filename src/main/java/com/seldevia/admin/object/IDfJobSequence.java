/*
 * Declares a job-sequence entry as a system object that names one job by repository, id, name,
 * login domain and user, and records the ids of the entries it follows.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

public interface IDfJobSequence extends IDfSysObject, IDfAdminObject
{
  public abstract String getJobDocbaseName() throws DfException;

  public abstract void setJobDocbaseName(String docbaseName) throws DfException;

  public abstract String getJobId() throws DfException;

  public abstract void setJobId(String jobId) throws DfException;

  public abstract String getJobLoginDomain() throws DfException;

  public abstract void setJobLoginDomain(String loginDomain) throws DfException;

  public abstract String getJobUserName() throws DfException;

  public abstract void setJobUserName(String userName) throws DfException;

  /**
   * Predecessor ids are set as an IDfList and can be read back either as that list or, through
   * getPredecessorIdAsString, as one string.
   */
  public abstract IDfList getPredecessorId() throws DfException;

  public abstract String getPredecessorIdAsString() throws DfException;

  public abstract void setPredecessorId(IDfList predecessorIds) throws DfException;

  public abstract String getJobName() throws DfException;

  public abstract void setJobName(String jobName) throws DfException;
}
