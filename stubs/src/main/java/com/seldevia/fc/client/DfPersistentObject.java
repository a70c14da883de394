package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.server.Docbase;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a docbase object whose state lives
 * in the server stand-in; save commits it, revert goes back to what was last saved.
 */
public class DfPersistentObject extends DfTypedObject implements IDfPersistentObject
{
    public void save() throws DfException
    {
        Docbase.get().save(fcState());
    }

    public IDfId saveAsNew(boolean shareContent) throws DfException
    {
        return new DfId(Docbase.get().saveAsNew(fcState()).m_id);
    }

    public void destroy() throws DfException
    {
        Docbase.get().destroy(fcState());
    }

    public void revert() throws DfException
    {
        fcState().revert();
    }

    /** The state is shared with the server stand-in, so it is always current. */
    public boolean fetch(String typeNameIgnored) throws DfException
    {
        return Docbase.get().find(fcState().m_id) != null;
    }

    public IDfType getType() throws DfException
    {
        return getSession().getType(fcState().m_type.m_name);
    }

    public boolean isNew() throws DfException
    {
        return !fcState().m_saved;
    }
}
