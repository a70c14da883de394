/*
 * Wraps another query result collection and forwards every call to it unchanged, so subclasses can
 * override single methods (such as next) while inheriting everything else. All reads, writes,
 * searches and cursor movement go through the one wrapped reference in m_collection. Callers use
 * it like any collection: call next() to move to a row, read or change values by attribute name,
 * then close(). A subclass built with the no-argument constructor must assign m_collection before
 * calling any method, since each method dereferences it directly.
 */
package com.seldevia.admin.query;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;

public class DfAdminCollection implements IDfCollection
{
	/**
	 * The wrapped collection that every method dereferences when it is called, so a subclass that
	 * reassigns it redirects all later calls. The no-argument constructor leaves it null.
	 */
	protected IDfCollection m_collection = null;

	/** \cond INTERNAL */
	protected DfAdminCollection(){}

	/**
	 * Keeps the caller's reference rather than copying it, so the wrapper and anyone else holding
	 * that collection share one cursor: calling next() through either moves both.
	 */
	public DfAdminCollection(IDfCollection collection)
	{
		m_collection = collection;
	}

	/**
	 * Forwards directly, so here the result is the wrapped collection's own row advance;
	 * subclasses override this to skip rows.
	 */
	public boolean next() throws DfException
	{
		return m_collection.next();
	}

	/**
	 * Closes the wrapped collection itself, so the original reference passed to the constructor
	 * can no longer be read after this call either.
	 */
	public void close() throws DfException
	{
		m_collection.close();
	}

	/**
	 * The append, insert, set and remove families below only forward their attribute name, index
	 * and value, so any check on type or index range happens in the wrapped collection.
	 */
	public void appendBoolean(String attrName, boolean value) throws DfException
	{
		m_collection.appendBoolean(attrName, value);
	}

	public void appendDouble(String attrName, double value) throws DfException
	{
		m_collection.appendDouble(attrName, value);
	}
	
	public void appendId(String attrName, IDfId value) throws DfException 
	{
		m_collection.appendId(attrName, value);
	}

	public void appendInt(String attrName, int value) throws DfException
	{
		m_collection.appendInt(attrName, value);
	}

	public void appendString(String attrName, String value) throws DfException
	{
		m_collection.appendString(attrName, value);
	}

	public void appendTime(String attrName, IDfTime value) throws DfException
	{
		m_collection.appendTime(attrName, value);
	}
	
	public void appendValue(String attrName, IDfValue value) throws DfException 
	{
		m_collection.appendValue(attrName, value);
	}
	
	public Enumeration enumAttrs() throws DfException
	{
		return m_collection.enumAttrs();
	}
	
	public String dump() throws DfException
	{
		return m_collection.dump();
	}
	
	/**
	 * The find methods return whatever index the wrapped collection reports for the first match of
	 * the value in the named attribute; no interpretation is added here.
	 */
	public int findAttrIndex(String attrName) throws DfException
	{
		return m_collection.findAttrIndex(attrName);
	}
	
	public int findBoolean(String attrName, boolean value) throws DfException
	{
		return m_collection.findBoolean(attrName, value);		
	}
	
	public int findDouble(String attrName, double value) throws DfException
	{ 
		return m_collection.findDouble(attrName, value);
	}

	public int findId(String attrName, IDfId value) throws DfException 
	{
		return m_collection.findId(attrName, value);
	}
	
	public int findInt(String attrName, int value) throws DfException
	{
		return m_collection.findInt(attrName, value);
	}

	public int findString(String attrName, String value) throws DfException 
	{
		return m_collection.findString(attrName, value);
	}

	public int findTime(String attrName, IDfTime value) throws DfException
	{
		return m_collection.findTime(attrName, value);
	}

	public int findValue(String attrName, IDfValue value) throws DfException
	{
		return m_collection.findValue(attrName, value);
	}

	/**
	 * The separator is passed through as given and used by the wrapped collection to join all
	 * values of the repeating attribute.
	 */
	public String getAllRepeatingStrings(String attrName, String strSep) throws DfException
	{
		return m_collection.getAllRepeatingStrings(attrName, strSep);
	}

	public IDfAttr getAttr(int iIndex) throws DfException
	{
		return m_collection.getAttr(iIndex);
	}
	
	public int getAttrCount() throws DfException
	{ 	
		return m_collection.getAttrCount();
	}

	public int getAttrDataType(String attrName) throws DfException
	{
		return m_collection.getAttrDataType(attrName);
	}

	public boolean getBoolean(String attrName) throws DfException
	{ 
		return m_collection.getBoolean(attrName);
	}

	public double getDouble(String attrName) throws DfException
	{
		return m_collection.getDouble(attrName);
	}

	public IDfId getId(String attrName) throws DfException 
	{
		return m_collection.getId(attrName);
	}

	public int getInt(String attrName) throws DfException
	{
		return m_collection.getInt(attrName);
	}

	public IDfId getObjectId() throws DfException
	{ 
		return m_collection.getObjectId();
	}

	/**
	 * For every repeating getter, i is the position within the attribute's value list, passed on
	 * without bounds checking.
	 */
	public boolean getRepeatingBoolean(String attrName, int i) throws DfException
	{ 
		return m_collection.getRepeatingBoolean(attrName, i);
	}

	public double getRepeatingDouble(String attrName, int i) throws DfException
	{ 
		return m_collection.getRepeatingDouble(attrName, i);
	}

	public IDfId getRepeatingId(String attrName, int i) throws DfException 
	{
		return m_collection.getRepeatingId(attrName, i);
	}

	public int getRepeatingInt(String attrName, int i) throws DfException
	{ 
		return m_collection.getRepeatingInt(attrName, i);
	}

	public String getRepeatingString(String attrName, int i) throws DfException
	{ 
		return m_collection.getRepeatingString(attrName, i);
	}

	public IDfTime getRepeatingTime(String attrName, int i) throws DfException
	{ 
		return m_collection.getRepeatingTime(attrName, i);
	}

	public IDfValue getRepeatingValue(String attrName, int i) throws DfException 
	{
		return m_collection.getRepeatingValue(attrName, i);
	}

	/**
	 * The three session accessors are not declared to throw, and each one simply returns what the
	 * wrapped collection reports.
	 */
	public IDfSession getObjectSession()
	{ 
		return m_collection.getObjectSession();
	}

	public IDfSession getOriginalSession()
	{ 
		return m_collection.getOriginalSession();
	}

	public IDfSession getSession()
	{ 
		return m_collection.getSession();
	}

	public String getString(String attrName) throws DfException
	{ 
		return m_collection.getString(attrName);
	}

	public IDfTime getTime(String attrName) throws DfException
	{
		return m_collection.getTime(attrName);
	}

	public IDfValue getValue(String attrName) throws DfException 
	{
		return m_collection.getValue(attrName);
	}
	
	public IDfValue getValueAt(int i) throws DfException
	{
		return m_collection.getValueAt(i);
	}

	public int getValueCount(String attrName) throws DfException
	{ 
		return m_collection.getValueCount(attrName);
	}

	public boolean hasAttr(String attrName) throws DfException { 
		return m_collection.hasAttr(attrName);
	}

	public void insertBoolean(String attrName, int i, boolean value) throws DfException
	{ 
		m_collection.insertBoolean(attrName, i, value);
	}

	public void insertDouble(String attrName, int i, double value) throws DfException
	{ 
		m_collection.insertDouble(attrName, i, value);
	}

	public void insertId(String attrName, int i, IDfId value) throws DfException 
	{
		m_collection.insertId(attrName, i, value);
	}

	public void insertInt(String attrName, int i, int value) throws DfException
	{ 
		m_collection.insertInt(attrName, i, value);
	}

	public void insertString(String attrName, int i, String value) throws DfException
	{ 
		m_collection.insertString(attrName, i, value);
	}

	public void insertTime(String attrName, int i, IDfTime value) throws DfException
	{ 
		m_collection.insertTime(attrName, i, value);
	}
	
	public void insertValue(String attrName, int i, IDfValue value) throws DfException 
	{
		m_collection.insertValue(attrName, i, value);
	}
	
	public boolean isAttrRepeating(String attrName) throws DfException
	{
		return m_collection.isAttrRepeating(attrName);
	}
	
	public boolean isNull(String attrname) throws DfException 
	{
		return m_collection.isNull(attrname);
	}


	/**
	 * remove deletes the single value at index i, while removeAll and truncate below act on the
	 * rest of the attribute's values; all three only forward.
	 */
	public void remove(String attrName, int i) throws DfException
	{ 
		m_collection.remove(attrName, i);
	}

	public void removeAll(String attrName) throws DfException
	{ 
		m_collection.removeAll(attrName);
	}

	public void setBoolean(String attrName, boolean value) throws DfException 
	{
		m_collection.setBoolean(attrName, value);
	}

	public void setDouble(String attrName, double value) throws DfException
	{ 
		m_collection.setDouble(attrName, value);
	}

	public void setId(String attrName, IDfId value) throws DfException 
	{
		m_collection.setId(attrName, value);
	}

	public void setInt(String attrName, int value) throws DfException 
	{
		m_collection.setInt(attrName, value);
	}

	public void setNull(String attrname) throws DfException 
	{
		 m_collection.setNull(attrname);
	}

	public void setRepeatingBoolean(String attrName, int i, boolean value) throws DfException 
	{
		m_collection.setRepeatingBoolean(attrName, i, value);
	}

	public void setRepeatingDouble(String attrName, int i, double value) throws DfException 
	{
		m_collection.setRepeatingDouble(attrName, i, value);
	}

	public void setRepeatingId(String attrName, int i, IDfId value) throws DfException 
	{
		m_collection.setRepeatingId(attrName, i, value);
	}

	public void setRepeatingInt(String attrName, int i, int value) throws DfException 
	{
		m_collection.setRepeatingInt(attrName, i, value);
	}

	public void setRepeatingString(String attrName, int i, String value) throws DfException
	{ 
		m_collection.setRepeatingString(attrName, i, value);
	}

	public void setRepeatingTime(String attrName, int i, IDfTime value) throws DfException 
	{
		m_collection.setRepeatingTime(attrName, i, value);
	}
	
	public void setRepeatingValue(String attrName, int i, IDfValue value) throws DfException 
	{
		m_collection.setRepeatingValue(attrName, i, value);
	}

	public void setString(String attrName, String value) throws DfException
	{ 
		m_collection.setString(attrName, value);
	}

	public void setTime(String attrName, IDfTime value) throws DfException 
	{
		m_collection.setTime(attrName, value);
	}

	public void setValue(String attrName, IDfValue value) throws DfException 
	{
		m_collection.setValue(attrName, value);
	}

	public void truncate(String attrName, int i) throws DfException
	{ 
		m_collection.truncate(attrName, i);
	}

	/**
	 * synchronized locks this wrapper, not the wrapped collection, so two wrappers around the same
	 * collection do not exclude each other; it also orders this setter against getSessionManager
	 * on the same wrapper.
	 */
	public synchronized void setSessionManager(IDfSessionManager sessMgr) throws DfException
	{ 
		m_collection.setSessionManager(sessMgr);
	}

	public synchronized IDfSessionManager getSessionManager() 
	{ 
		return m_collection.getSessionManager();
	}

	public long getLong(String attrName) throws DfException
	{ 
		return m_collection.getLong(attrName);
	}

	public long getRepeatingLong(String attrName, int i) throws DfException
	{ 
		return m_collection.getRepeatingLong(attrName, i);
	}

	/**
	 * All four arguments reach the wrapped collection untouched; the string form of the pointer
	 * and length is not parsed here.
	 */
	public ByteArrayInputStream getBytesBuffer(String objectId, String bufferPointer, String currentBufLength, int blobByteCount)	throws DfException 
	{ 
		return m_collection.getBytesBuffer(objectId, bufferPointer, currentBufLength, blobByteCount);
	}
		
	public IDfTypedObject getTypedObject() throws DfException 
	{
		return m_collection.getTypedObject();
	}

	/**
	 * getState and getStateEx report the wrapped collection's state codes without translation.
	 */
	public int getState() 
	{
		return m_collection.getState();	
	}
		
	public int getStateEx() 
	{
		return m_collection.getStateEx();
	}	
	
	/** \endcond */
}
