package com.seldevia.admin.utils;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.IDaSession;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.commands.admin.IDfApplyDoMethod;
import com.seldevia.fc.commands.admin.IDfApplyListResources;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.admin.DfAdminUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * admin specific utility functions.
 */
public class DaAdminUtils 
	extends DfAdminUtils 
{
	/**
	 * Constructor.
	 */
	public DaAdminUtils()
	{
        super();
	}
			
	/**
	 * getAdminBundle() - return lazy instantiated admin resource bundle.
	 */
	public static ResourceBundle getAdminBundle()
	{
		if (s_adminBundle == null)
		{
			synchronized (s_synchString)
			{
				if (s_adminBundle == null)
				{
                    try
                    {
                        s_adminBundle = ResourceBundle.getBundle("com.seldevia.admin.DfAdminResourceBundle");
                    }
                    catch (MissingResourceException mre)
                    {
                    }
				}
			}
		}
		
		return s_adminBundle;
	}
			
	public static void savePassword(IDfSession session, String fileName, String password) throws DfException 
	{
		if (password != null && password.length() > 0)
		{
			String serverVersion = session.getServerVersion();
			String pathDivider = null;
			if (serverVersion.indexOf(s_win) != -1)
				pathDivider = "\\";
			else
				pathDivider = "/";
			
  			//save the password to a file in the docbase's directory under the "config" location
 			IDfTypedObject location = session.getObjectByQualification("dm_location where object_name='config'");	
 			if (location != null)
			{
				String parentPath = location.getString(s_file_system_path);
				StringBuffer filePath = new StringBuffer(512);
				filePath.append(parentPath);
				filePath.append(pathDivider);
				filePath.append(session.getDocbaseName());
				filePath.append(pathDivider);
				filePath.append(fileName);
				filePath.append(".cnt");
 			    IDaSession daSession = DaSession.getDaSession(session);
 				IDfApplyDoMethod applyCommand = (IDfApplyDoMethod)daSession.
 					         getCommand(106);
 				StringBuffer argument = new StringBuffer(512);
  			    argument.append("mkfile ");
  			    argument.append(password);
  			    argument.append(" ");
  			    argument.append(filePath);
 				applyCommand.setMethod(s_replicateSetupMethods);
 				applyCommand.setArguments(argument.toString());
 				applyCommand.execute(session);
			}
		}
		return;
	}
	
	public static void saveLDAPPassword(IDfSession session, String fileName, String password) throws DfException 
	{
		if (password != null && password.length() > 0)
		{
			String serverVersion = session.getServerVersion();
			String pathDivider = null;
			if (serverVersion.indexOf(s_win) != -1)
				pathDivider = "\\";
			else
				pathDivider = "/";
			
			//save the password to a file in the docbase's directory under the "config" location
			IDfTypedObject location = session.getObjectByQualification("dm_location where object_name='config'");	
			if (location != null)
			{
				String parentPath = location.getString(s_file_system_path);
				StringBuffer filePath = new StringBuffer(512);
				filePath.append(parentPath);
				filePath.append(pathDivider);
				filePath.append(session.getDocbaseName());
				filePath.append(pathDivider);
				filePath.append(fileName);
				filePath.append(".cnt");
				IDaSession daSession = DaSession.getDaSession(session);
				IDfApplyDoMethod applyCommand = (IDfApplyDoMethod)daSession.
				getCommand(106);
				StringBuffer argument = new StringBuffer(512);
				
				//if server version is 5.2 or higher then use mkfile_encrypt_text
				//else use mkfile
				String baseVersion = serverVersion.substring(0, 3);
				Float nServerVersion = new Float(baseVersion);
				if (nServerVersion.compareTo(new Float(5.2)) >= 0)
				{
					argument.append("mkfile_encrypt_text ");	
				}
				else
				{
					argument.append("mkfile ");	
				}
				argument.append(password);
				argument.append(" ");
				argument.append(filePath);
				applyCommand.setMethod(s_replicateSetupMethods);
				applyCommand.setArguments(argument.toString());
				applyCommand.execute(session);
			}
		}
		return;
	}
	
	public static String getServerINIPath(IDfSession session) throws DfException {
		final IDaSession daSession=DaSession.getDaSession(session);
		final IDfApplyListResources applyCommand=(IDfApplyListResources)daSession.getCommand(114);
		IDfCollection collection=null;
		String retval=null;
		try {
			collection=applyCommand.execute(session);
			while(collection.next())
				retval=collection.getString(s_serverInitFile);	
		}
		finally{
			if(collection!=null)
				collection.close();							
		}
		return retval;	
	}
	
	/**
	 * Whether the session's server runs on Windows, read from its server config's version.
	 */
	public static boolean isWinDocbase(IDfSession session) throws DfException
	{
		IDfTypedObject serverConfig = session.getServerConfig();
		return serverConfig.getString(s_serverVersionParam).indexOf(s_win) != -1;
	}

	/**
	 * The id of the dm_method with the given name, or null when there is none.
	 */
	public static IDfId getMethodId(IDfSession session, String methodName) throws DfException
	{
		return getIdByName(session, s_dmMethod, methodName);
	}

	/**
	 * The id of the dm_location with the given name, or null when there is none.
	 */
	public static IDfId getLocationId(IDfSession session, String locationName) throws DfException
	{
		return getIdByName(session, s_dmLocation, locationName);
	}

	private static IDfId getIdByName(IDfSession session, String type, String objectName) throws DfException
	{
		IDfId retval = session.getIdByQualification(type + " where object_name='"
				+ DfUtil.escapeQuotedString(objectName) + "'");
		return (retval == null || retval.isNull()) ? null : retval;
	}

	/**
	 * Copies a file of the server host to a local file, through the content of a temporary
	 * document, the way DfWebCacheConfig fetches webcache.ini.
	 *
	 * @param serverPath - the file's path on the server host
	 * @param localPath - where to copy it; null for a new temporary file
	 * @return the local path, or null when the server could not read the file
	 */
	public static String getLocalFileFromServer(IDfSession session, String serverPath, String localPath)
		throws DfException
	{
		String retval = null;
		IDfSysObject doc = (IDfSysObject) session.getObjectByQualification("dm_document where object_name='"
				+ DfUtil.escapeQuotedString(s_admDocForViewing + session.getDocbaseName()) + "'");
		if (doc != null && doc.getLockOwner() != null && doc.getLockOwner().equals(session.getLoginUserName()))
		{
			doc.cancelCheckout();
			doc.destroy();
		}

		doc = (IDfSysObject) session.newObject("dm_document");
		doc.setObjectName(s_admDocForViewing + session.getDocbaseName());
		doc.setACLDomain(s_dmDBO);
		doc.setACLName(s_superuserACL);
		doc.link("/Temp");
		doc.save();

		IDfQuery query = new DfQuery();
		query.setDQL("update dm_document object setfile '" + DfUtil.escapeQuotedString(serverPath)
				+ "' with content_format='" + (isWinDocbase(session) ? s_crtext : s_text)
				+ "' where r_object_id='" + doc.getObjectId() + "'");
		IDfCollection collection = null;
		try
		{
			collection = query.execute(session, IDfQuery.DF_EXEC_QUERY);
			if (collection.next() && collection.getString(s_objectsUpdated).equals("1"))
				retval = doc.getFile(localPath);
		}
		finally
		{
			if (collection != null)
				collection.close();
			doc.destroy();
		}
		return retval;
	}

	/**********************************************************************************************
	Escapes quote if comma is present.
	
	@param
	inputValue - input string to transform.
					
	@return escaped string.
	**********************************************************************************************/
	public static String escapeIfCommaPresent(String inputValue)
	{
		String outValue = inputValue;
		
		if (inputValue != null && inputValue.indexOf(",") > -1)

		{
			outValue = "'" + escapeQuote(inputValue) + "'"; 
		}
		
		return outValue;
	}
	
	/**********************************************************************************************
	Restores string with comma that was surrounded with quotes.
	
	@param
	inputValue - input string to transform.
					
	@return string with comma and internal quote restored.
	**********************************************************************************************/
	public static String restoreIfCommaPresent(String inputValue)
	{
		String outValue = inputValue;
		
		if (inputValue != null && inputValue.indexOf(",") > -1)
		{
			outValue = restoreQuote(inputValue.substring(1, inputValue.length() - 1)); 
		}
		
		return outValue;
	}
	
	/**********************************************************************************************
	Restores escaped quotes, assuming the string is NOT surrounded by quotes.
	
	@param
	inputValue - input string to transform.
					
	@return restored string.
	**********************************************************************************************/
	public static String restoreQuote(String inputValue)
	{
		String outValue = null;
		
		if (inputValue != null) 
		{
			outValue = replaceSubstring( inputValue, "''", "'" );
		}
		else
		{
			outValue = inputValue;
		}
		
		return outValue;
	}
   
	/**********************************************************************************************
	Escapes quote.
	
	@param
	inputValue - input string to transform.
					
	@return escaped string.
	**********************************************************************************************/
	public static String escapeQuote(String inputValue)
	{
		return replaceSubstring( inputValue, "'", "''" );
	}
   
	/**********************************************************************************************
	Replaces substring.
	
	@param
	str - input string to transform;
	findS - substring that has to be replaced;
	replaceWith - replacement substring.
					
	@return replaced string.
	**********************************************************************************************/
	public static String replaceSubstring( String str, String findS, String replaceWith )
	{
	    if( str == null )
		{
			return null;
		}
		
		if( findS == null || findS.length() == 0 )
		{
			return str;
		}
		
		if( replaceWith == null )
		{
			replaceWith = "";
		}
			
		StringBuffer sb = new StringBuffer( str.length() );
		
		int pos = 0;
		int lastPos = 0;
		
		while( pos >= 0 )
		{
			pos = str.indexOf( findS, lastPos );
			if( pos >= 0 )
			{ 
				sb.append( str.substring( lastPos, pos ) );
				sb.append( replaceWith );
			}
			else
			{
				sb.append( str.substring( lastPos ) );       
			}
			lastPos = pos + findS.length();
		}
		return sb.toString();
	}
	
	//===================  constants =================================
	private static final String s_getLogin = "getlogin";
	private static final String s_dmCabinet = "dm_cabinet";
	private static final String s_dmFolder = "dm_folder";
	private static final String s_isPrivate = "is_private";
	private static final String s_dmFederation = "dm_federation";
	private static final String s_governDocbaseParam = "r_govern_docbase";
	private static final String s_dmMethod = "dm_method";
	private static final String s_dmLocation = "dm_location";
	private static final String s_serverVersionParam = "r_server_version";
	private static final String s_win = "Win";
	private static final String s_file_system_path = "file_system_path";	
	private static final String s_replicateSetupMethods = "replicate_setup_methods";
	private static final String s_admDocForViewing = "ADM_DOC_FOR_VIEWING";
	private static final String s_dmDBO = "dm_dbo";
    private static final String s_superuserACL = "dm_acl_superusers";
    private static final String s_objectsUpdated = "objects_updated";
    private static final String s_crtext = "crtext";
    private static final String s_text = "text";
    private static final String s_dbmsNameParam = "r_dbms_name";
    private static final String s_sqlServer = "SQLServer";
    private static final String s_oracle = "Oracle";
    private static final String s_sybase = "Sybase";
    private static final String s_serverInitFile = "server_init_file";
	
	//=================== variables ==================================
	private static ResourceBundle s_adminBundle = null;
	private static String  s_synchString = new String("");

	
	//=================== types =================================
	public static final int ORACLE = 0;
	public static final int SQLSERVER = 1;
	public static final int SYBASE = 2;
	public static final int UNKNOWN = -1;
}
