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
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): the one docbase, its
 * type registry and objects, loaded from seed.txt, and its server host folder, seeded from host/.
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
        m_root = m_windows ? "C:\\Documentum" : "/opt/documentum";
        m_sep = m_windows ? "\\" : "/";
        try
        {
            String host = System.getProperty("fc.standin.host");
            m_host = host != null ? new File(host) : Files.createTempDirectory("fc-standin-host").toFile();
            loadSeed();
        }
        catch (IOException e)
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

    /**
     * Opens a session for "docbase", "docbase.server" or "docbase@host" and a user of dm_user;
     * fails for an unknown docbase, server or user, or a server that is not Open.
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
        boolean known = false;
        for (ObjState each : objectsOf("dm_user"))
            known |= each.get("user_name", 0).equals(user) || each.get("user_os_name", 0).equals(user);
        if (!known)
            throw new DfException(597, "user", user, null);
        Session retval = new Session();
        retval.m_id = nextIdNoState("01");
        retval.m_user = user;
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
    /** Each docbase the docbroker lists: name, id, description, governing docbase, federation name. */
    public final ArrayList<String[]> m_docbaseMap = new ArrayList<String[]>();
    /** The services that dm_RemoteServer created. */
    public final ArrayList<String> m_services = new ArrayList<String>();
    /** The host services that dm_EngageServices started, as "host service". */
    public final java.util.HashSet<String> m_runningServices = new java.util.HashSet<String>();
    /** The HTTP_POST requests sent to application servers, as "server arguments". */
    public final ArrayList<String> m_httpPosts = new ArrayList<String>();
    public final LinkedHashMap<String, String> m_dbor = new LinkedHashMap<String, String>();
}
