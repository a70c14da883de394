package com.seldevia.admin.object;

import com.seldevia.com.DfClientX;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;

import java.util.StringTokenizer;

/**
 * Implementation of the IDfPreCachingJob interface
 * 
 */
public class DfPreCachingJob extends DfJob implements IDfPreCachingJob
{
	/**
	 * Method name written into the job by saveMethodArguments.
	 */
	public static final String s_precacheContent       = "dm_PreCacheContent";
	private static final String s_queryType            = "-query_type";
	private static final String s_queryPredicate       = "-query_predicate";
	private static final String s_networkLocations     = "-network_locations";
	private static final String s_cutoffTime           = "-cutoff_time";
	private static final String s_expiration           = "-expiration";
	/**
	 * Slot 0 of method_data holds Standard or Custom, slot 1 the expiration amount and slot 2 its
	 * unit.
	 */
	private static final String s_methodData           = "method_data";
	private static final String s_standardPredicate    = "Standard";
	private static final String s_customPredicate      = "Custom";

	// Units of the expiration time.
	public static final String s_days                  = "Days";          
	public static final String s_hours                 = "Hours";
	public static final String s_minutes               = "Minutes";
	public static final String s_seconds               = "Seconds";

	// Values selecting which standard query selects the content to be cached.
	public static final String s_cacheAll              = "cacheall";
	public static final String s_cacheSelected         = "cacheselected";
	
	// Number of seconds in a day, an hour and a minute, used to convert the
	// expiration amount into seconds.
	private static int s_daySeconds                    = 86400;
	private static int s_hourSeconds                   = 3600;
	private static int s_minuteSeconds                 = 60;

	private boolean m_isLoaded                         = false;
	/**
	 * The same pattern writes -cutoff_time in saveMethodArguments and parses it in loadData, so
	 * both sides change together.
	 */
	private static final String CONTENT_SET_TIME_PATTERN = "mm/dd/yyyy hh:mi:ss";
	
	/**
	 * DfPreCachingJob Constructor
	 * 
	 */
	 public DfPreCachingJob()
	 {
		 super();
	 }

	/**
	 * Initialize the object.
	 * 
	 * @param session - the session for this user
	 * @param objectId - the id of the object
	 * @exception DfException - the java object does not exist
	 */
	public void initialize(IDfSession session, IDfId objectId)
		throws DfException
	{
		// A new job starts with no properties set; only an existing one loads its stored
		// arguments.
		if(objectId != null && !objectId.isNull())
		{
			loadData();
		}
	}

	/**
	 * Enforce persisting of job arguments on save.
	 * 
	 */
	public IDfId checkinEx(boolean fRetainLock,
						   String versionLabels, 
						   String oldCompoundArchValue, 
						   String oldSpecialAppValue, 
						   String newCompoundArchValue, 
						   String newSpecialAppValue) throws DfException
	{	
		// Arguments are rebuilt from m_properties before checkin, so the stored job carries the
		// edited values.
		saveMethodArguments();
		return super.checkinEx(fRetainLock,
							   versionLabels, 
							   oldCompoundArchValue, 
							   oldSpecialAppValue, 
							   newCompoundArchValue, 
							   newSpecialAppValue);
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
			setRepeatingString(s_methodData, 0, s_standardPredicate);
		}
		else
		{
			setRepeatingString(s_methodData, 0, s_customPredicate);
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

		 // Null, or any text other than "Standard", reads as custom.
		 if (strPredicateType != null && strPredicateType.equals(s_standardPredicate))
		 {
			 isStandard = true;
		 }

		 return isStandard;
	 }
	
	/**
	 * Set the query type.
	 * 
	 * @param typeName - query type to set
	 */
	public void setQueryType(String typeName)
		throws DfException
	{
		m_properties.putString(s_queryType, typeName);
	}

	/**
	 * Get the query type.
	 * 
	 * @return String - String containing the objects to be precached 
	 */
	public String getQueryType()
		throws DfException
	{
		return m_properties.getString(s_queryType);
	}

	/**
	 * Set the query predicate.
	 * 
	 * @param queryPredicate - String containing query. 
	 */
	public void setQueryPredicate(String queryPredicate)
		throws DfException
	{
		m_properties.putString(s_queryPredicate, queryPredicate);
	}

	/**
	 * Get the query predicate.
	 * 
	 * @return String - String containing the query predicate 
	 */
	public String getQueryPredicate()
		throws DfException
	{
		return m_properties.getString(s_queryPredicate);
	}

	/**
	 * Set the list of network locations.
	 * 
	 * @param networkLocations - List of network location IDS to precache to 
	 */
	public void setNetworkLocations(IDfList networkLocations)
		throws DfException
	{
		// Entries are cast to String when saved, so the list is expected to hold ID strings.
		m_properties.put(s_networkLocations, networkLocations);
	}

	/**
	 * Returns the list of network location IDs to precache to.
	 * 
	 * @return IDfList  - list of network locations
	 * 
	 * @throws DfException 
	 */
	public IDfList getNetworkLocations()
		throws DfException
	{
		return (IDfList) m_properties.get(s_networkLocations);
	}

	/**
	 * Set the cutoff date for content to be precached.
	 * 
	 * @param cutoffTime - IDfTime for the cutoff date  
	 */
	public void setCutoffTime(IDfTime cutoffTime)
		throws DfException
	{
		m_properties.putTime(s_cutoffTime, cutoffTime);
	}

	/**
	 * Get the cutoff date for content to be precached.
	 * 
	 * @return IDfTime  - cutoff date
	 */
	public IDfTime getCutoffTime()
		throws DfException
	{
		return m_properties.getTime(s_cutoffTime);
	}

	/**
	 * Sets the expiration time for cached objects to exist in the local
	 * cache in days, minutes, hours, or seconds.
	 * 
	 * @param type - one of days, minutes, hours, or seconds
	 * @param amount - non-negative number amount
	 */
	public void setExpiration(String type, int amount)
		throws DfException
	{
		// Set the arguments for the method.
		setExpirationAmount(amount);
		setExpirationType(type);

		// Calculate the expiration in seconds.  Throw an error if the user sets
		// the expiration to be anything but days, minutes, hours, or seconds.
		if (type.equals(s_days))
		{
			// Units match case-sensitively against the constants above. The raw amount and unit go
			// to method_data, while -expiration holds seconds: 2 Days stores 2 * 86400 = 172800.
			m_properties.putInt(s_expiration, s_daySeconds * amount);
		}
		else if (type.equals(s_hours))
		{
			m_properties.putInt(s_expiration, s_hourSeconds * amount);
		}
		else if (type.equals(s_minutes))
		{
			m_properties.putInt(s_expiration, s_minuteSeconds * amount);
		}
		else if (type.equals(s_seconds))
		{
			m_properties.putInt(s_expiration, amount);
		}
		else
		{
			throw new DfException(type + "is not a valid expiration type");
		}
	}
	
	public String getExpirationType()
		throws DfException
	{
		return getRepeatingString(s_methodData, 2);
	}
	
	public int getExpirationAmount()
		throws DfException
	{
		return getRepeatingInt(s_methodData, 1);
	}

	public void setExpirationAmount(int value)
		throws DfException
	{
		setRepeatingInt(s_methodData, 1, value);
	}
	
	public void setExpirationType(String value)
		throws DfException
	{
		setRepeatingString(s_methodData, 2, value);
	}

	public void setSelectionCutoffDate(boolean isCutoffTime)
		throws DfException
    {
		// Passing false drops any cutoff. Passing true leaves the current cutoff as it is, whether
		// set or not.
		if(!isCutoffTime)
		{
			m_properties.remove(s_cutoffTime);
		}
    }
	
	/**
	 * Returns true if a cutoff date is set for this job.
	 * 
	 * @return true if a cutoff date is set, false otherwise
	 */
	 public boolean isSelectionCutoffDate()
		throws DfException
	 {
		boolean hasCutOffDate = false;
		
		IDfTime cutoffTime = m_properties.getTime(s_cutoffTime);
		
		// The cutoff counts as set only while a time is stored, so setSelectionCutoffDate(false)
		// turns this to false.
		if(cutoffTime == null)
		{	
			hasCutOffDate = false;
		}
		else
		{	
			hasCutOffDate = true;
		}		
			
		return hasCutOffDate;
	 }
	 
	 /**
	  * testQueryPredicate() returns the number of content objects whose
	  * parents are of the query type, satisfy the query predicate and, if a
	  * cutoff date is set, have content set more recently than that date.
	  *
	  * @return int - the number of content objects satisfying the query.
	  */
	 public int testQueryPredicate()
	 	throws DfException
	{
		String queryType = getQueryType();
		String queryPredicate = getQueryPredicate();
		IDfTime contentSetTime = getCutoffTime();
		int result = 0;
		
		// Create the time modified clause of the query
		String timeModifiedClause = "";
		if (contentSetTime != null)
		{
			// The date is rendered with the time's own pattern and passed along with it to DQL
			// date(), so the literal and its pattern agree.
			timeModifiedClause = "set_time >= date('" +
				contentSetTime.toString() +
				"', '" + contentSetTime.getPattern() + "') and ";
		}
		
		// Create the count query using the query type and any parent_id
		// in (subselect) to limit selected content to the query result.
		String query = "select count(r_object_id) as content_count from" +
			" dmr_content where " + timeModifiedClause + "any parent_id in" +
			" (select r_object_id from " + queryType + " where" +
			" " + queryPredicate + ")";
		// Query type and predicate go into the DQL as written, so the predicate has to be a valid
		// where clause for that type.
		IDfCollection collection = null;
		
		// Load the result into an IDfQuery object and execute it.
		try
		{
			IDfQuery queryObj = new DfClientX().getQuery();
			queryObj.setDQL(query);
			// The collection is closed in finally, even when execute or getInt throws.
			collection = queryObj.execute(getSession(), IDfQuery.DF_READ_QUERY);
			
			// Get the result.
			if (collection.next())
			{
				// With no row returned, the result stays 0.
				result = collection.getInt("content_count");
			}
		}
		finally
		{
			if (collection != null)
			{
				collection.close();
			}
		}
		
		return result;
	}
	 
	private void loadData() throws DfException
	{
		// Skips when already loaded or when isNew() is true.
		if(m_isLoaded || isNew())
			return;
				
		IDfList methodArguments = super.getMethodArguments();
		if(methodArguments != null)
		{
			int count = methodArguments.getCount();
		
			for(int idx = 0; idx < count; idx++)
			{
				String argu = methodArguments.getString(idx);
				
				if(argu != null)
				{
					int    idxParameterEnd = argu.indexOf(' ');
					String parameter       = argu.substring(0, idxParameterEnd);
					// Surrounding spaces are trimmed from the value before it is parsed.
					String value           = argu.substring(idxParameterEnd+1).trim();
					
					if(parameter.equals(s_cutoffTime))
					{
						// Parsed with the same pattern used when saving.
						IDfTime cutoffTime = new DfTime(value, CONTENT_SET_TIME_PATTERN);
						m_properties.putTime(parameter, cutoffTime);
					}
					else if(parameter.equals(s_networkLocations))
					{
						IDfList networkLocations = new DfList();
						// StringTokenizer skips empty tokens, so "a,,b" yields two locations.
						StringTokenizer tokenizer = new StringTokenizer(value, ",");
						int    tokenCount = tokenizer.countTokens();
						
						for(int index = 0; index < tokenCount; index++)
						{
							String netlocId = tokenizer.nextToken();
							networkLocations.append(netlocId);
						}
						
						setNetworkLocations(networkLocations);
					}
					else if(parameter.equals(s_expiration))
					{
						// Stored in seconds, as setExpiration computes it.
						m_properties.putInt(s_expiration, DfUtil.toInt(value));
					}
					else
					{
						m_properties.putString(parameter, value);
					}
				}
			}	
		}
		
		m_isLoaded = true;	
	}	
	
	protected void saveMethodArguments() throws DfException
	{
		IDfList   methodArguments   = new DfList();
		StringBuffer networkLocationIds = new StringBuffer();
		IDfList   networkLocations  = getNetworkLocations();
		
		// Add all network locations to the network locations method argument
		// as a comma separated list.
		if(networkLocations != null && networkLocations.getCount() > 0)
		{
			int count = networkLocations.getCount();
			
			for(int idx = 0; idx < count; idx++)
			{
				// Entries must be Strings, as loadData appends them.
				String locationId = (String) networkLocations.get(idx);
				
				// A comma goes only between entries: ids a, b and c become "a,b,c", which loadData
				// splits again.
				if(networkLocationIds.length() != 0)
					networkLocationIds.append(",");					
				
				networkLocationIds.append(locationId);
			}
		}		
		
		// The network locations argument is always written, with an empty value when there are
		// none. The cutoff is written only when set, so a removed cutoff drops its argument.
		appendMethodArgus(methodArguments, s_networkLocations, networkLocationIds.toString());
		appendStringMethodArgu(methodArguments, s_queryType);
		appendStringMethodArgu(methodArguments, s_queryPredicate);
		appendIntMethodArgu(methodArguments, s_expiration);
		IDfTime cutoffTime = getCutoffTime();
		if (cutoffTime != null)
		{
			appendMethodArgus(methodArguments, s_cutoffTime,
				cutoffTime.asString(CONTENT_SET_TIME_PATTERN));
		}		
		
		setMethodName(s_precacheContent);
		setPassStandardArguments(true);
		setMethodArguments(methodArguments);
	}
}
