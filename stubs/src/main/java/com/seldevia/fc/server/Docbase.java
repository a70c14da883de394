package com.seldevia.fc.server;

import com.seldevia.fc.common.DfException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): the one docbase, its
 * type registry and objects, loaded from seed.txt, its server host folder, seeded from host/, and
 * its servers' docbroker registrations.
 * Settings (system properties): fc.standin.docbase (the docbase name, default "testdb"),
 * fc.standin.serverVersion (default a Windows-flavoured 6.5), fc.standin.host (the host folder,
 * default a new temporary folder). reset() starts a fresh docbase from the settings.
 */
public class Docbase
{
    public static synchronized Docbase get()
    {
        if (s_instance == null)
            s_instance = new Docbase();
        return s_instance;
    }

    public static synchronized void reset()
    {
        s_instance = null;
    }

    private Docbase()
    {
        m_name = System.getProperty("fc.standin.docbase", "testdb");
        m_version = System.getProperty("fc.standin.serverVersion", "6.5.0.000  Win32.SQLServer");
        m_windows = m_version.indexOf("Win") != -1;
        m_root = m_windows ? "C:\\dmserver" : "/opt/dmserver";
        m_sep = m_windows ? "\\" : "/";
        try
        {
            String host = System.getProperty("fc.standin.host");
            m_host = host != null ? new File(host) : Files.createTempDirectory("fc-standin-host").toFile();
            loadSeed();
            for (String server : new ArrayList<String>(m_serverStatus.keySet()))
            {
                register(server);
                if ("Open".equals(serverStatus(server)))
                    m_processIds.put(server, Integer.valueOf(m_nextProcessId++));
            }
        }
        catch (IOException | DfException e)
        {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- ids

    private static long s_counter = 0x100;

    public static synchronized String nextIdNoState(String tag)
    {
        return tag + "0003e8" + String.format("%08x", Long.valueOf(s_counter++));
    }

    // ---------------------------------------------------------------- types and objects

    public TypeDef type(String name) throws DfException
    {
        TypeDef retval = name == null ? null : m_types.get(name.toLowerCase());
        if (retval == null)
            throw new DfException(597, "type", name, null);
        return retval;
    }

    public boolean hasType(String name)
    {
        return name != null && m_types.containsKey(name.toLowerCase());
    }

    /** A new, unsaved object of the type, with its id. */
    public ObjState newState(String typeName) throws DfException
    {
        TypeDef type = type(typeName);
        ObjState retval = new ObjState(nextIdNoState(type.isA("dm_sysobject") ? "09" : "00"), type);
        retval.set("r_object_id", 0, retval.m_id);
        retval.set("r_object_type", 0, type.m_name);
        m_objects.put(retval.m_id, retval);
        return retval;
    }

    /** The object with the id: stored or new, or the view of a type; null when none. */
    public ObjState find(String id)
    {
        ObjState retval = m_objects.get(id);
        if (retval == null)
        {
            for (TypeDef type : m_types.values())
            {
                if (type.m_typeId.equals(id))
                    return Registry.typeObject(this, type);
                if (type.m_infoId.equals(id))
                    return Registry.typeInfo(this, type);
            }
        }
        return retval;
    }

    public void save(ObjState state) throws DfException
    {
        if (!m_objects.containsKey(state.m_id))
            throw new DfException(597, "object", state.m_id, null);
        state.commit();
    }

    /** A copy of the object under a new id, saved. */
    public ObjState saveAsNew(ObjState state) throws DfException
    {
        ObjState retval = state.copyAs(nextIdNoState(state.m_id.substring(0, 2)));
        retval.set("r_object_id", 0, retval.m_id);
        m_objects.put(retval.m_id, retval);
        retval.commit();
        return retval;
    }

    public void destroy(ObjState state) throws DfException
    {
        if (m_objects.remove(state.m_id) == null)
            throw new DfException(597, "object", state.m_id, null);
    }

    /**
     * The saved current objects of the type and its subtypes as last saved, or the views of the
     * types for dm_type and dmi_type_info.
     */
    public List<ObjState> objectsOf(String typeName) throws DfException
    {
        List<ObjState> retval = new ArrayList<ObjState>();
        if (typeName.equalsIgnoreCase("dm_type") || typeName.equalsIgnoreCase("dmi_type_info"))
        {
            for (TypeDef type : m_types.values())
                retval.add(typeName.equalsIgnoreCase("dm_type") ? Registry.typeObject(this, type) : Registry.typeInfo(this, type));
            return retval;
        }
        type(typeName);
        for (ObjState state : m_objects.values())
        {
            if (state.m_saved && state.m_current && state.m_type.isA(typeName.toLowerCase()))
                retval.add(state.committedView());
        }
        return retval;
    }

    // ---------------------------------------------------------------- server host

    /** The host folder's file for a server path in either separator. */
    public File hostFile(String serverPath)
    {
        String path = serverPath.replace('\\', '/');
        if (path.length() > 1 && path.charAt(1) == ':')
            path = path.substring(2);
        return new File(m_host, path);
    }

    // ---------------------------------------------------------------- servers, sessions, docbroker

    /** One session: its id, user and server, and whether it is still open. */
    public static class Session
    {
        public String m_id;
        public String m_user;
        public String m_server;
        public boolean m_open = true;
    }

    public ObjState serverConfig(String serverName) throws DfException
    {
        for (ObjState server : objectsOf("dm_server_config"))
        {
            if (server.get("object_name", 0).equals(serverName))
                return server;
        }
        throw new DfException(597, "server", serverName, null);
    }

    /** Open or Close as the docbroker knows it; null for a server the docbroker has never seen. */
    public String serverStatus(String serverName)
    {
        return m_serverStatus.get(serverName);
    }

    public void setServerStatus(String serverName, String status)
    {
        m_serverStatus.put(serverName, status);
    }

    /** Starts the server: it registers with its docbrokers, is Open and gets a new process id. */
    public Set<String> start(String serverName) throws DfException
    {
        Set<String> retval = register(serverName);
        setServerStatus(serverName, "Open");
        m_processIds.put(serverName, Integer.valueOf(m_nextProcessId++));
        return retval;
    }

    /**
     * Takes the server's docbroker registrations, as "host:port", from its saved config: its own
     * host at 1489 and its enabled projection targets; the primary also server.ini's targets.
     */
    public Set<String> register(String serverName) throws DfException
    {
        ObjState config = serverConfig(serverName);
        LinkedHashSet<String> brokers = new LinkedHashSet<String>();
        brokers.add(config.get("r_host_name", 0) + ":1489");
        for (int i = 0; i < config.values("projection_targets").size(); i++)
        {
            int port = ((Integer) config.get("projection_ports", i)).intValue();
            if (((Boolean) config.get("projection_enable", i)).booleanValue())
                brokers.add(config.get("projection_targets", i) + ":" + (port == 0 ? 1489 : port));
        }
        File ini = Methods.besideServerIni(this, "server.ini");
        if (serverName.equals(m_name) && ini.isFile())
        {
            try
            {
                List<String> lines = new ArrayList<String>(Files.readAllLines(ini.toPath(), StandardCharsets.UTF_8));
                lines.add("[");
                String host = null, port = "1489";
                for (String line : lines)
                {
                    String[] pair = line.split("=", 2);
                    if (line.trim().startsWith("["))
                    {
                        if (host != null && host.length() > 0)
                            brokers.add(host + ":" + port);
                        host = line.trim().startsWith("[DOCBROKER_PROJECTION_TARGET") ? "" : null;
                        port = "1489";
                    }
                    else if (host != null && pair.length == 2 && pair[0].trim().equals("host"))
                        host = pair[1].trim();
                    else if (host != null && pair.length == 2 && pair[0].trim().equals("port"))
                        port = pair[1].trim();
                }
            }
            catch (IOException e)
            {
                throw new DfException(597, "file", ini.getPath(), null);
            }
        }
        m_registrations.put(serverName, brokers);
        return brokers;
    }

    /** The docbase's servers registered with the docbroker "host:port"; fails where no docbase is registered. */
    public List<ObjState> serversAt(String broker) throws DfException
    {
        docbaseMap(broker);
        List<ObjState> retval = new ArrayList<ObjState>();
        for (ObjState server : objectsOf("dm_server_config"))
        {
            Set<String> brokers = m_registrations.get(server.get("object_name", 0));
            if (brokers != null && brokers.contains(broker))
                retval.add(server);
        }
        return retval;
    }

    /**
     * The docbases registered with the docbroker "host:port", as name, id, description, governing
     * docbase and federation name: this one where a server of it is registered, with the federation
     * of its docbase config and that federation's governing docbase; the seed's others at the
     * docbroker they name. Fails where none is registered, as when no docbroker answers.
     */
    public List<String[]> docbaseMap(String broker) throws DfException
    {
        List<String[]> retval = new ArrayList<String[]>();
        for (String[] entry : m_docbaseMap)
        {
            if (!entry[0].equals(m_name))
            {
                if ((entry[5] + ":" + entry[6]).equals(broker))
                    retval.add(entry);
                continue;
            }
            boolean registered = false;
            for (Set<String> brokers : m_registrations.values())
                registered |= brokers.contains(broker);
            if (registered)
            {
                String federation = (String) objectsOf("dm_docbase_config").get(0).get("r_federation_name", 0);
                String govern = "";
                for (ObjState each : objectsOf("dm_federation"))
                {
                    if (each.get("object_name", 0).equals(federation))
                        govern = (String) each.get("r_govern_docbase", 0);
                }
                retval.add(new String[] {entry[0], entry[1], entry[2], govern, federation});
            }
        }
        if (retval.isEmpty())
            throw new DfException(597, "docbroker", broker, null);
        return retval;
    }

    /**
     * Opens a session for "docbase", "docbase.server" or "docbase@host" and a user of dm_user, by
     * user name or OS name, for that user's name; fails for an unknown docbase, server or user, or
     * a server that is not Open.
     */
    public Session openSession(String spec, String user) throws DfException
    {
        String docbase = spec;
        String server = m_name;
        int at = spec.indexOf('@');
        int dot = spec.indexOf('.');
        if (at != -1)
        {
            docbase = spec.substring(0, at);
            server = null;
            for (ObjState each : objectsOf("dm_server_config"))
            {
                if (each.get("r_host_name", 0).equals(spec.substring(at + 1)) && server == null)
                    server = (String) each.get("object_name", 0);
            }
        }
        else if (dot != -1)
        {
            docbase = spec.substring(0, dot);
            server = spec.substring(dot + 1);
        }
        if (!docbase.equals(m_name) || server == null)
            throw new DfException(597, "docbase", spec, null);
        serverConfig(server);
        if (!"Open".equals(serverStatus(server)))
            throw new DfException(597, "open server", server, null);
        String userName = null;
        for (ObjState each : objectsOf("dm_user"))
        {
            if (userName == null && (each.get("user_name", 0).equals(user) || each.get("user_os_name", 0).equals(user)))
                userName = (String) each.get("user_name", 0);
        }
        if (userName == null)
            throw new DfException(597, "user", user, null);
        Session retval = new Session();
        retval.m_id = nextIdNoState("01");
        retval.m_user = userName;
        retval.m_server = server;
        m_sessions.add(retval);
        return retval;
    }

    public void killSession(String sessionId) throws DfException
    {
        for (Session each : m_sessions)
        {
            if (each.m_id.equals(sessionId) && each.m_open)
            {
                each.m_open = false;
                return;
            }
        }
        throw new DfException(597, "session", sessionId, null);
    }

    // ---------------------------------------------------------------- seed

    private String expand(String text)
    {
        return text.replace("${docbase}", m_name).replace("${root}", m_root).replace("${sep}", m_sep)
            .replace("${version}", m_version).replace("${host}", s_hostName);
    }

    private void loadSeed() throws IOException
    {
        InputStream in = Docbase.class.getResourceAsStream("/seed.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        TypeDef type = null;
        ObjState object = null;
        String line;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                String text = expand(line.trim());
                if (text.length() == 0 || text.startsWith("#"))
                    continue;
                String[] words = text.split("\\s+");
                if (words[0].equals("type"))
                {
                    object = null;
                    type = new TypeDef(words[1], words[2].equals("NULL") ? null : type(words[2]));
                    m_types.put(type.m_name, type);
                }
                else if (words[0].equals("object"))
                {
                    type = null;
                    object = newState(words[1]);
                    object.commit();
                }
                else if (words[0].equals("status"))
                {
                    m_serverStatus.put(words[1], words[2]);
                }
                else if (words[0].equals("docbase"))
                {
                    m_docbaseMap.add(text.substring(8).split("\\|", -1));
                }
                else if (words[0].equals("file"))
                {
                    File target = hostFile(words[2]);
                    target.getParentFile().mkdirs();
                    InputStream content = Docbase.class.getResourceAsStream("/host/" + words[1]);
                    String body = expand(new String(content.readAllBytes(), StandardCharsets.UTF_8));
                    Files.write(target.toPath(), body.getBytes(StandardCharsets.UTF_8));
                }
                else if (type != null)
                {
                    type.m_own.add(new AttrDef(words[0], typeCode(words[1]),
                        words.length > 2 && !words[2].equals("R") ? Integer.parseInt(words[2]) : 0,
                        words[words.length - 1].equals("R")));
                }
                else if (object != null)
                {
                    int eq = text.indexOf('=');
                    String name = text.substring(0, eq).trim();
                    String value = text.substring(eq + 1).trim();
                    if (value.startsWith("@"))
                        value = seededId(value.substring(1));
                    if (name.equals("content"))
                        object.m_content = (value + "\r\n").getBytes(StandardCharsets.UTF_8);
                    else if (name.endsWith("+"))
                        object.set(name.substring(0, name.length() - 1).trim(), Integer.MAX_VALUE, value);
                    else
                        object.set(name, 0, value);
                    object.commit();
                }
            }
        }
        catch (DfException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    /** The id of the seeded object of that name, for "@name" values. */
    private String seededId(String objectName) throws DfException
    {
        for (ObjState each : m_objects.values())
        {
            if (each.hasAttr("object_name") && each.get("object_name", 0).equals(objectName))
                return each.m_id;
        }
        throw new DfException(597, "seeded object", objectName, null);
    }

    private static int typeCode(String name)
    {
        return java.util.Arrays.asList("boolean", "int", "string", "id", "time", "double").indexOf(name);
    }

    // ---------------------------------------------------------------- state

    private static Docbase s_instance;
    public static final String s_hostName = "dmhost";

    public final String m_name;
    public final String m_version;
    public final boolean m_windows;
    public final String m_root;
    public final String m_sep;
    public final File m_host;
    public final LinkedHashMap<String, TypeDef> m_types = new LinkedHashMap<String, TypeDef>();
    public final LinkedHashMap<String, ObjState> m_objects = new LinkedHashMap<String, ObjState>();
    public final ArrayList<Session> m_sessions = new ArrayList<Session>();
    public final LinkedHashMap<String, String> m_serverStatus = new LinkedHashMap<String, String>();
    /** Each server's docbroker registrations, as "host:port". */
    public final HashMap<String, Set<String>> m_registrations = new HashMap<String, Set<String>>();
    /** Each Open server's process id, given anew at each start. */
    public final HashMap<String, Integer> m_processIds = new HashMap<String, Integer>();
    private int m_nextProcessId = 1001;
    /**
     * Each docbase of the seed: name, id, description, and for another docbase its governing
     * docbase, federation name, docbroker host and port.
     */
    public final ArrayList<String[]> m_docbaseMap = new ArrayList<String[]>();
    /** The services that dm_RemoteServer created. */
    public final ArrayList<String> m_services = new ArrayList<String>();
    /** The host services that dm_EngageServices started, as "host service". */
    public final java.util.HashSet<String> m_runningServices = new java.util.HashSet<String>();
    /** The HTTP_POST requests sent to application servers, as "server arguments". */
    public final ArrayList<String> m_httpPosts = new ArrayList<String>();
    public final LinkedHashMap<String, String> m_dbor = new LinkedHashMap<String, String>();
}
