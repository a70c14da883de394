/*
 * Declares a scheduled job as a system object. Results of past runs, namely current status, last
 * completion date, iterations completed and last return code, are read-only here, while scheduling
 * settings (start, expiration and next invocation times, run interval and mode, iteration limit,
 * continue interval) and what to run (a method name, its argument list and a standard-arguments
 * switch) come in set and get pairs. Further flags cover activation, deactivation on failure,
 * continuation, trace level, target server and a run-now request, and save is declared too.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;

public interface IDfJob extends IDfSysObject, IDfAdminObject
{
  /**
   * The four run-result getters that follow have no setters, so callers cannot assign them through
   * this interface.
   */
  public abstract String getCurrentStatus() throws DfException;

  public abstract IDfTime getLastCompletionDate() throws DfException;

  public abstract int getIterationsCompleted() throws DfException;

  public abstract int getLastReturnCode() throws DfException;

  public abstract void setIsContinued(boolean flag) throws DfException;

  public abstract boolean isContinued() throws DfException;

  public abstract void setActive(boolean flag) throws DfException;

  public abstract boolean isActive() throws DfException;

  public abstract void setDeactivateOnFailure(boolean flag) throws DfException;

  public abstract boolean isDeactivateOnFailure() throws DfException;

  /**
   * Times are exchanged as IDfTime values in both directions.
   */
  public abstract void setNextInvocation(IDfTime nextInvocation) throws DfException;

  public abstract IDfTime getNextInvocation() throws DfException;

  /**
   * Run interval, run mode and the iteration and continue settings are ints with no declared units
   * or ranges.
   */
  public abstract void setRunInterval(int runInterval) throws DfException;

  public abstract int getRunInterval() throws DfException;

  public abstract void setRunMode(int runMode) throws DfException;

  public abstract int getRunMode() throws DfException;

  public abstract void setStartDate(IDfTime startDate) throws DfException;

  public abstract IDfTime getStartDate() throws DfException;

  public abstract void setExpirationDate(IDfTime expirationDate) throws DfException;

  public abstract IDfTime getExpirationDate() throws DfException;

  public abstract void setMaxIteration(int maxIteration) throws DfException;

  public abstract int getMaxIteration() throws DfException;

  public abstract void setContinueInterval(int continueInterval) throws DfException;

  public abstract int getContinueInterval() throws DfException;

  public abstract void setMethodName(String methodName) throws DfException;

  public abstract String getMethodName() throws DfException;

  /**
   * Arguments travel as an IDfList; whether standard arguments are added is a separate flag below.
   */
  public abstract void setMethodArguments(IDfList methodArguments) throws DfException;

  public abstract IDfList getMethodArguments() throws DfException;

  public abstract void setPassStandardArguments(boolean flag) throws DfException;

  public abstract boolean isPassStandardArguments() throws DfException;

  public abstract void setTraceLevel(int traceLevel) throws DfException;

  public abstract int getTraceLevel() throws DfException;

  public abstract void setTargetServer(String targetServer) throws DfException;

  public abstract String getTargetServer() throws DfException;

  /**
   * A plain boolean request held alongside the schedule times.
   */
  public abstract void setRunNow(boolean flag) throws DfException;

  public abstract boolean isRunNow() throws DfException;

  public abstract void save() throws DfException;
}
