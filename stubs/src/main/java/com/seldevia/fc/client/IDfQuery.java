package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a DQL statement.
 */
public interface IDfQuery
{
    int DF_READ_QUERY = 0;
    int DF_EXEC_QUERY = 3;

    void setDQL(String dql);
    IDfCollection execute(IDfSession session, int queryType) throws DfException;
}
