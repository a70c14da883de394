package com.seldevia.fc.server;

import com.seldevia.fc.common.DfException;

import java.util.List;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): the DQL statements the
 * project sends, run on the stand-in's objects and type registry.
 */
public class Dql
{
    public Dql(Docbase docbase, String user)
    {
        m_docbase = docbase;
        m_user = user;
    }

    public static String quote(String value)
    {
        return value == null ? "" : value.replace("'", "''");
    }

    public List<ObjState> run(String dql) throws DfException
    {
        throw new DfException(597, "statement", dql, null);
    }

    private final Docbase m_docbase;
    private final String m_user;
}
