package com.seldevia.fc.server;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): the apply commands,
 * each computing its rows from the stand-in's state and the caller's arguments. LIST_RESOURCES
 * names the init file of the session's server: server.ini for the primary, "SERVER.ini" beside it
 * for another; HTTP_POST records the request and answers it back.
 */
public class Commands
{
    public static List<ObjState> apply(Docbase docbase, Docbase.Session session, String function, IDfList names, IDfList values)
        throws DfException
    {
        ArrayList<String[]> args = new ArrayList<String[]>();
        for (int i = 0; names != null && i < names.getCount(); i++)
            args.add(new String[] {names.getString(i), values.getString(i)});
        return run(docbase, session, function, args);
    }

    /** "NULL,FUNCTION,NAME,TYPE,VALUE,..." as apiGet("apply", ...) sends it; values may not hold commas. */
    public static List<ObjState> applyText(Docbase docbase, Docbase.Session session, String text) throws DfException
    {
        String[] parts = text.split(",");
        ArrayList<String[]> args = new ArrayList<String[]>();
        for (int i = 2; i + 2 < parts.length; i += 3)
            args.add(new String[] {parts[i], parts[i + 2]});
        return run(docbase, session, parts[1], args);
    }

    private static String arg(ArrayList<String[]> args, String name)
    {
        for (String[] each : args)
        {
            if (each[0].equalsIgnoreCase(name))
                return each[1];
        }
        return null;
    }

    private static List<ObjState> run(Docbase docbase, Docbase.Session session, String function, ArrayList<String[]> args)
        throws DfException
    {
        ArrayList<ObjState> rows = new ArrayList<ObjState>();
        ObjState row = new ObjState(null, null);
        switch (function.toUpperCase())
        {
            case "SHOW_SESSIONS":
                for (Docbase.Session each : docbase.m_sessions)
                {
                    if (!each.m_open)
                        continue;
                    ObjState sessionRow = new ObjState(null, null);
                    sessionRow.column("session", 2, false, each.m_id);
                    sessionRow.column("user_name", 2, false, each.m_user);
                    sessionRow.column("session_status", 2, false, each == session ? "Active" : "Inactive");
                    rows.add(sessionRow);
                }
                return rows;
            case "LIST_SESSIONS":
                ArrayList<Object> ids = new ArrayList<Object>();
                for (Docbase.Session each : docbase.m_sessions)
                {
                    if (each.m_open && each.m_server.equals(session.m_server))
                        ids.add(each.m_id);
                }
                row.column("session", 2, true, ids);
                break;
            case "LIST_RESOURCES":
                row.column("server_init_file", 2, false, docbase.m_root + docbase.m_sep + "dba" + docbase.m_sep + "config"
                    + docbase.m_sep + docbase.m_name + docbase.m_sep
                    + (session.m_server.equals(docbase.m_name) ? "server.ini" : session.m_server + ".ini"));
                break;
            case "SERVER_DISK_DEVICES":
                row.column("path_seperator", 2, false, docbase.m_sep);
                break;
            case "DO_METHOD":
                return Methods.run(docbase, session, arg(args, "METHOD"), arg(args, "ARGUMENTS"),
                    "T".equals(arg(args, "SAVE_RESULTS")) || "true".equals(arg(args, "SAVE_RESULTS")));
            case "HTTP_POST":
                docbase.m_httpPosts.add(arg(args, "APP_SERVER_NAME") + " " + arg(args, "ARGUMENTS"));
                for (String name : new String[] {"APP_SERVER_NAME", "METHOD", "ARGUMENTS", "LAUNCH_ASYNC", "TIME_OUT", "SAVE_RESPONSE", "TRACE_LAUNCH"})
                    row.column(name.toLowerCase(), 2, false, arg(args, name));
                row.column("launch_failed", 0, false, Boolean.FALSE);
                break;
            default:
                throw new DfException(597, "apply function", function, null);
        }
        rows.add(row);
        return rows;
    }
}
