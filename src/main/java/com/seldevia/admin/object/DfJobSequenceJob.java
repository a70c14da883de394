package com.seldevia.admin.object;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.commands.admin.DfAdminCommand;
import com.seldevia.fc.commands.admin.IDfApplyDoMethod;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.HashMap;
import java.util.StringTokenizer;

//com.seldevia.admin.object.DFJobSequencejob java class
public class DfJobSequenceJob
	extends DfJob
	implements IDfJobSequenceJob
{
	//----------------------------------------------------------------------------
	//
	// Jobsequence 	 - added Jobsequence to support job dependencies
	// Docbase information is stored in dm_job_sequence objects 
	// for running jobs with global scope without prompting for docbase password
	//
	//----------------------------------------------------------------------------
	public static final String s_runDependentJobs  = "dm_run_dependent_jobs";

	// private field members
	private static final String s_job_sequence_name = "-job_sequence";
	/**
	 * Keys in m_properties keep the leading dash, because loadArguments stores the text before the
	 * first space as the key.
	 */
	private static final String s_dfc_file_path     = "-dcf";

	//----------------------------------------------------------------------------	
	//
	// initialize
	//
	//----------------------------------------------------------------------------	
	public void initialize(IDfSession session, IDfId objectId)
		throws DfException
	{
		// Kept for getDcfFilepath, which puts the repository name into the connect.dcf path. It is
		// set even when no object is loaded.
		m_currentDocbaseName = session.getDocbaseName();
		if ( (objectId != null) && !objectId.isNull())
		{
			// Only an existing object loads sequence data. Otherwise the job list stays empty and
			// m_sequenceName stays "".
			loadData(session, objectId);
		}		
	}

	//----------------------------------------------------------------------------
	//
	// loadData
	//
	//----------------------------------------------------------------------------
	private void loadData(IDfSession session, IDfId id) 
		throws DfException
	{
		// The load runs once per instance. Without this flag, a second call would append every
		// sequence row to m_jobList again.
		if ( m_isLoaded )
			return;

		// extract the -job_sequence value from arguments list. 
		loadArguments();

		// now load the sequence configuration inforamtion from Jobsequence object
		m_isLoaded = true;

		// set "m_sequenceName" as the name of the job in case the "-job_sequence" argument 
		// is not found or empty.
		m_sequenceName = super.getObjectName();

		// The -job_sequence argument replaces the object name only when it is present and
		// non-empty.
		String seqNameFromArguments = m_properties.getString(s_job_sequence_name);
		if ( seqNameFromArguments != null && seqNameFromArguments.length() > 0)
			m_sequenceName = seqNameFromArguments;

		IDaSession daSession = DaSession.getDaSession(session);
		DfQuery	   query = new DfQuery();
		// Each dm_job_sequence object with this object_name holds one job of the sequence. The
		// name is quote-escaped because it goes inside a DQL string literal.
		String	   strDql = "Select r_object_id from dm_job_sequence where object_name = '" 
			+ DaAdminUtils.escapeQuote(m_sequenceName) + "'";

		query.setDQL(strDql);
	
		// The query has no ORDER BY, so rows reach m_jobList in whatever order the server returns
		// them.
		IDfCollection collection = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while ( collection.next() )
			{
				IDfJobSequence jobSequenceObject = (IDfJobSequence) daSession.getObject(new DfId(collection.getString("r_object_id")));
				loadJobObject(jobSequenceObject);                         // load the jobintance information into job list
			}  // while
		}
		finally
		{
			if ( collection != null )
				collection.close();
		}
	}



	//----------------------------------------------------------------------------
	//
	// loadArguments. Extract the value of -job_sequence argument. 
	// Called in loadData.
	//
	//----------------------------------------------------------------------------
	private void loadArguments() 
		throws DfException
	{
		String    parameter;
		String    value;

		IDfList   methodArguments = super.getMethodArguments();
		if ( methodArguments != null )
		{
			int count = methodArguments.getCount();
			for ( int i = 0; i < count; i++)
			{
				// Each entry is split at its first space only, so a value may contain spaces.
				// "-job_sequence nightly run" gives key "-job_sequence" and value "nightly run".
				String argu = methodArguments.getString(i);
				if ( argu != null )
				{
					// each argument is "<parameter> <value>"
					int index = argu.indexOf( " ");
					parameter = argu.substring( 0, index);
					value     = argu.substring( index+1); 

					m_properties.putString( parameter, value);
				}
			}
		} 
	}

	//----------------------------------------------------------------------------
	//
	// loadJobObject. Load the information from Jobsequence object to m_joblist
	// called in the loadData.
	//
	//----------------------------------------------------------------------------
	private void loadJobObject(IDfJobSequence jobSequenceObject) 
		throws DfException
	{
		// Row layout: 0 job id, 1 repository name, 2 login domain, 3 user name, 4 comma-joined
		// predecessor ids, 5 job name. Readers of getJobList index by these positions. This
		// differs from the jobInfo layout taken by setDocbaseAndJobInfo.
		IDfList jobRow = new DfList();
    
		jobRow.appendString(jobSequenceObject.getJobId ());
		jobRow.appendString(jobSequenceObject.getJobDocbaseName  ()); 
		jobRow.appendString(jobSequenceObject.getJobLoginDomain  ());
		jobRow.appendString(jobSequenceObject.getJobUserName  ());
		jobRow.appendString(jobSequenceObject.getPredecessorIdAsString  ());
		jobRow.appendString(jobSequenceObject.getJobName  ());
    
		m_jobList.appendList(jobRow);
	}

	
	//----------------------------------------------------------------------------
	//
	// getJobList
	//
	//----------------------------------------------------------------------------
	public IDfList getJobList()
	{
		// Returns the field itself, so a caller's changes alter this job's list.
		return m_jobList;
	}

	//----------------------------------------------------------------------------
	//
	// saveMethodArguments - called by DfJob.save.
	//
	// Add -job_sequence and -dcf to the argument list
	//
	//----------------------------------------------------------------------------
	protected void saveMethodArguments()
		throws DfException
	{
		// A fresh list means the saved job carries exactly -job_sequence and -dcf, and any other
		// loaded arguments are dropped.
		IDfList   methodArguments = new DfList();

		// Writing the sequence name back lets the next load find the same dm_job_sequence objects
		// even if the job is renamed.
		m_properties.putString( s_job_sequence_name, m_sequenceName );
		m_properties.putString( s_dfc_file_path, getDcfFilepath() );

		// The following method appendStringMethodArgu will get the string 
		// from m_properies hashmap and append the same to methodArgus

		appendStringMethodArgu(methodArguments, s_job_sequence_name);
		appendStringMethodArgu(methodArguments, s_dfc_file_path);

		// The job runs dm_run_dependent_jobs with the standard arguments plus the two built above.
		setMethodName(s_runDependentJobs);
		setPassStandardArguments( true );
		setMethodArguments( methodArguments );
	}



	//----------------------------------------------------------------------------
	//
	// removeAllJobSequenceObjects
	//
	//----------------------------------------------------------------------------
	public void removeAllJobSequenceObjects( String sequenceName, IDfSession session)
		throws DfException
	{
		DfQuery query = new DfQuery();
		// Destroys every dm_job_sequence whose object_name matches. No match is not an error.
		String strDql = "Select r_object_id from dm_job_sequence where object_name = '" 
			+ DaAdminUtils.escapeQuote(sequenceName) + "'";
		query.setDQL(strDql);
		IDfCollection collection = query.execute( session, IDfQuery.DF_READ_QUERY);
		try
		{
			while ( collection.next() )
			{
				IDfSysObject obj = (IDfSysObject)session.getObject( new DfId(collection.getString("r_object_id")) );

				obj.destroy();
			}
		}
		finally
		{
			if ( collection != null)
				collection.close();
		}
	}

	//----------------------------------------------------------------------------
	//
	// destroy - delete job sequence objects related to this job
	//
	//----------------------------------------------------------------------------
	public void destroy() 
		throws DfException
	{
		// This is the same fallback as loadData, so a job that was never loaded still removes the
		// objects stored under its own name.
		if ( m_sequenceName == null || m_sequenceName.length() == 0 )
		{
			// set "m_sequenceName" as the name of the job in case the "-job_sequence" argument 
			// is not found.
			m_sequenceName = super.getObjectName();
		}
		// Sequence objects go first. If removing them throws, the job itself is not destroyed.
		removeAllJobSequenceObjects( m_sequenceName, getSession() );

		// remove job.
		super.destroy();
	}
     

     
	//----------------------------------------------------------------------------
	//
	// setDocbaseAndJobInfo - creates the Jobsequence Objects (dm_job_sequence)
	// from the given docbase and job information and writes the dcf login
	// entries for the docbases that request it
	//
	//----------------------------------------------------------------------------
	public void setDocbaseAndJobInfo(IDfList docbaseInfo, IDfList jobInfo)
		throws DfException
	{
		IDfSession     session = getSession();

		// This is the same fallback as loadData and destroy. New objects must use the name that
		// later loads will query for.
		if ( m_sequenceName == null || m_sequenceName.length() == 0 )
		{
			m_sequenceName = super.getObjectName();
		}

		IDaSession               daSession = DaSession.getDaSession(session);
		IDfJobSequence           jobSequenceObject;

		// remove Job sequence objects of all repeating entries associated with current job template.
		removeAllJobSequenceObjects( m_sequenceName, session );

		// Keyed by element 0 of each repository row, which job rows reference through their
		// element 5. With duplicate keys, the last row wins.
		HashMap docbaseInfoHash = new HashMap();

		//	 set up the job sequence objects again based on the data received.
		int docbaseListSize = docbaseInfo.getCount();
		for(int docListIndex = 0; docListIndex < docbaseListSize ; docListIndex++)
		{
			IDfList docBaseInfoDetails =docbaseInfo.getList(docListIndex);

			docbaseInfoHash.put( docBaseInfoDetails.getString(0),docBaseInfoDetails);

			// Repository row layout as used here: 1 server config and repository name, 2 user, 3
			// password, 4 domain. Element 7 is true when a connect.dcf login entry must be
			// written.
			if ( docBaseInfoDetails.getBoolean(7) )
			{
				String arguments = getArgumentList(docBaseInfoDetails.getString(2), docBaseInfoDetails.getString(3),
					docBaseInfoDetails.getString(4), docBaseInfoDetails.getString(1) );

				// This runs after the old sequence objects are destroyed and before any new ones
				// are saved. A failure here leaves the sequence with no objects.
				writeDCF(session, arguments);
			} // if 

		}  // for loop

		int jobListSize = jobInfo.getCount();
		for(int jobIndex =0; jobIndex < jobListSize; jobIndex++)
		{
			// Job row layout: 0 job id, 1 job name, 2 comma-joined predecessor ids, 5 repository
			// key. Every job's element 5 must match element 0 of some repository row.
			IDfList jobInfoDetails = jobInfo.getList(jobIndex);
			jobSequenceObject = (IDfJobSequence) daSession.newObject( "dm_job_sequence");
			String jobId     = jobInfoDetails.getString(0);
			String jobDocbaseId = jobInfoDetails.getString(5);
			IDfList docbaseInfoDetail =(IDfList) docbaseInfoHash.get(jobDocbaseId);
			String  jobUserName  = docbaseInfoDetail.getString(2);

			String predecessorJobIds = jobInfoDetails.getString(2);
			// An empty string yields no tokens and therefore no predecessors. The format matches
			// getPredecessorIdAsString.
			StringTokenizer stTok = new StringTokenizer(predecessorJobIds,",");
			IDfList   listOfPredecessors = new DfList();
			while(stTok.hasMoreTokens())
			{
				listOfPredecessors.appendId(new DfId(stTok.nextToken()));
			}// while 

			jobSequenceObject.setJobId(jobId);
			jobSequenceObject.setJobName(jobInfoDetails.getString(1));
			// All objects share m_sequenceName as object_name. That is how loadData and
			// removeAllJobSequenceObjects find them.
			jobSequenceObject.setObjectName(m_sequenceName);
			jobSequenceObject.setPredecessorId(listOfPredecessors);
			jobSequenceObject.setJobUserName(jobUserName);
			jobSequenceObject.setJobLoginDomain(docbaseInfoDetail.getString(4));
			jobSequenceObject.setJobDocbaseName(docbaseInfoDetail.getString(1));
			jobSequenceObject.save();
		}//for loop
	}


	//----------------------------------------------------------------------------
	//
	// writeDCF - Run the dcf edit method on the docbase server to add the
	// login entry to the dcf file
	//
	//----------------------------------------------------------------------------
	private void writeDCF(IDfSession session, String arguments)
		throws DfException
	{
		IDfApplyDoMethod doMethod = (IDfApplyDoMethod)DfAdminCommand.getCommand(106);
		doMethod.setMethod(DCF_FILE_EDIT_METHOD);
		doMethod.setArguments(arguments);

		IDfCollection collection = null;
		try
		{
			collection = doMethod.execute(session);
			while(collection.next())
			{
				// Any result row with a non-zero method_return_val aborts with DfException. The
				// finally block closes the collection on both paths.
				if (collection.getInt(s_methodReturnVal) != 0)
					throw new DfException();
			}
		}
		finally
		{
			if(collection != null)
			{
				collection.close();
			}
		}

	}


	/**
	 * To get the All arguments list .
	 */
	private String getArgumentList( String sUser, String sPassword, 
		String sDomain, String serverConfig)
		throws DfException
	{
		// With a domain the result is " -server_config <cfg> -login_domain <dom> -login_user <u>
		// -password <p> -f <path> -operation add ". The domain part is left out when it is null or
		// empty.
		String returnValue = null;

		if ( sDomain != null && sDomain.length() >0 )
		{
			returnValue =  USER_SERVER_CONFIG + serverConfig + USER_DOMAIN + sDomain + USER_LOGIN + sUser
				+ USER_PASSWORD + sPassword +DCF_FILE_PATH+ getDcfFilepath() + DCF_EDIT_OPERATION ;
		}
		else
		{
			returnValue = new StringBuffer()
				.append(  USER_SERVER_CONFIG  )
				.append(  serverConfig  )
				.append(  USER_LOGIN  ) 
				.append(  sUser  ) 
				.append(  USER_PASSWORD  ) 
				.append(  sPassword  ) 
				.append(  DCF_FILE_PATH  )  
				.append( getDcfFilepath()  ) 
				.append(  DCF_EDIT_OPERATION  ).toString();
		} // else 

		return returnValue;

	}// get argument
    
    
	/**
	 * To get the Path of "connect.dcf" which has to be created in documentum location.
	 */
	private String getDcfFilepath() 
		throws DfException
	{
		// With product directory "/opt/dctm", separator "/" and repository "repo1", the result is
		// "/opt/dctm/config/repo1/connect.dcf".
		String  fileSeperator = getPathSeparator() ;
		String  documentumPath = getProductDirectory();
		return  documentumPath + fileSeperator + "config"+ fileSeperator + m_currentDocbaseName + fileSeperator+"connect.dcf" ;
	}
    
	/*
	 * Returns the root path directory where the Documentum bin, server,
	 * and product file system directories are located.
	 *
	 * @return the product directory; may be null when no dm_location matches
	 *          the dba_location of the server config.
	 */
	public String getProductDirectory()
		throws DfException
	{
		// Returns "" when the session has no server config, and null when no dm_location matches
		// dba_location.
		String  productDirectory = "";
        
		// get the dba location and find the directory that the %DOCUMENTUM% maps to.
		IDfTypedObject serverConfig = this.getSession().getServerConfig();
		if (serverConfig != null)
		{
         
			String  dbaFilePath = serverConfig.getString("dba_location"); 
			productDirectory = getProductDirectory(dbaFilePath);
		} // if

		return productDirectory;
	} // getProductDirectory 


	/**
	 * Returns the path of the DOCUMENTUM system variable
	 * @param dbaFilePath 
	 */
	protected String getProductDirectory(String dbaFilePath)
		throws DfException
	{
		String  retval = null;

		// do an fetch oto figure out the product directory.
		StringBuffer stringBuffer = new StringBuffer(512);

		// Qualification matches the dm_location whose object_name equals the server's dba_location
		// value.
		stringBuffer.append("dm_location where object_name='");
		stringBuffer.append(DaAdminUtils.escapeQuote(dbaFilePath));
		stringBuffer.append("'");
        
		IDfPersistentObject dbaPathLocation = getSession().getObjectByQualification(stringBuffer.toString());
		if (dbaPathLocation != null)
		{
			retval = dbaPathLocation.getString(s_fileSystemPathParam);
		}

		return retval;

	} // getProductDirectory(String)

	/*
	 * Get path sperator of the Documentum Server
	 */ 
	private String getPathSeparator()
		throws DfException
	{
		// Defaults to "/" when apply returns no collection or no rows. With several rows, the last
		// one wins.
		String  fileSeparator = "/";
		IDfCollection  collection = null;
		String  applyCommand = "SERVER_DISK_DEVICES";

		collection = getSession().apply( null, applyCommand, null, null, null);

		if( collection != null) 
		{
			while( collection.next() )
			{
				fileSeparator = collection.getString( "path_seperator") ; 
			}  // while
			collection.close();
		} // if
        
		return fileSeparator ;
	}


	private String    m_currentDocbaseName = "";
	private String    m_sequenceName   = "";

	private static final String  DCF_FILE_EDIT_METHOD  = "dm_dcfEdit";
	private boolean   m_isLoaded       = false;
	private IDfList   m_jobList        = new DfList();

	private static final String DCF_FILE_PATH          = " -f "; 
	private static final String DCF_EDIT_OPERATION     = " -operation add ";
	private static final String USER_PASSWORD          = " -password ";
	private static final String USER_LOGIN             = " -login_user ";
	private static final String USER_DOMAIN            = " -login_domain ";
	private static final String USER_SERVER_CONFIG     = " -server_config ";
	
	protected static final String s_dbaLocation = "dba_location"; 
	private static final String s_fileSystemPathParam = "file_system_path";
	private static final String  s_methodReturnVal = "method_return_val";

}
