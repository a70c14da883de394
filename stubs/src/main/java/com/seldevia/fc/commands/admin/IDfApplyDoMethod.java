package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): DO_METHOD, which runs a dm_method.
 */
public interface IDfApplyDoMethod extends IDfAdminCommand
{
    void setMethod(String method) throws DfException;
    void setArguments(String arguments) throws DfException;
    void setSaveResults(boolean saveResults) throws DfException;
    void setLaunchAsync(boolean launchAsync) throws DfException;
    void setTraceLaunch(boolean traceLaunch) throws DfException;
    void setTimeOut(int timeOut) throws DfException;
}
