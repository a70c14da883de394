package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): HTTP_POST to an application server.
 */
public interface IDfApplyHttpPost extends IDfAdminCommand
{
    void setAppServerName(String appServerName) throws DfException;
    void setArguments(String arguments) throws DfException;
    void setSaveResponse(int saveResponse) throws DfException;
    void setLaunchAsync(boolean launchAsync) throws DfException;
    void setTraceLaunch(boolean traceLaunch) throws DfException;
    void setTimeOut(int timeOut) throws DfException;
}
