/*
 * Keeps the settings of a job that removes expired retention objects as string entries in the
 * inherited m_properties and converts them to and from the job's "name value" method arguments.
 * loadData parses the stored arguments once; saveMethodArguments writes them back under
 * dm_RemoveExpiredRetnObjects together with two fixed arguments. The standard/custom flag is kept
 * in element 0 of method_data and the zero-retention choice as the text TRUE or FALSE.
 */
package com.seldevia.admin.object;

import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * Implementation of the IDfRemoveExpiredObjectsJob interface
 * 
 */
public class DfRemoveExpiredObjectsJob extends DfJob implements IDfRemoveExpiredObjectsJob
{

	public static final String s_removeRetnExpiredObj = "dm_RemoveExpiredRetnObjects";
        private static final String s_predicate 		  = "-query";
	private static final String s_methodData          = "method_data";
	private static final String s_include_zero_retention_objects = "-include_zero_retention_objects";
	
	/**
	 * Set after the first parse so values changed through the setters are not replaced by a second
	 * parse.
	 */
	private boolean m_isLoaded  = false;
	
	 /**
   		* Initialize the object.
   		*
   		* @param session - the session for this user
   		* @param objectId - the id of the object
   		* @exception DfException - the java object does not exist
   		*/
	public void initialize(IDfSession session, IDfId objectId) throws DfException
	{
		// A null or null-valued id means a new job, which starts with no parsed arguments.
		if (objectId != null && !objectId.isNull())
			loadData();
	}
	
	private void loadData() throws DfException
	{
		if (m_isLoaded)
		{
			return;
		}
		
		IDfList methodArguments = super.getMethodArguments();
		
		if (methodArguments != null)
		{
			int count = methodArguments.getCount();
			
			for (int i = 0; i < count; i++)
			{
				String argu = methodArguments.getString(i);
				
				if (argu != null)
				{
					// The name ends at the first space and the rest is the value; an argument with
					// no space is kept under its whole text with an empty value.
					int    index     = argu.indexOf(" ");
					if(index > -1)
					{						
						String parameter = argu.substring(0, index);
						String value     = argu.substring(index+1);
						
						 m_properties.putString(parameter, value);
					}
					else
					{
						m_properties.putString(argu, "");						
					}
				}
			}	
		}
		
		m_isLoaded = true;	
	}	
	protected void saveMethodArguments() throws DfException
	{
		IDfList	methodArguments   = new DfList(); 
		
		// These two arguments are written with the same values on every save, whatever
		// m_properties holds, and always precede the query.
		appendMethodArgus(methodArguments, "-window_interval", "1440");
		appendMethodArgus(methodArguments, "-queueperson", " ");
		appendStringMethodArgu(methodArguments, s_predicate);
		appendStringMethodArgu(methodArguments, s_include_zero_retention_objects);
		
		setMethodName(s_removeRetnExpiredObj);
		setPassStandardArguments(true);
		setMethodArguments(methodArguments);
	}

	/**
	 * Get the predicate
	 * 
	 * @return string representing the predicate
	 */
		
	public String getPredicate() throws DfException
	{		
		// Returns the text as stored, which for a predicate set through setPredicate is the
		// escaped form.
		String sQuery = m_properties.getString(s_predicate);
		
		return sQuery;

	}		

	public void setPredicate(String predicate)
	{
		 m_properties.putString(s_predicate, DaAdminUtils.escapeIfCommaPresent(predicate));
	}

	/**
	 * Set to true if this job uses the standard predicate.
	 * 
	 * @param isStandard - true if this job uses the standard predicate, false otherwise
	 */
	 public void setIsPredicateStandard(boolean isStandard)
		throws DfException
	 {
		if(isStandard)
		{
			setRepeatingString(s_methodData, 0, "Standard");
		}
		else
		{
			setRepeatingString(s_methodData, 0, "Custom");
		}
	 }

	/**
	 * Returns true if this job uses the standard predicate.
	 * 
	 * @return true if this job uses the standard predicate, false otherwise
	 */
	 public boolean getIsPredicateStandard()
		throws DfException
	 {
		 boolean isStandard = false;
		 String strPredicateType = getRepeatingString(s_methodData, 0);

		 // A null or empty entry counts as custom.
		 if (strPredicateType != null && strPredicateType.length() > 0)
		 {
			 if (strPredicateType.equals("Standard"))
				 isStandard = true;
			 else
				 isStandard = false;
		 }
	
		
		 return isStandard;
	 }

	   public boolean getIncludeZeroRetnObjects() throws DfException
	    {
	        String sIncludeZeroRetnObjects= m_properties.getString(s_include_zero_retention_objects);
	        boolean bIncludeZeroRetnObjects = false;
	        // Any letter case of TRUE counts; a missing entry or any other text gives false.
	        if ("TRUE".equalsIgnoreCase(sIncludeZeroRetnObjects))
	        {
	            bIncludeZeroRetnObjects = true;
	        }
	        return bIncludeZeroRetnObjects;
	    }

	    public void setIncludeZeroRetnObjects(boolean includeZeroRetnObjects)
	    {
	        if(includeZeroRetnObjects)
	        {
	            m_properties.putString(s_include_zero_retention_objects, "TRUE");
	        }
	        else
	        {
	            m_properties.putString(s_include_zero_retention_objects, "FALSE");
	        }
	    }
	    
	 private int TotalLength = 254;
	 private String  terminalString = "";
}
