package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.server.Docbase;
import com.seldevia.fc.server.Dql;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): runs a DQL statement on the server stand-in.
 */
public class DfQuery implements IDfQuery
{
    public void setDQL(String dql)
    {
        m_dql = dql;
    }

    public IDfCollection execute(IDfSession session, int queryType) throws DfException
    {
        return new StandInCollection(session, new Dql(Docbase.get()).run(m_dql));
    }

    private String m_dql;
}
