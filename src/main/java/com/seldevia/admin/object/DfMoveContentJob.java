/*
 * Keeps the settings of a content-move job as named entries in the inherited m_properties and
 * converts them to and from the job's method arguments, each stored as a "name value" string.
 * loadData parses the stored arguments once, the setters change properties, and
 * saveMethodArguments writes them back under the method name dm_MoveContent. The predicate is
 * escaped by setPredicate, split by setQueryinParts across -custom_predicate and numbered
 * -custom_predicate_N entries so each stays within TotalLength, and joined again by
 * getQueryinParts. The standard/custom flag lives in the method_data attribute, not in
 * m_properties.
 */
package com.seldevia.admin.object;

import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.StringTokenizer;

/**
 * Implementation of the IDfMoveContentJob interface
 * 
 */
public class DfMoveContentJob extends DfJob implements IDfMoveContentJob
{
	/**
	 * Method name assigned by saveMethodArguments.
	 */
	public static final String s_moveContent   = "dm_MoveContent";
	
	/**
	 * Each key is both the m_properties name and the flag written before the value in a method
	 * argument string; source store, content id and trace level are read and set here but
	 * saveMethodArguments does not write them.
	 */
	private static final String s_sourceStore		   = "-source_store";
	private static final String s_targetStore		   = "-target_store";
	private static final String s_removeOriginal	   = "-remove_original_content";
	private static final String s_logFile 	           = "-logfile";
	private static final String s_maxMigrateCount 	   = "-max_migrate_count";
	private static final String s_batchSize	           = "-batch_size";
	private static final String s_predicate            = "-custom_predicate";
	private static final String s_objectType 	       = "-target_object_type";
	private static final String s_contentType 	       = "-renditions";
	private static final String s_contentId  	       = "-content_id";
	private static final String s_methodTrace          = "-method_trace_level";
	private static final String s_methodData           = "method_data";
	private static final String s_parallelDegree	   = "-parallel_degree";	
	
	/**
	 * Set after the first parse so later calls do not overwrite values changed through the
	 * setters.
	 */
	private boolean m_isLoaded  = false;
	
	/**
	 * total length of allowable predicate set for content_move_job
	 */
	private int     TotalLength = 254;
	
	/**
	 * terminalString added at the end of each string
	 */
	private String  terminalString = "";
	
	/**
	 * DfMoveContentJob Constructor
	 * 
	 */
	 public DfMoveContentJob()
	 {
		 super();
	 }

	/**
	 * Initialize the object.
	 * 
	 * @param session The session.
	 * @param objectId The object id.
	 * @exception DfException 
	 * 	The method will throw this exception if setting values from specified
	 * 	session/identifier is unsuccessful.
	 */
	public void initialize(IDfSession session, IDfId objectId) throws DfException
	{
		// A null id means a new job, so it gets defaults instead of parsed arguments: original
		// content removed and a batch size of 500.
		if(objectId == null || objectId.isNull())
		{
			m_properties.putBoolean(s_removeOriginal, true);
			m_properties.putInt(s_batchSize, 500);
		}
		else
			loadData();
	}
	
	private void loadData() throws DfException
	{
		if(m_isLoaded)
			return;
				
		IDfList methodArguments = super.getMethodArguments();
		
		if(methodArguments != null)
		{
			int count = methodArguments.getCount();
		
			for(int i = 0; i < count; i++)
			{
				String argu = methodArguments.getString(i);
				
				if(argu != null)
				{
					// The name ends at the first space and everything after it is the value, so
					// values may contain spaces.
					int    index     = argu.indexOf(" ");
					String parameter = argu.substring(0, index);
					String value     = argu.substring(index+1);
					
					// Only remove-original is kept as a boolean and only the three count settings
					// as ints; every other name, including the predicate parts, is kept as a
					// string so getQueryinParts can join them.
					if(parameter.equals(s_removeOriginal))
						m_properties.putBoolean(parameter, DfUtil.toBoolean(value));
					else if(parameter.equals(s_maxMigrateCount) 
								|| parameter.equals(s_batchSize)
								|| parameter.equals(s_parallelDegree))
						m_properties.putInt(parameter, DfUtil.toInt(value));						
					else
						m_properties.putString(parameter, value);
				}
			}	
		}
		m_isLoaded = true;	
	}
	
	protected void saveMethodArguments() throws DfException
	{
		IDfList methodArguments = new DfList();
				
		// Arguments are written in this fixed order; the predicate parts go out through
		// appendRepeatingMethodArgu so loadData reads each one back under its own numbered name.
		appendStringMethodArgu(methodArguments, s_targetStore);
		appendBoolMethodArgu(methodArguments, s_removeOriginal);		
		appendStringMethodArgu(methodArguments, s_logFile);
		appendIntMethodArgu(methodArguments, s_maxMigrateCount);
		appendIntMethodArgu(methodArguments, s_batchSize);
		appendIntMethodArgu(methodArguments, s_parallelDegree);	
		appendRepeatingMethodArgu(methodArguments, s_predicate);
		appendStringMethodArgu(methodArguments, s_objectType);
		appendStringMethodArgu(methodArguments, s_contentType);
		
		setMethodName(s_moveContent);
		setPassStandardArguments(true);
		setMethodArguments(methodArguments);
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
			// Stored in element 0 of the method_data attribute as the text Standard or Custom.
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
			 isStandard = strPredicateType.equals("Standard");
		 }
		 
		 return isStandard;
	 }

	/**
	 * Returns the attribute portion of the predicate.
	 * 
	 * @return String - the attribute of the predicate
	 */
	public String getPredicateAttribute()
		throws DfException
	{
		String predicateAttribute = null;
		// The attribute is the first whitespace-separated token; an empty predicate gives null.
		StringTokenizer st = new StringTokenizer(getPredicate());
		if (st.hasMoreTokens())
		{
			predicateAttribute = st.nextToken();
		}
		
		return predicateAttribute;
	}

	/**
	 * Returns the operator portion of the predicate.
	 * 
	 * @return String - the operator of the predicate
	 */
	public String getPredicateOperator()
		throws DfException
	{
		String predicateOperator = null;
		String strDQL = getPredicate();
		StringTokenizer st = new StringTokenizer(strDQL, " ");
		// Needs at least attribute, operator and value; with fewer tokens the result is null.
		if (st.countTokens() > 2)
		{
			predicateOperator = st.nextToken();	// attribute
			predicateOperator = st.nextToken();
			// A negated operator takes two tokens, e.g. "a_status not like 'x%'" gives "not like".
			if (predicateOperator.equals("not"))
			{
				predicateOperator += " " + st.nextToken();
			}
		}
		
		return predicateOperator;
	}

	/**
	 * Returns the value portion of the predicate.
	 * 
	 * @return String - the value of the predicate
	 */
	public String getPredicateValue()
		throws DfException
	{
		String predicateValue = null;
		String strDQL = getPredicate();
		int iIndexOfValue = 0;
		StringTokenizer st = new StringTokenizer(strDQL, " ");
		if (st.countTokens() > 2)
		{
			predicateValue = "";
			st.nextToken();	// attribute
			// Skip the operator
			if (st.nextToken().equals("not"))
			{
				st.nextToken();
			}
			
			// The value is taken from the predicate text, not rebuilt from tokens, so its inner
			// spaces survive: "object_name = 'a b'" gives "'a b'".
			iIndexOfValue = strDQL.indexOf(st.nextToken());
			predicateValue = strDQL.substring(iIndexOfValue);
		}
		
		return predicateValue;
	}
	
	private void appendRepeatingMethodArgu(IDfList methodArguments,
			String parameter) throws DfException
	{
		int iCount = 0;
		
		String sVarName = parameter;
		
		// Writes the base name, then _1, _2 and so on, stopping at the first missing number.
		while (m_properties.containsProperty(sVarName))
		{
			iCount++;
			appendMethodArgus(methodArguments, sVarName,
					m_properties.getString(sVarName));
			sVarName = s_predicate + "_" + iCount;
		}
	}

	public int getBatchSize() throws DfException
	{
		return m_properties.getInt(s_batchSize);
	}

	public String getContentType() throws DfException
	{
		return m_properties.getString(s_contentType);
	}

	public String getLogFile() throws DfException
	{
		return m_properties.getString(s_logFile);
	}

	public int getMaxMigrateCount() throws DfException
	{		
		return m_properties.getInt(s_maxMigrateCount);
	}

	public String getObjectType() throws DfException
	{
		return m_properties.getString(s_objectType);
	}

	public String getPredicate() throws DfException
	{
		// setPredicate escapes before splitting, so splitting and joining both work on the escaped
		// text and the joined result is passed back through DaAdminUtils.
		return DaAdminUtils.restoreIfCommaPresent(getQueryinParts());
	}

	public boolean getRemoveOriginal() throws DfException
	{		
		return m_properties.getBoolean(s_removeOriginal);
	}

	public void setBatchSize(int size)
	{
		m_properties.putInt(s_batchSize, size);
	}

	public void setContentType(String type)
	{
		m_properties.putString(s_contentType, type);
	}

	public void setLogFile(String file)
	{
		m_properties.putString(s_logFile, file);
	}

	public void setMaxMigrateCount(int migrateCount)
	{
		m_properties.putInt(s_maxMigrateCount, migrateCount);
	}

	public void setObjectType(String type)
	{
		m_properties.putString(s_objectType, type);
	}

	public void setPredicate(String predicate)
	{
		setQueryinParts(DaAdminUtils.escapeIfCommaPresent(predicate));
	}

	public void setRemoveOriginal(boolean original)
	{
		m_properties.putBoolean(s_removeOriginal, original);
	}

	public String getTargetStore() throws DfException
	{
		return m_properties.getString(s_targetStore);
	}

	public void setTargetStore(String store)
	{
		m_properties.putString(s_targetStore, store);
	}

	public String getContentId() throws DfException
	{
		return m_properties.getString(s_contentId);
	}

	public void setContentId(String id)
	{
		m_properties.putString(s_contentId, id);
	}	
	
	public String getSourceStore() throws DfException
	{
		return m_properties.getString(s_sourceStore);
	}

	public void setSourceStore(String store)
	{
		m_properties.putString(s_sourceStore, store);
	}
	
	public boolean getMethodTrace() throws DfException
	{
		return m_properties.getBoolean(s_methodTrace);
	}

	public void setMethodTrace(boolean trace)
	{
		m_properties.putBoolean(s_methodTrace, trace);
	}
	
	/**
	 * Sets properties for query parts
	 * @param inputString
	 */
		private void setQueryinParts(String inputString)
		{
			int iCount = 0;
			String localTerminalString = terminalString ;
			String sVarName;
			
			// The numbered parts of an earlier predicate go first.
			for (int i = 1; m_properties.containsProperty(s_predicate + "_" + i); i++)
				m_properties.remove(s_predicate + "_" + i);
			
			// The name -custom_predicate has 17 characters, so up to 237 characters fit in the
			// base entry alone.
			if (inputString.length()+s_predicate.length()<=TotalLength)
			{
				m_properties.putString(s_predicate, inputString);
			}
			else
			{
				
				// The base part keeps TotalLength - 1 - 17 = 236 characters; a 500-character
				// predicate leaves 264 for the numbered parts.
				m_properties.putString(s_predicate, inputString.substring(0, TotalLength-1 - s_predicate.length())+ localTerminalString );
				String tmpString = inputString.substring(TotalLength-1 - s_predicate.length());
				
				String finalStringToSet;
				
				while(tmpString.length()>0)
				{
					iCount++;						
					sVarName = s_predicate + "_" + iCount;
					// Room shrinks as the name grows: -custom_predicate_1 leaves 254 minus the
					// terminal length minus 19, and from _10 one less.
					int iLengthToCut = TotalLength - localTerminalString.length() - sVarName.length();
					// The last piece takes what remains and gets no terminal string, which also
					// ends the loop.
					if (iLengthToCut>=tmpString.length())
					{
						iLengthToCut = tmpString.length();
						localTerminalString = "";
					}
					
					finalStringToSet = tmpString.substring(0, iLengthToCut) + localTerminalString;
				
					m_properties.putString(sVarName, finalStringToSet);
					tmpString = tmpString.substring(iLengthToCut);
				}
			}
		}

		/**
		 * gets query string from parts
		 * @return String
		 * @throws DfException
		 */
		private String getQueryinParts() throws DfException
		{
			int iCount = 0;
			String sVarName;
			String sQuery = null;
			String sQuerypart = m_properties.getString(s_predicate);			
			
			sQuery = sQuerypart;
			
			while (true)
			{
				iCount++;
				sVarName = s_predicate + "_" + iCount;
				sQuerypart = m_properties.getString(sVarName);
				
				// Joining stops at the first missing or blank numbered part.
				if (sQuerypart == null || sQuerypart.trim().equals(""))
				{
					return sQuery;
					
				} 
				else
				{
					sQuery = sQuery.substring(0, sQuery.length() ) + sQuerypart;
					
				}
			}				
		}

		/**
		 * Set property for parallel degree
		 */		
		public void setParallelDegree(int count) {
			m_properties.putInt(s_parallelDegree, count);
		}	
		
		/**
		 * Get property for parallel degree
		 */			
		public int getParallelDegree() throws DfException {
			return m_properties.getInt(s_parallelDegree);
		}	
}
