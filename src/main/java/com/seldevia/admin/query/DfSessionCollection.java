/*
 * Filters a session listing by advancing the wrapped collection until a row matches the chosen
 * action: a session_status of Active, one of Inactive, or a user_name equal to the given user.
 * Rows that fail are skipped inside next(), so callers only see matching rows.
 */
package com.seldevia.admin.query;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.common.DfException;

public class DfSessionCollection extends DfAdminCollection implements IDfCollection
{
	/**
	 * Holds one of the GET_ constants below; any other value makes next() return false after
	 * reading one row.
	 */
	private int m_action = 0;
	private String m_userName = null;

	public static final int GET_ACTIVE_SESSIONS = 0;
	public static final int GET_INACTIVE_SESSIONS = 1;
	public static final int GET_USER_SESSIONS = 2;
	
	private static final String s_userNameParam		= "user_name";
	private static final String s_sessionStatusParam	= "session_status";
	private final static String s_active = "Active";
	private final static String s_inactive = "Inactive";
	
	/**
	 * userName is only consulted for GET_USER_SESSIONS and may be null for the other actions.
	 */
	public DfSessionCollection(IDfCollection collection, int action, String userName)	
	{
		super(collection);
		m_collection = collection;
		m_action = action;
		m_userName = userName;
	}
	
	/**
	* Advances to the next session that matches the requested action,
	* skipping sessions that don't.
	*/
	public boolean next() throws DfException
	{		
		boolean retval = false;		
		
		if (m_collection != null)
		{			
			if (m_collection.next()== true)
			{
				String statusCheck = null;
				if (m_action == GET_ACTIVE_SESSIONS)
					statusCheck = s_active;
				else if (m_action == GET_INACTIVE_SESSIONS)
					statusCheck = s_inactive;
					
				if (statusCheck!= null)	
				{
					// A non-matching row triggers a recursive next(), so each skipped row adds one
					// call depth; for example, with rows Inactive, Inactive, Active and
					// GET_ACTIVE_SESSIONS, the third row is returned two calls deep.
					if (m_collection.getString(s_sessionStatusParam).equals(statusCheck) == true)
						retval = true;	
					else
						retval = next();
				}
				else if (m_action == GET_USER_SESSIONS)
				{
					if (m_collection.getString(s_userNameParam).equals(m_userName)== true)
						retval = true;
					else
						retval = next();
				}	
			}
		}			
		return retval;
	}
	
	/**
	 * Unlike the inherited version, a null collection yields null instead of an exception.
	 */
	public String getString(String paramName) throws DfException
	{
		String retval = null;
		if (m_collection != null)
		{
			retval = m_collection.getString(paramName);
		}
		return retval;
	}
}
