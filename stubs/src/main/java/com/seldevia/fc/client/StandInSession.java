package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.server.Commands;
import com.seldevia.fc.server.Docbase;
import com.seldevia.fc.server.Dql;
import com.seldevia.fc.server.ObjState;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a session of one user on one
 * server of the docbase stand-in. Objects are bound to their state in the stand-in; the project's
 * classes are built with their no-argument constructors.
 */
class StandInSession implements IDfSession
{
    StandInSession(Docbase docbase, Docbase.Session info)
    {
        m_docbase = docbase;
        m_info = info;
    }

    private void check() throws DfException
    {
        if (!m_info.m_open)
            throw new DfException(597, "session", m_info.m_id, null);
    }

    private static String plainClass(ObjState state)
    {
        String[][] classes = {{"dm_type", "DfType"}, {"dm_location", "DfLocation"}, {"dm_mount_point", "DfMountPoint"}, {"dm_method", "DfMethodObject"},
            {"dm_folder", "DfFolder"}, {"dm_user", "DfUser"}, {"dm_format", "DfFormat"}, {"dm_alias_set", "DfAliasSet"},
            {"dm_store", "content.impl.Store"}, {"dm_sysobject", "DfSysObject"}};
        if (state.m_type == null)
            return "com.seldevia.fc.client.DfType";
        for (String[] each : classes)
        {
            if (state.m_type.isA(each[0]))
                return "com.seldevia.fc.client." + each[1];
        }
        return "com.seldevia.fc.client.DfPersistentObject";
    }

    private IDfPersistentObject bind(ObjState state, String className) throws DfException
    {
        try
        {
            DfTypedObject retval = (DfTypedObject) Class.forName(className == null ? plainClass(state) : className)
                .getDeclaredConstructor().newInstance();
            retval.fcBind(this, state);
            return (IDfPersistentObject) retval;
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new DfException(515, className, "DfPersistentObject", null);
        }
    }

    private ObjState state(IDfId objectId) throws DfException
    {
        check();
        String id = objectId.getId();
        if (id.equals("serverconfig"))
            id = m_docbase.serverConfig(m_info.m_server).m_id;
        ObjState retval = m_docbase.find(id);
        if (retval == null)
            throw new DfException(597, "object", id, null);
        return retval;
    }

    public IDfPersistentObject newObject(String typeName) throws DfException
    {
        check();
        return bind(m_docbase.newState(typeName), null);
    }

    public IDfPersistentObject newObjectWithType(String typeName, String className) throws DfException
    {
        check();
        return bind(m_docbase.newState(typeName), className);
    }

    public IDfPersistentObject getObject(IDfId objectId) throws DfException
    {
        return bind(state(objectId), null);
    }

    public IDfPersistentObject getObjectWithType(IDfId objectId, String typeName, String className) throws DfException
    {
        return bind(state(objectId), className);
    }

    public IDfPersistentObject getObjectWithInterface(IDfId objectId, String interfaceName) throws DfException
    {
        return bind(state(objectId), getClient().getDbor().lookupObject(interfaceName));
    }

    public IDfPersistentObject getObjectByQualification(String qualification) throws DfException
    {
        IDfId id = getIdByQualification(qualification);
        return id == null ? null : getObject(id);
    }

    /** The first object that the qualification "type [where ...]" selects, or null. */
    public IDfId getIdByQualification(String qualification) throws DfException
    {
        check();
        List<ObjState> rows = new Dql(m_docbase).run("select r_object_id from " + qualification);
        return rows.isEmpty() ? null : new DfId(ObjState.text(rows.get(0).get("r_object_id", 0)));
    }

    public IDfType getType(String typeName) throws DfException
    {
        check();
        return m_docbase.hasType(typeName) ? (IDfType) bind(m_docbase.find(m_docbase.type(typeName).m_typeId), null) : null;
    }

    public IDfUser getUser(String userName) throws DfException
    {
        return (IDfUser) getObjectByQualification("dm_user where user_name='" + DfUtil.escapeQuotedString(userName) + "'");
    }

    public IDfUser getUserByOSName(String osName, String domain) throws DfException
    {
        return (IDfUser) getObjectByQualification("dm_user where user_os_name='" + DfUtil.escapeQuotedString(osName) + "'");
    }

    public IDfFolder getFolderByPath(String folderPath) throws DfException
    {
        return (IDfFolder) getObjectByQualification("dm_folder where any r_folder_path='" + DfUtil.escapeQuotedString(folderPath) + "'");
    }

    public IDfFormat getFormat(String formatName) throws DfException
    {
        return (IDfFormat) getObjectByQualification("dm_format where name='" + DfUtil.escapeQuotedString(formatName) + "'");
    }

    public IDfTypedObject getServerConfig() throws DfException
    {
        return getObject(new DfId("serverconfig"));
    }

    public String getDocbaseName() throws DfException
    {
        return m_docbase.m_name;
    }

    public String getServerVersion() throws DfException
    {
        return m_docbase.m_version;
    }

    public String getLoginUserName() throws DfException
    {
        return m_info.m_user;
    }

    public IDfClient getClient()
    {
        return DfClient.getInstance();
    }

    public void flushObject(IDfId objectId) throws DfException
    {
        state(objectId);
    }

    public IDfCollection apply(String objectId, String functionName, IDfList args, IDfList dataTypes, IDfList values) throws DfException
    {
        check();
        return new StandInCollection(this, Commands.apply(m_docbase, m_info, functionName, args, values));
    }

    /**
     * apiGet("apply", "NULL,FUNCTION,ARG,TYPE,VALUE,...") keeps its rows under a new id, or gives a
     * blank id when the command fails and keeps its message; get and getmessage read.
     */
    public String apiGet(String command, String args) throws DfException
    {
        check();
        if (command.equals("apply"))
        {
            try
            {
                m_results.add(Commands.applyText(m_docbase, m_info, args));
                m_message = "";
            }
            catch (DfException e)
            {
                m_message = e.getMessage();
                return "";
            }
            m_cursors.add(Integer.valueOf(-1));
            return "q" + (m_results.size() - 1);
        }
        if (command.equals("get"))
        {
            String[] parts = args.split(",");
            int index = Integer.parseInt(parts[0].substring(1));
            int cursor = m_cursors.get(index).intValue();
            List<ObjState> rows = m_results.get(index);
            return cursor < 0 || cursor >= rows.size() ? "" : ObjState.text(rows.get(cursor).get(parts[1], 0));
        }
        if (command.equals("getmessage"))
            return m_message;
        throw new DfException(597, "api command", command, null);
    }

    public boolean apiExec(String command, String args) throws DfException
    {
        int index = Integer.parseInt(args.trim().substring(1));
        if (command.equals("next"))
        {
            int cursor = m_cursors.get(index).intValue() + 1;
            m_cursors.set(index, Integer.valueOf(cursor));
            return cursor < m_results.get(index).size();
        }
        if (command.equals("close"))
            return true;
        throw new DfException(597, "api command", command, null);
    }

    public void killSession(IDfId sessionId, String option, String message) throws DfException
    {
        check();
        m_docbase.killSession(sessionId.getId());
    }

    /** Reads the named server's saved config again ("name" or "name,T"; null: this session's server). */
    public void reInit(String serverConfigName) throws DfException
    {
        check();
        m_docbase.register(serverConfigName == null ? m_info.m_server : serverConfigName.split(",")[0]);
    }

    public void reInitEx(String serverConfigName, boolean reopenLogFile) throws DfException
    {
        reInit(serverConfigName);
    }

    /** Closes the server this session is connected to, and with it every session on it. */
    public void shutdown(boolean immediate, boolean deleteEntry) throws DfException
    {
        check();
        m_docbase.setServerStatus(m_info.m_server, "Close");
        for (Docbase.Session each : m_docbase.m_sessions)
        {
            if (each.m_server.equals(m_info.m_server))
                each.m_open = false;
        }
    }

    public void disconnect() throws DfException
    {
        m_info.m_open = false;
    }

    private final Docbase m_docbase;
    private final Docbase.Session m_info;
    private final ArrayList<List<ObjState>> m_results = new ArrayList<List<ObjState>>();
    private final ArrayList<Integer> m_cursors = new ArrayList<Integer>();
    private String m_message = "";
}
