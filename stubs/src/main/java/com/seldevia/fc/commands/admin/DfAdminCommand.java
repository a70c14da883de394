package com.seldevia.fc.commands.admin;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a server command by number
 * (106 DO_METHOD, 114 LIST_RESOURCES, 115 LIST_SESSIONS, 143 HTTP_POST); its settings go to the
 * server through IDfSession.apply as argument names and values.
 */
public class DfAdminCommand implements IDfApplyDoMethod, IDfApplyHttpPost, IDfApplyListResources, IDfApplyListSessions
{
    public static IDfAdminCommand getCommand(int commandType) throws DfException
    {
        switch (commandType)
        {
            case 106: return new DfAdminCommand("DO_METHOD");
            case 114: return new DfAdminCommand("LIST_RESOURCES");
            case 115: return new DfAdminCommand("LIST_SESSIONS");
            case 143: return new DfAdminCommand("HTTP_POST");
            default: throw new DfException(597, "admin command", Integer.toString(commandType), null);
        }
    }

    private DfAdminCommand(String function)
    {
        m_function = function;
    }

    private void put(String name, Object value)
    {
        int index = m_names.findStringIndex(name);
        if (index == -1)
        {
            m_names.appendString(name);
            m_values.append(String.valueOf(value));
        }
        else
            m_values.set(index, String.valueOf(value));
    }

    public IDfCollection execute(IDfSession session) throws DfException
    {
        return session.apply(null, m_function, m_names, null, m_values);
    }

    public void setMethod(String method) { put("METHOD", method); }
    public void setArguments(String arguments) { put("ARGUMENTS", arguments); }
    public void setSaveResults(boolean saveResults) { put("SAVE_RESULTS", Boolean.valueOf(saveResults)); }
    public void setLaunchAsync(boolean launchAsync) { put("LAUNCH_ASYNC", Boolean.valueOf(launchAsync)); }
    public void setTraceLaunch(boolean traceLaunch) { put("TRACE_LAUNCH", Boolean.valueOf(traceLaunch)); }
    public void setTimeOut(int timeOut) { put("TIME_OUT", Integer.valueOf(timeOut)); }
    public void setAppServerName(String appServerName) { put("APP_SERVER_NAME", appServerName); }
    public void setSaveResponse(int saveResponse) { put("SAVE_RESPONSE", Integer.valueOf(saveResponse)); }

    private final String m_function;
    private final DfList m_names = new DfList();
    private final DfList m_values = new DfList();
}
