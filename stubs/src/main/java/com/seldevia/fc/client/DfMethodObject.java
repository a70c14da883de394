package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a dm_method object.
 */
class DfMethodObject extends DfSysObject implements IDfMethodObject
{
    public void setMethodVerb(String verb) throws DfException
    {
        setString("method_verb", verb);
    }

    public void setMethodType(String type) throws DfException
    {
        setString("method_type", type);
    }

    public void setLaunchAsync(boolean launchAsync) throws DfException
    {
        setBoolean("launch_async", launchAsync);
    }

    public void setTimeoutMin(int timeout) throws DfException
    {
        setInt("timeout_min", timeout);
    }

    public void setTimeoutMax(int timeout) throws DfException
    {
        setInt("timeout_max", timeout);
    }

    public void setTimeoutDefault(int timeout) throws DfException
    {
        setInt("timeout_default", timeout);
    }

    public void setRunAsServer(boolean runAsServer) throws DfException
    {
        setBoolean("run_as_server", runAsServer);
    }

    /** The method's script: the file becomes its content. */
    public void setMethodContent(String fileName) throws DfException
    {
        setFile(fileName);
    }

    public void setTraceLaunch(boolean traceLaunch) throws DfException
    {
        setBoolean("trace_launch", traceLaunch);
    }
}
