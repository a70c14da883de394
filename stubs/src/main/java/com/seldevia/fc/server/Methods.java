package com.seldevia.fc.server;

import com.seldevia.fc.common.DfException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): DO_METHOD, one Java
 * handler per method name, each computing its output from its arguments and the stand-in's state.
 * Rows carry method_return_val and result; with saveResults, result_doc_id names a document holding
 * the output. An unknown method fails as the server would.
 */
public class Methods
{
    public static List<ObjState> run(Docbase docbase, Docbase.Session session, String method, String arguments, boolean saveResults)
        throws DfException
    {
        boolean known = false;
        for (ObjState each : docbase.objectsOf("dm_method"))
            known |= each.get("object_name", 0).equals(method);
        if (!known)
            throw new DfException(597, "method", method, null);
        String[] words = arguments == null ? new String[0] : arguments.trim().split("\\s+");
        switch (method)
        {
            case "dm_RemoteServer":
                return remoteServer(docbase, words, saveResults);
            case "dm_refreshProj":
                return refresh(docbase, serverOn(docbase, words[2], words[words.length - 1]), saveResults);
            case "replicate_setup_methods":
                return setup(docbase, words, saveResults);
            case "dm_dcfEdit":
                return dcfEdit(docbase, words, saveResults);
            case "dm_CopyFedFile":
                return copyFedFile(docbase, words, saveResults);
            case "dm_DeleteMember":
                return deleteMember(docbase, words, saveResults);
            case "dm_file_writer_new":
                return fileWriter(docbase, arguments, saveResults);
            case "dm_webcache_publish":
                docbase.m_httpPosts.add("dm_webcache_publish " + arguments);
                return result(docbase, "publishing started: " + arguments, 0, saveResults);
            case "dm_EngageServices":
                return engageServices(docbase, words, saveResults);
            default:
                throw new DfException(597, "method handler", method, null);
        }
    }

    static File besideServerIni(Docbase docbase, String name)
    {
        return docbase.hostFile(docbase.m_root + "/dba/config/" + docbase.m_name + "/" + name);
    }

    /**
     * "DOCBASE T|F CODEPAGE": writes the content of the federation that DOCBASE governs to
     * federation.cnt beside server.ini; result 0, or 1 when it cannot or the arguments are malformed.
     */
    private static List<ObjState> copyFedFile(Docbase docbase, String[] words, boolean saveResults) throws DfException
    {
        if (words.length != 3 || !words[1].equals("T") && !words[1].equals("F"))
            return result(docbase, "1", 1, saveResults);
        for (ObjState federation : docbase.objectsOf("dm_federation"))
        {
            if (federation.get("r_govern_docbase", 0).equals(words[0]))
            {
                try
                {
                    Files.write(besideServerIni(docbase, "federation.cnt").toPath(),
                        federation.m_content == null ? new byte[0] : federation.m_content);
                    return result(docbase, "0", 0, saveResults);
                }
                catch (IOException e)
                {
                    return result(docbase, "1", 1, saveResults);
                }
            }
        }
        return result(docbase, "1", 1, saveResults);
    }

    /**
     * PATH "SECTION" UPDATE N: puts SECTION (its first line the [header]) into the ini file at PATH,
     * in place of the section with the same header, or at the end.
     */
    private static List<ObjState> fileWriter(Docbase docbase, String arguments, boolean saveResults) throws DfException
    {
        int open = arguments.indexOf('"');
        int close = arguments.lastIndexOf('"');
        if (open == -1 || close <= open)
            return result(docbase, "no section given", 1, saveResults);
        File file = docbase.hostFile(arguments.substring(0, open).trim());
        String section = arguments.substring(open + 1, close);
        String header = section.split("\r?\n")[0].trim();
        try
        {
            StringBuffer text = new StringBuffer();
            boolean replaced = false, skipping = false;
            if (file.exists())
            {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
                {
                    if (line.trim().startsWith("["))
                        skipping = line.trim().equals(header);
                    if (skipping && !replaced)
                    {
                        text.append(section).append("\r\n");
                        replaced = true;
                    }
                    if (!skipping)
                        text.append(line).append("\r\n");
                }
            }
            if (!replaced)
                text.append(section).append("\r\n");
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            return result(docbase, "wrote " + header, 0, saveResults);
        }
        catch (IOException e)
        {
            return result(docbase, e.toString(), 1, saveResults);
        }
    }

    /** "HOST SERVICE start|stop|query": result 3 started, 4 stopped, 1 running, 0 not running. */
    private static List<ObjState> engageServices(Docbase docbase, String[] words, boolean saveResults) throws DfException
    {
        if (words.length < 3)
            return result(docbase, "usage: HOST SERVICE start|stop|query", 1, saveResults);
        String service = words[0] + " " + words[1];
        switch (words[2])
        {
            case "start":
                docbase.m_runningServices.add(service);
                return result(docbase, "3", 0, saveResults);
            case "stop":
                docbase.m_runningServices.remove(service);
                return result(docbase, "4", 0, saveResults);
            case "query":
                return result(docbase, docbase.m_runningServices.contains(service) ? "1" : "0", 0, saveResults);
            default:
                return result(docbase, "unknown operation " + words[2], 1, saveResults);
        }
    }

    /** "PATH MEMBER": removes MEMBER's line from the federation file at PATH. */
    private static List<ObjState> deleteMember(Docbase docbase, String[] words, boolean saveResults) throws DfException
    {
        File file = docbase.hostFile(words[0]);
        try
        {
            StringBuffer kept = new StringBuffer();
            if (file.exists())
            {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
                {
                    if (!line.startsWith(words[1] + ":"))
                        kept.append(line).append("\r\n");
                }
            }
            Files.write(file.toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
            return result(docbase, "removed " + words[1], 0, saveResults);
        }
        catch (IOException e)
        {
            return result(docbase, e.toString(), 1, saveResults);
        }
    }

    /** The server that a method names by docbase and host: the primary, named after the docbase, on its own host. */
    private static String serverOn(Docbase docbase, String docbaseName, String host) throws DfException
    {
        return docbase.serverConfig(docbaseName).get("r_host_name", 0).equals(host) ? docbaseName : docbaseName + host;
    }

    /** Reads the server's saved config again and answers the docbrokers it registered with. */
    private static List<ObjState> refresh(Docbase docbase, String server, boolean saveResults) throws DfException
    {
        return result(docbase, "refreshed " + server + " at " + String.join(" ", docbase.register(server)), 0, saveResults);
    }

    /**
     * "unix start ... SCRIPT ...": runs the server's start script on the server host, answering what
     * its echo lines print; a missing script starts nothing.
     */
    private static List<ObjState> startScript(Docbase docbase, String server, String script, boolean saveResults) throws DfException
    {
        File file = docbase.hostFile(script);
        if (!file.isFile())
            return result(docbase, script + ": not found", 127, saveResults);
        StringBuffer output = new StringBuffer();
        try
        {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
            {
                if (line.trim().startsWith("echo "))
                    output.append(line.trim().substring(5)).append("\r\n");
            }
        }
        catch (IOException e)
        {
            return result(docbase, e.toString(), 1, saveResults);
        }
        docbase.start(server);
        return result(docbase, output.toString(), 0, saveResults);
    }

    /** "win|unix start DOCBASE HOST primary|target ... [SCRIPT ...]", "win create DOCBASE HOST ...", "unix refresh DOCBASE HOST ...". */
    private static List<ObjState> remoteServer(Docbase docbase, String[] words, boolean saveResults) throws DfException
    {
        String server = words.length > 4 && words[4].equals("target") ? words[2] + words[3] : words[2];
        switch (words[1])
        {
            case "start":
                docbase.serverConfig(server);
                if ("Open".equals(docbase.serverStatus(server)))
                    return result(docbase, "Server " + server + " is already running", 1, saveResults);
                if (words[0].equals("win"))
                {
                    docbase.start(server);
                    return result(docbase, "Service " + server + ": START_PENDING", 0, saveResults);
                }
                return startScript(docbase, server, words[7], saveResults);
            case "create":
                docbase.m_services.add(words[2] + words[3]);
                return result(docbase, "CreateService SUCCESS for " + words[2] + words[3], 0, saveResults);
            case "refresh":
                return refresh(docbase, serverOn(docbase, words[2], words[3]), saveResults);
            default:
                throw new DfException(513, "dm_RemoteServer " + words[1], null, null);
        }
    }

    /** "mkfile TEXT PATH", "mkfile_encrypt_text TEXT PATH", "mkdir PATH ..." on the server host. */
    private static List<ObjState> setup(Docbase docbase, String[] words, boolean saveResults) throws DfException
    {
        try
        {
            if (words[0].equals("mkdir"))
            {
                Files.createDirectories(docbase.hostFile(words[1]).toPath());
                return result(docbase, "created " + words[1], 0, saveResults);
            }
            String text = words[0].equals("mkfile_encrypt_text")
                ? "encrypted:" + Base64.getEncoder().encodeToString(words[1].getBytes(StandardCharsets.UTF_8)) : words[1];
            File file = docbase.hostFile(words[2]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), (text + "\n").getBytes(StandardCharsets.UTF_8));
            return result(docbase, "wrote " + words[2], 0, saveResults);
        }
        catch (IOException e)
        {
            return result(docbase, e.toString(), 1, saveResults);
        }
    }

    /** "-server_config S [-login_domain D] -login_user U -password P -f PATH -operation add": adds S's login to the dcf file. */
    private static List<ObjState> dcfEdit(Docbase docbase, String[] words, boolean saveResults) throws DfException
    {
        String server = "", domain = "", user = "", path = null;
        for (int i = 0; i + 1 < words.length; i += 2)
        {
            if (words[i].equals("-server_config"))
                server = words[i + 1];
            else if (words[i].equals("-login_domain"))
                domain = words[i + 1];
            else if (words[i].equals("-login_user"))
                user = words[i + 1];
            else if (words[i].equals("-f"))
                path = words[i + 1];
        }
        if (path == null)
            return result(docbase, "no dcf file given", 1, saveResults);
        try
        {
            File file = docbase.hostFile(path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("login " + server + " " + user + " " + domain + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return result(docbase, "added login of " + server, 0, saveResults);
        }
        catch (IOException e)
        {
            return result(docbase, e.toString(), 1, saveResults);
        }
    }

    static List<ObjState> result(Docbase docbase, String output, int returnValue, boolean saveResults) throws DfException
    {
        ObjState row = new ObjState(null, null);
        row.column("method_return_val", 1, false, Integer.valueOf(returnValue));
        row.column("result", 2, false, output);
        row.column("launch_failed", 0, false, Boolean.FALSE);
        String docId = "";
        if (saveResults)
        {
            ObjState doc = docbase.newState("dm_document");
            doc.set("object_name", 0, "Result of method");
            doc.m_content = output.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            doc.commit();
            docId = doc.m_id;
        }
        row.column("result_doc_id", 3, false, docId);
        ArrayList<ObjState> retval = new ArrayList<ObjState>();
        retval.add(row);
        return retval;
    }
}
