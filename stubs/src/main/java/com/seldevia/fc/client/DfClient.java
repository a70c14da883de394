package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.server.Docbase;
import com.seldevia.fc.server.ObjState;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): the client; a docbroker, a host
 * and port, answers from the docbase stand-in's registrations there, and fails where there are none.
 */
public class DfClient implements IDfClient
{
    public static IDfClient getInstance()
    {
        return s_instance;
    }

    public IDfSession newSession(String docbaseName, IDfLoginInfo loginInfo) throws DfException
    {
        Docbase docbase = Docbase.get();
        return new StandInSession(docbase, docbase.openSession(docbaseName, loginInfo.getUser()));
    }

    /** The docbroker at host (null: primary_host) and port (null: 1489), as "host:port". */
    private String broker(String hostName, String portNumber) throws DfException
    {
        return (hostName == null ? getClientConfig().getString("primary_host") : hostName) + ":" + (portNumber == null ? "1489" : portNumber);
    }

    /**
     * The docbase's servers registered with the docbroker: r_server_name, r_host_name,
     * r_last_status, r_server_version, r_process_id, i_docbase_id.
     */
    public IDfTypedObject getServerMapEx(String docbaseName, String protocol, String hostName, String portNumber) throws DfException
    {
        Docbase docbase = Docbase.get();
        if (!docbase.m_name.equals(docbaseName))
            throw new DfException(597, "docbase", docbaseName, null);
        ArrayList<Object> names = new ArrayList<Object>(), hosts = new ArrayList<Object>(), status = new ArrayList<Object>();
        ArrayList<Object> versions = new ArrayList<Object>(), pids = new ArrayList<Object>();
        for (ObjState server : docbase.serversAt(broker(hostName, portNumber)))
        {
            String name = (String) server.get("object_name", 0);
            names.add(name);
            hosts.add(server.get("r_host_name", 0));
            status.add(docbase.serverStatus(name));
            versions.add(server.get("r_server_version", 0));
            pids.add(docbase.serverStatus(name).equals("Open") ? docbase.m_processIds.get(name).toString() : "0");
        }
        ObjState map = new ObjState(null, null);
        map.column("r_server_name", 2, true, names);
        map.column("r_host_name", 2, true, hosts);
        map.column("r_last_status", 2, true, status);
        map.column("r_server_version", 2, true, versions);
        map.column("r_process_id", 2, true, pids);
        map.column("i_docbase_id", 2, false, docbase.m_docbaseMap.get(0)[1]);
        return typed(map);
    }

    /** The docbases registered with the docbroker. */
    public IDfDocbaseMap getDocbaseMapEx(String protocol, String hostName, String portNumber) throws DfException
    {
        String[] columns = {"r_docbase_name", "r_docbase_id", "r_docbase_description", "r_govern_docbase", "r_federation_name", "r_server_version"};
        List<String[]> docbases = Docbase.get().docbaseMap(broker(hostName, portNumber));
        ObjState map = new ObjState(null, null);
        for (int i = 0; i < columns.length; i++)
        {
            ArrayList<Object> values = new ArrayList<Object>();
            for (String[] docbase : docbases)
                values.add(i < 5 ? docbase[i] : Docbase.get().m_version);
            map.column(columns[i], 2, true, values);
        }
        return (IDfDocbaseMap) typed(map);
    }

    /** The client's settings: primary_host, the docbroker it asks first. */
    public IDfTypedObject getClientConfig() throws DfException
    {
        if (m_config == null)
        {
            ObjState config = new ObjState(null, null);
            config.column("primary_host", 2, false, Docbase.s_hostName);
            m_config = typed(config);
        }
        return m_config;
    }

    public IDfDbor getDbor() throws DfException
    {
        return new IDfDbor()
        {
            public String lookupObject(String interfaceName) throws DfException
            {
                String retval = Docbase.get().m_dbor.get(interfaceName);
                if (retval == null)
                    throw new DfServiceNotFoundException(interfaceName);
                return retval;
            }

            public void register(IDfDborEntry entry) throws DfException
            {
                Docbase.get().m_dbor.put(entry.getName(), entry.getJavaClass());
            }
        };
    }

    private static IDfTypedObject typed(ObjState state)
    {
        DfDocbaseMapObject retval = new DfDocbaseMapObject();
        retval.fcBind(null, state);
        return retval;
    }

    /** A typed object with no session: the docbroker's maps and the client's settings. */
    static class DfDocbaseMapObject extends DfTypedObject implements IDfDocbaseMap
    {
    }

    private static final DfClient s_instance = new DfClient();
    private IDfTypedObject m_config;
}
