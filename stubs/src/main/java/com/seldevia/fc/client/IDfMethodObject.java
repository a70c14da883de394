package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a dm_method object.
 */
public interface IDfMethodObject extends IDfSysObject
{
    void setMethodVerb(String verb) throws DfException;
    void setMethodType(String type) throws DfException;
    void setLaunchAsync(boolean launchAsync) throws DfException;
    void setTimeoutMin(int timeout) throws DfException;
    void setTimeoutMax(int timeout) throws DfException;
    void setTimeoutDefault(int timeout) throws DfException;
    void setRunAsServer(boolean runAsServer) throws DfException;
    void setMethodContent(String fileName) throws DfException;
    void setTraceLaunch(boolean traceLaunch) throws DfException;
}
