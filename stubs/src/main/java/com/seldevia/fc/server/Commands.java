package com.seldevia.fc.server;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): the apply commands,
 * each computing its rows from the stand-in's state and the caller's arguments.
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

    private static List<ObjState> run(Docbase docbase, Docbase.Session session, String function, ArrayList<String[]> args)
        throws DfException
    {
        throw new DfException(597, "apply function", function, null);
    }
}
