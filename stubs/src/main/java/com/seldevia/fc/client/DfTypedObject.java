package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.fc.server.AttrDef;
import com.seldevia.fc.server.ObjState;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): attribute access over an object's
 * or a row's state in the server stand-in. Unset strings read "", numbers 0, booleans false;
 * reading past the end gives the empty value; setting at index == count appends.
 */
public class DfTypedObject implements IDfTypedObject
{
    void fcBind(IDfSession session, ObjState state)
    {
        m_fcSession = session;
        m_fcState = state;
    }

    ObjState fcState() throws DfException
    {
        if (m_fcState == null)
            throw new DfException(597, "object", "(unbound)", null);
        return m_fcState;
    }

    private Object value(String attrName, int i) throws DfException
    {
        return fcState().get(attrName, i);
    }

    private void put(String attrName, int i, Object value) throws DfException
    {
        fcState().set(attrName, i, value);
    }

    private void insert(String attrName, int i, Object value) throws DfException
    {
        AttrDef def = fcState().attr(attrName);
        fcState().values(attrName).add(i, ObjState.convert(def.m_type, value));
    }

    private int find(String attrName, Object value) throws DfException
    {
        ArrayList<Object> values = fcState().values(attrName);
        String text = ObjState.text(ObjState.convert(fcState().attr(attrName).m_type, value));
        for (int i = 0; i < values.size(); i++)
        {
            if (ObjState.text(values.get(i)).equals(text))
                return i;
        }
        return -1;
    }

    private static IDfValue valueOf(final Object value)
    {
        return new IDfValue()
        {
            public String asString()
            {
                return ObjState.text(value);
            }
        };
    }

    /** Tracing of an API call; the stand-in writes no trace. */
    protected void traceAPI(String method, Object... args)
    {
    }

    protected void traceAPIExit(Object... result)
    {
    }

    public void appendBoolean(String attrName, boolean value) throws DfException { put(attrName, Integer.MAX_VALUE, Boolean.valueOf(value)); }
    public void appendDouble(String attrName, double value) throws DfException { put(attrName, Integer.MAX_VALUE, Double.valueOf(value)); }
    public void appendId(String attrName, IDfId value) throws DfException { put(attrName, Integer.MAX_VALUE, value); }
    public void appendInt(String attrName, int value) throws DfException { put(attrName, Integer.MAX_VALUE, Integer.valueOf(value)); }
    public void appendString(String attrName, String value) throws DfException { put(attrName, Integer.MAX_VALUE, value); }
    public void appendTime(String attrName, IDfTime value) throws DfException { put(attrName, Integer.MAX_VALUE, value); }
    public void appendValue(String attrName, IDfValue value) throws DfException { put(attrName, Integer.MAX_VALUE, value.asString()); }

    public Enumeration enumAttrs() throws DfException
    {
        Vector retval = new Vector();
        for (int i = 0; i < getAttrCount(); i++)
            retval.add(getAttr(i));
        return retval.elements();
    }

    public String dump() throws DfException
    {
        StringBuffer retval = new StringBuffer();
        for (String name : fcState().attrs().keySet())
            retval.append(name).append(" : ").append(getAllRepeatingStrings(name, ", ")).append("\n");
        return retval.toString();
    }

    public int findAttrIndex(String attrName) throws DfException
    {
        return new ArrayList<String>(fcState().attrs().keySet()).indexOf(attrName.toLowerCase());
    }

    public int findBoolean(String attrName, boolean value) throws DfException { return find(attrName, Boolean.valueOf(value)); }
    public int findDouble(String attrName, double value) throws DfException { return find(attrName, Double.valueOf(value)); }
    public int findId(String attrName, IDfId value) throws DfException { return find(attrName, value); }
    public int findInt(String attrName, int value) throws DfException { return find(attrName, Integer.valueOf(value)); }
    public int findString(String attrName, String value) throws DfException { return find(attrName, value); }
    public int findTime(String attrName, IDfTime value) throws DfException { return find(attrName, value); }
    public int findValue(String attrName, IDfValue value) throws DfException { return find(attrName, value.asString()); }

    public String getAllRepeatingStrings(String attrName, String strSep) throws DfException
    {
        StringBuffer retval = new StringBuffer();
        ArrayList<Object> values = fcState().values(attrName);
        for (int i = 0; i < values.size(); i++)
        {
            if (i > 0)
                retval.append(strSep);
            retval.append(ObjState.text(values.get(i)));
        }
        return retval.toString();
    }

    public IDfAttr getAttr(int iIndex) throws DfException
    {
        final AttrDef def = new ArrayList<AttrDef>(fcState().attrs().values()).get(iIndex);
        return new IDfAttr()
        {
            public String toString() { return def.m_name; }
        };
    }

    public int getAttrCount() throws DfException { return fcState().attrs().size(); }
    public int getAttrDataType(String attrName) throws DfException { return fcState().attr(attrName).m_type; }
    public boolean getBoolean(String attrName) throws DfException { return getRepeatingBoolean(attrName, 0); }
    public double getDouble(String attrName) throws DfException { return getRepeatingDouble(attrName, 0); }
    public IDfId getId(String attrName) throws DfException { return getRepeatingId(attrName, 0); }
    public int getInt(String attrName) throws DfException { return getRepeatingInt(attrName, 0); }
    public long getLong(String attrName) throws DfException { return getRepeatingLong(attrName, 0); }

    public IDfId getObjectId() throws DfException
    {
        if (fcState().m_id != null)
            return new com.seldevia.fc.common.DfId(fcState().m_id);
        return getId("r_object_id");
    }

    public boolean getRepeatingBoolean(String attrName, int i) throws DfException { return ((Boolean) ObjState.convert(0, value(attrName, i))).booleanValue(); }
    public double getRepeatingDouble(String attrName, int i) throws DfException { return ((Double) ObjState.convert(5, value(attrName, i))).doubleValue(); }
    public IDfId getRepeatingId(String attrName, int i) throws DfException { return (IDfId) ObjState.convert(3, value(attrName, i)); }
    public int getRepeatingInt(String attrName, int i) throws DfException { return ((Integer) ObjState.convert(1, value(attrName, i))).intValue(); }
    public long getRepeatingLong(String attrName, int i) throws DfException { return getRepeatingInt(attrName, i); }
    public String getRepeatingString(String attrName, int i) throws DfException { return ObjState.text(value(attrName, i)); }
    public IDfTime getRepeatingTime(String attrName, int i) throws DfException { return (IDfTime) ObjState.convert(4, value(attrName, i)); }
    public IDfValue getRepeatingValue(String attrName, int i) throws DfException { return valueOf(value(attrName, i)); }

    public IDfSession getObjectSession() { return m_fcSession; }
    public IDfSession getOriginalSession() { return m_fcSession; }
    public IDfSession getSession() { return m_fcSession; }

    public String getString(String attrName) throws DfException { return getRepeatingString(attrName, 0); }
    public IDfTime getTime(String attrName) throws DfException { return getRepeatingTime(attrName, 0); }
    public IDfValue getValue(String attrName) throws DfException { return getRepeatingValue(attrName, 0); }

    public IDfValue getValueAt(int i) throws DfException
    {
        return getValue(getAttr(i).toString());
    }

    public int getValueCount(String attrName) throws DfException { return fcState().values(attrName).size(); }
    public boolean hasAttr(String attrName) throws DfException { return fcState().hasAttr(attrName); }

    public void insertBoolean(String attrName, int i, boolean value) throws DfException { insert(attrName, i, Boolean.valueOf(value)); }
    public void insertDouble(String attrName, int i, double value) throws DfException { insert(attrName, i, Double.valueOf(value)); }
    public void insertId(String attrName, int i, IDfId value) throws DfException { insert(attrName, i, value); }
    public void insertInt(String attrName, int i, int value) throws DfException { insert(attrName, i, Integer.valueOf(value)); }
    public void insertString(String attrName, int i, String value) throws DfException { insert(attrName, i, value); }
    public void insertTime(String attrName, int i, IDfTime value) throws DfException { insert(attrName, i, value); }
    public void insertValue(String attrName, int i, IDfValue value) throws DfException { insert(attrName, i, value.asString()); }

    public boolean isAttrRepeating(String attrName) throws DfException { return fcState().attr(attrName).m_repeating; }

    public boolean isNull(String attrName) throws DfException
    {
        ArrayList<Object> values = fcState().values(attrName);
        return values.isEmpty() || ObjState.text(values.get(0)).length() == 0;
    }

    public void remove(String attrName, int i) throws DfException
    {
        ArrayList<Object> values = fcState().values(attrName);
        if (i < values.size())
            values.remove(i);
    }

    public void removeAll(String attrName) throws DfException { fcState().values(attrName).clear(); }
    public void setBoolean(String attrName, boolean value) throws DfException { put(attrName, 0, Boolean.valueOf(value)); }
    public void setDouble(String attrName, double value) throws DfException { put(attrName, 0, Double.valueOf(value)); }
    public void setId(String attrName, IDfId value) throws DfException { put(attrName, 0, value); }
    public void setInt(String attrName, int value) throws DfException { put(attrName, 0, Integer.valueOf(value)); }
    public void setNull(String attrName) throws DfException { put(attrName, 0, null); }
    public void setRepeatingBoolean(String attrName, int i, boolean value) throws DfException { put(attrName, i, Boolean.valueOf(value)); }
    public void setRepeatingDouble(String attrName, int i, double value) throws DfException { put(attrName, i, Double.valueOf(value)); }
    public void setRepeatingId(String attrName, int i, IDfId value) throws DfException { put(attrName, i, value); }
    public void setRepeatingInt(String attrName, int i, int value) throws DfException { put(attrName, i, Integer.valueOf(value)); }
    public void setRepeatingString(String attrName, int i, String value) throws DfException { put(attrName, i, value); }
    public void setRepeatingTime(String attrName, int i, IDfTime value) throws DfException { put(attrName, i, value); }
    public void setRepeatingValue(String attrName, int i, IDfValue value) throws DfException { put(attrName, i, value.asString()); }
    public void setString(String attrName, String value) throws DfException { put(attrName, 0, value); }
    public void setTime(String attrName, IDfTime value) throws DfException { put(attrName, 0, value); }
    public void setValue(String attrName, IDfValue value) throws DfException { put(attrName, 0, value.asString()); }

    public void truncate(String attrName, int i) throws DfException
    {
        ArrayList<Object> values = fcState().values(attrName);
        while (values.size() > i)
            values.remove(values.size() - 1);
    }

    public void setSessionManager(IDfSessionManager sessMgr) throws DfException { m_fcSessionManager = sessMgr; }
    public IDfSessionManager getSessionManager() { return m_fcSessionManager; }

    private IDfSession m_fcSession;
    private ObjState m_fcState;
    private IDfSessionManager m_fcSessionManager;
}
