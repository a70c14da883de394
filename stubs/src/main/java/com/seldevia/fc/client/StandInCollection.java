package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.server.ObjState;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): the rows of a query or command,
 * read one at a time after next().
 */
class StandInCollection extends DfTypedObject implements IDfCollection
{
    StandInCollection(IDfSession session, List<ObjState> rows)
    {
        m_session = session;
        m_rows = rows;
    }

    public boolean next() throws DfException
    {
        if (m_closed || m_index + 1 >= m_rows.size())
            return false;
        fcBind(m_session, m_rows.get(++m_index));
        return true;
    }

    public void close() throws DfException
    {
        m_closed = true;
    }

    public ByteArrayInputStream getBytesBuffer(String objectId, String bufferPointer, String currentBufLength, int blobByteCount) throws DfException
    {
        byte[] content = fcState().m_content;
        return new ByteArrayInputStream(content == null ? new byte[0] : content);
    }

    public IDfTypedObject getTypedObject() throws DfException
    {
        DfTypedObject retval = new DfTypedObject();
        retval.fcBind(m_session, fcState());
        return retval;
    }

    /** 1 while open, 2 once closed. */
    public int getState()
    {
        return m_closed ? 2 : 1;
    }

    public int getStateEx()
    {
        return getState();
    }

    private final IDfSession m_session;
    private final List<ObjState> m_rows;
    private int m_index = -1;
    private boolean m_closed;
}
