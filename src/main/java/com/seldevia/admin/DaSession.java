/*
 * Wraps a DFC session so that administration objects come back as their admin classes instead of
 * plain persistent objects. newObject and getObject look the repository type name up first in
 * s_dfcTypeTable, whose classes are loaded through the session's typed calls. They then try
 * s_adminTypeTable, whose classes are built by reflection, and otherwise fall back to the plain
 * session call. Job types are stored as dm_job and reached through an interface whose class
 * mapping registerTBOClassInDBOR adds to the client's DBOR before each lookup. Objects of mapped
 * types are initialized with the same wrapped session, and the config getters build on getObject.
 */
package com.seldevia.admin;

import com.seldevia.admin.object.DfTypeEx;
import com.seldevia.admin.object.IDfAdminObject;
import com.seldevia.admin.object.IDfDocbaseConfig;
import com.seldevia.admin.object.IDfServerConfig;
import com.seldevia.admin.object.IDfTypeEx;
import com.seldevia.fc.client.DfDborEntry;
import com.seldevia.fc.client.DfServiceNotFoundException;
import com.seldevia.fc.client.IDfDbor;
import com.seldevia.fc.client.IDfDborEntry;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.commands.admin.DfAdminCommand;
import com.seldevia.fc.commands.admin.IDfAdminCommand;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;

import java.util.Hashtable;

public class DaSession implements IDaSession
{
   
    /***********************************************************************
    *    DfcObject Types
    ***********************************************************************/

    public static final String  s_replicationJob                = "dm_replication_job";
    public static final String  s_moveContentJob                = "dm_movecontent_job";
    public static final String  s_removeExpiredObjectsJob       = "dm_removeexpiredobjects_job";
    public static final String  s_jobSequenceJob                = "dm_jobsequence_job";
    /**
     * dm_job_sequence is not among the job names newObject checks, so it is created directly with
     * newObjectWithType as DfJobSequence.
     */
    public static final String  s_jobSequence                   = "dm_job_sequence";
    /**
     * The type stored for every job that newObject creates, and the type name getObject checks
     * before choosing an interface by method_name.
     */
    public static final String  s_job                           = "dm_job";
    public static final String  s_docbaseConfig                 = "docbaseconfig";
    /**
     * Both getServerConfig overloads pass this string to DfId as it stands, so it serves as the
     * object id whenever no server config name is given.
     */
    public static final String  s_serverConfig                  = "serverconfig";
    public static final String  s_webcacheConfig                = "dm_webc_config";
    public static final String  s_federation                    = "dm_federation";
    public static final String  s_bocsCachingJob                = "dm_bocs_caching_job";

    /***********************************************************************
    *   Look Up Tables
    ***********************************************************************/

    private static Hashtable s_dfcTypeTable;
    /**
     * s_dfcTypeTable maps type names to classes handed to the session's typed fetch and create
     * calls; s_adminTypeTable maps type names to classes instantiated by reflection and only then
     * bound to the session.
     */
    private static Hashtable s_adminTypeTable;

    /**
     * Return a IDaSession object bound to the specified documentum dfcSession. <br>
     * <br>
     *  @param    IDfSession    A DFC session
     *  @return   IDaSession   An Administrator session <br>
     */

    public static IDaSession getDaSession(IDfSession dfcSession)
    {
        // Each call wraps the session in a new DaSession; no instance is cached, and the static
        // tables are shared by all of them.
        return new DaSession(dfcSession);
    }

    /**
     * Returns an object of the class mapped to objectType, or a plain persistent object for
     * unmapped types. Any failure, including one from the session, surfaces as DfException 515
     * naming the class name found, which is null for an unmapped type.
     */
    public Object newObject(String objectType) throws DfException
    {        
        Object obj = null;
        String className = (String) s_dfcTypeTable.get(objectType);
        try
        {
            if (className != null)
            {
            	// Job subtypes are created as dm_job and accessed through their TBO interface
            	if(objectType.equals(s_replicationJob) || objectType.equals(s_moveContentJob) ||
            			objectType.equals(s_removeExpiredObjectsJob) || objectType.equals(s_jobSequenceJob) ||
            			objectType.equals(s_bocsCachingJob))
            	{
            		// For these five names the table value only gates entry to this branch; the
            		// class that finally wraps the new dm_job comes from the interface mapping
            		// registered next. Example: dm_movecontent_job yields a dm_job returned
            		// through IDfMoveContentJob.
            		IDfPersistentObject tempJobObject = m_dfcSession.newObject(s_job);
            		if(objectType.equals(s_replicationJob))
                    {
    	    			// Registration has to come before getObjectWithInterface so the interface
    	    			// can be resolved to a class; it does nothing when a mapping already
    	    			// exists.
    	    			registerTBOClassInDBOR("com.seldevia.admin.object.IDfReplicationJob","com.seldevia.admin.object.DfReplicationJob");
    	    			obj = m_dfcSession.getObjectWithInterface(tempJobObject.getObjectId(),"com.seldevia.admin.object.IDfReplicationJob");
                    }
                    else if (objectType.equals(s_moveContentJob))
                    {
                    	registerTBOClassInDBOR("com.seldevia.admin.object.IDfMoveContentJob","com.seldevia.admin.object.DfMoveContentJob");
                    	obj = m_dfcSession.getObjectWithInterface(tempJobObject.getObjectId(),"com.seldevia.admin.object.IDfMoveContentJob");
                    }
                    else if (objectType.equals(s_removeExpiredObjectsJob))
                    {
                    	registerTBOClassInDBOR("com.seldevia.admin.object.IDfRemoveExpiredObjectsJob","com.seldevia.admin.object.DfRemoveExpiredObjectsJob");
                    	obj = m_dfcSession.getObjectWithInterface(tempJobObject.getObjectId(),"com.seldevia.admin.object.IDfRemoveExpiredObjectsJob");
                    }
                    else if (objectType.equals(s_jobSequenceJob))
                    {
                    	registerTBOClassInDBOR("com.seldevia.admin.object.IDfJobSequenceJob","com.seldevia.admin.object.DfJobSequenceJob");
                    	obj = m_dfcSession.getObjectWithInterface(tempJobObject.getObjectId(),"com.seldevia.admin.object.IDfJobSequenceJob");
                    }
                    else if (objectType.equals(s_bocsCachingJob))
                    {
                    	registerTBOClassInDBOR("com.seldevia.admin.object.IDfPreCachingJob","com.seldevia.admin.object.DfPreCachingJob");
                        obj = m_dfcSession.getObjectWithInterface(tempJobObject.getObjectId(),"com.seldevia.admin.object.IDfPreCachingJob");
                    }
            	}
            	else
            	{
            		// Other mapped types are created as their own type with the mapped class, for
            		// example dm_federation with DfFederation.
            		obj = m_dfcSession.newObjectWithType(objectType, className);
            	}
                ((IDfAdminObject) obj).initialize(m_dfcSession, null);
            }
            else
            {
                // Reached only when the type has no DFC mapping; the admin table holds only
                // dm_type, mapped to DfTypeEx.
                className = (String) s_adminTypeTable.get(objectType);
                if (className != null)
                {
                    Class objectClass = null;
                    try
                    {
                        objectClass = Class.forName(className);
                        // newInstance needs an accessible no-argument constructor; the object is
                        // initialized with a null id because nothing is fetched for it.
                        obj = objectClass.newInstance();
                        ((IDfAdminObject) obj).initialize(m_dfcSession, null);
                    }
                    catch (Throwable e)
                    {
                        // This exception is still inside the outer try, so the handler below
                        // catches it and throws a fresh 515 with the same class name.
                        throw new DfException(515, className,
                                "IDfAdminObject", null);
                    }
                }
                else
                {
                    // Unmapped types return the session's own object, with no initialize call.
                    obj = m_dfcSession.newObject(objectType);
                }
            }
        }
        catch (Throwable e)
        {
            // Wraps every failure from the branches above, including DfExceptions from the
            // session, so only className, not the original error text, reaches the caller.
            throw new DfException(515, className,
            								"DfPersistentObject", null);
        }
        return obj;
    }

	/**
	 * This will register interface - class mapping if one is not set. 
	 * @param interfaceName
	 * @param className
	 */
    private void registerTBOClassInDBOR(String interfaceName,String className) throws DfException { 
		 
		 // The registry is taken from the session's client rather than from the session itself.
		 IDfDbor dbor = m_dfcSession.getClient().getDbor();
		 //first check if a mapping exists...
		 String registeredClassForInterface = null; 
		 try{ 
			 // A missing entry may show up either as DfServiceNotFoundException, swallowed here,
			 // or as a null or empty result; all of these lead to registration.
			 registeredClassForInterface = dbor.lookupObject(interfaceName);
		 }catch(DfServiceNotFoundException exp){ 	 
		 }
	 
		 //if no class registered for provided interface..go ahead and register one 
		 if(registeredClassForInterface==null || registeredClassForInterface.length()==0){ 
			 // An existing mapping is never replaced; only when none exists is a non-service entry
			 // with version 1.0 added, binding the interface to the class.
			 IDfDborEntry entry = new DfDborEntry();
			 entry.setName(interfaceName);
			 entry.setServiceBased(false);
			 entry.setJavaClass(className);
			 entry.setVersion("1.0");
			 dbor.register(entry);
		 }
	 }    
    /**
     *        Fetch the object with the specified id.
     */
    public Object getObject(IDfId objectId) throws DfException
    {        
        // This fetch and the getType call sit outside the try, so a bad id fails here with the
        // session's own DfException rather than a wrapped 515.
        IDfPersistentObject perObj = m_dfcSession.getObject(objectId);
        String typeName = perObj.getType().getName();
        Object obj = null;
        String className = (String) s_dfcTypeTable.get(typeName);
        try
        {
            if (className != null)
            {
                // Only objects stored as dm_job are dispatched by method_name; a stored subtype
                // such as dm_replication_job goes straight to getObjectWithType with its mapped
                // class.
                if(typeName.equals(s_job))
                {
                	String methodName = perObj.getString("method_name");
                	if(methodName!=null && methodName.length()>0)
                	{
	                	// The object is fetched a second time and fetch is called on it before its
	                	// id is used for the interface lookup.
	                	IDfPersistentObject tempJobObject = m_dfcSession.getObject(objectId);
	                	tempJobObject.fetch("");
	                	// Example: a dm_job whose method_name is replicate_folder comes back as
	                	// IDfReplicationJob, while one with an unlisted method name gets DfJob
	                	// through getObjectWithType.
	                	if(methodName.equals("replicate_folder"))
	                	{
	                		registerTBOClassInDBOR("com.seldevia.admin.object.IDfReplicationJob","com.seldevia.admin.object.DfReplicationJob");
	                		obj = m_dfcSession.getObjectWithInterface(tempJobObject.getObjectId(), "com.seldevia.admin.object.IDfReplicationJob");
	                	}
	                	else if(methodName.equals("dm_MoveContent"))
	                	{
	                		registerTBOClassInDBOR("com.seldevia.admin.object.IDfMoveContentJob","com.seldevia.admin.object.DfMoveContentJob");
	                		obj = m_dfcSession.getObjectWithInterface(tempJobObject.getObjectId(), "com.seldevia.admin.object.IDfMoveContentJob");
	                	}
	                	else if(methodName.equals("dm_RemoveExpiredRetnObjects"))
	                	{
	                		registerTBOClassInDBOR("com.seldevia.admin.object.IDfRemoveExpiredObjectsJob","com.seldevia.admin.object.DfRemoveExpiredObjectsJob");
	                		obj = m_dfcSession.getObjectWithInterface(tempJobObject.getObjectId(), "com.seldevia.admin.object.IDfRemoveExpiredObjectsJob");
	                	}
	                	else if(methodName.equals("dm_run_dependent_jobs"))
	                	{
	                		registerTBOClassInDBOR("com.seldevia.admin.object.IDfJobSequenceJob","com.seldevia.admin.object.DfJobSequenceJob");
	                		obj = m_dfcSession.getObjectWithInterface(tempJobObject.getObjectId(), "com.seldevia.admin.object.IDfJobSequenceJob");
	                	}
	                	else if(methodName.equals("dm_PreCacheContent"))
	                	{
	                		registerTBOClassInDBOR("com.seldevia.admin.object.IDfPreCachingJob","com.seldevia.admin.object.DfPreCachingJob");
	                		obj = m_dfcSession.getObjectWithInterface(tempJobObject.getObjectId(), "com.seldevia.admin.object.IDfPreCachingJob");
	                	}
	                	else
	                	{
	                		obj = m_dfcSession.getObjectWithType(objectId, typeName, className);
	                	}
                	}
                }
                // Any other type, and a job with no method name, gets its mapped class.
                if (obj == null)
                	obj = m_dfcSession.getObjectWithType(objectId, typeName, className);
                ((IDfAdminObject) obj).initialize(m_dfcSession, objectId);
            }
            else
            {
                // Admin-table types are built by reflection and then bound to the existing object
                // through its id.
                className = (String) s_adminTypeTable.get(typeName);
                if (className != null)
                {
                    Class objectClass = null;
                    try
                    {
                        objectClass = Class.forName(className);
                        obj = objectClass.newInstance();
                        ((IDfAdminObject) obj).initialize(m_dfcSession, objectId);
                    }
                    catch (ClassNotFoundException e)
                    {
                        // Like every other error in this try, this one is caught by the outer
                        // handler and rethrown as a 515 carrying its message.
                        throw new DfException(515, className,
                                "IDfAdminObject", null);
                    }
                }
                else
                {
                    // Unmapped types are returned as fetched, without initialize.
                    obj = m_dfcSession.getObject(objectId);
                }
            }
        }
        catch (Throwable e)
        {
            // Unlike newObject, this carries the cause's message rather than the class name into
            // the 515.
            throw new DfException(515, e.getMessage(), "DfPersistentObject", null);
        }
        return obj;
    }

    /**
     *        Fetch the object using the specified dql qualification.
     */
    public Object getObjectByQualification(String qualification) throws DfException
    {
        Object retval = null;
        // Returns null when the qualification matches nothing, whether the session gives back a
        // null id or a null-valued one.
        IDfId objectId = m_dfcSession.getIdByQualification(qualification);
        if (objectId != null && !objectId.isNull())
        {
            retval = getObject(objectId);
        }
        return retval;
    }

    /**
     *        Get the administrator command specified
     */
    public IDfAdminCommand getCommand(int commandType) throws DfException
    {
        IDfAdminCommand command = null;
        try
        {
            // Any Throwable from building the command becomes DfException 515 with the cause's
            // message.
            command = DfAdminCommand.getCommand(commandType);
        }
        catch (Throwable e)
        {
            throw new DfException(515, e.getMessage(), "DfAdminCommand", null);
        }
        return command;
    }

    /**
     *        Return an admin type object.
     */
    public IDfTypeEx getType(String typeName) throws DfException
    {
        IDfTypeEx retval = null;
        // A null session gives null; otherwise a DfTypeEx is always returned, initialized with a
        // null id when the session finds no type for typeName.
        if (m_dfcSession != null)
        {
            IDfType type = m_dfcSession.getType(typeName);
            IDfId objectId = null;
            if (type != null)
            {
                objectId = type.getObjectId();
            }

            retval = new DfTypeEx();
            retval.initialize(m_dfcSession, objectId);
        }
        return retval;
    }

    /**
     *        Fetch the docbase config object for the docbase associated with this session.
     */
    public IDfDocbaseConfig getDocbaseConfig() throws DfException
    {
        IDfDocbaseConfig retval = null;
        if (m_dfcSession != null)
        {
            IDfId objectId = null;
            final StringBuffer stringBuffer = new StringBuffer(512);
            stringBuffer.append("dm_docbase_config where ");
            stringBuffer.append("object_name='");
            // The docbase name is escaped for the quoted literal, so a docbase named abc gives the
            // qualification dm_docbase_config where object_name='abc'.
            stringBuffer.append(DfUtil.escapeQuotedString(m_dfcSession.getDocbaseName()));
            stringBuffer.append("'");
            objectId = m_dfcSession.getIdByQualification(stringBuffer.toString());

            if (objectId != null && !objectId.isNull())
            {
                // The cast depends on dm_docbase_config mapping to DfDocbaseConfig in
                // s_dfcTypeTable.
                retval = (IDfDocbaseConfig) getObject(objectId);
            }
        }
        return retval;
    }

    /**
     *        Fetch the serverconfig object
     */
    public IDfServerConfig getServerConfig() throws DfException
    {
        IDfServerConfig retval = null;
        if (m_dfcSession != null)
        { 
            // getObject initializes the config with only the session and id, without the docbroker
            // and port that the three-argument overload passes on.
            retval = (IDfServerConfig) getObject(new DfId(s_serverConfig));
        }
        return retval;
    }

    /**
     *        Fetch the specified serverconfig object
     */
    public IDfServerConfig getServerConfig(String serverConfigName, String docBroker, int port) throws DfException
    {
        IDfServerConfig retval = null;
        if (m_dfcSession != null)
        {
            IDfId serverConfigId = null;
            // A null name falls back to the same id string the no-argument overload uses; a name
            // that matches nothing yields a null id and therefore a null result.
            if (serverConfigName != null)
            {
                serverConfigId = m_dfcSession.getIdByQualification("dm_server_config where object_name='"
                        + DfUtil.escapeQuotedString(serverConfigName) + "'");
            }
            else
            {
                serverConfigId = new DfId(s_serverConfig);
            }
            retval = getServerConfigById(serverConfigId, docBroker, port);
        }
        return retval;
    }

    /**
     *        Fetch the server config object identified by he specified id
     */
    public IDfServerConfig getServerConfigById(IDfId serverConfigId, String docBroker, int port) throws DfException
    {
        IDfServerConfig retval = null;
        // A null or null-valued id returns null without contacting the session.
        if (serverConfigId != null && !serverConfigId.isNull())
        {
            // The static table always maps dm_server_config, so this check passes and the typed
            // fetch is made.
            String className = (String) s_dfcTypeTable.get("dm_server_config");
            try
            {
                if (className != null)
                {
                    retval = (IDfServerConfig) m_dfcSession.getObjectWithType(serverConfigId,
                            "dm_server_config", className);
                    // This four-argument initialize also receives docBroker and port, which
                    // getObject's two-argument call does not supply.
                    retval.initialize(m_dfcSession, serverConfigId, docBroker, port);
                }
            }
            catch (Throwable e)
            {
                throw new DfException(515, e.getMessage(),
                        "DfPersistentObject", null);
            }
        }
        return retval;
    }

    /**
     *    Create an instance of the Session class.
     */
    protected DaSession(IDfSession dfcSession)
    {
        // The session may be null; getType and the config getters check for that, but newObject
        // and getObject do not.
        m_dfcSession = dfcSession;
    }

    /**
     * Runs once when the class loads, before any DaSession exists, so both tables are filled
     * before the first lookup.
     */
    static
    {
        s_dfcTypeTable = new Hashtable();
        s_dfcTypeTable.put("dm_linkedstore", "com.seldevia.admin.object.DfLinkStorage");
        s_dfcTypeTable.put("dm_distributedstore", "com.seldevia.admin.object.DfDistributedStorage");
        s_dfcTypeTable.put("dm_job", "com.seldevia.admin.object.DfJob");
        s_dfcTypeTable.put(s_removeExpiredObjectsJob, "com.seldevia.admin.object.DfRemoveExpiredObjectsJob");
        s_dfcTypeTable.put(s_moveContentJob, "com.seldevia.admin.object.DfMoveContentJob");
        // newObject does not use this value for the job-sequence job type; it wraps a dm_job
        // through IDfJobSequenceJob, registered to DfJobSequenceJob.
        s_dfcTypeTable.put(s_jobSequenceJob, "com.seldevia.admin.object.DfJobSequence");
        s_dfcTypeTable.put(s_jobSequence, "com.seldevia.admin.object.DfJobSequence");
        s_dfcTypeTable.put(s_replicationJob, "com.seldevia.admin.object.DfReplicationJob");
        s_dfcTypeTable.put("dm_docbase_config", "com.seldevia.admin.object.DfDocbaseConfig");
        s_dfcTypeTable.put("dm_auth_config", "com.seldevia.admin.object.DfDomainMap");
        s_dfcTypeTable.put("dm_server_config", "com.seldevia.admin.object.DfServerConfig");
        s_dfcTypeTable.put("dm_federation", "com.seldevia.admin.object.DfFederation");
        s_dfcTypeTable.put("dm_migrate_rule", "com.seldevia.admin.object.DfMigrateRule");
        s_dfcTypeTable.put("dm_webc_config", "com.seldevia.admin.object.DfWebCacheConfig");
        s_dfcTypeTable.put("dm_webc_target", "com.seldevia.admin.object.DfWebCacheTarget");
        s_dfcTypeTable.put("es_docbase_config", "com.seldevia.admin.object.DfIWSDocbaseConfig");
        s_dfcTypeTable.put("es_server_config", "com.seldevia.admin.object.DfIWSServerConfig");
        s_dfcTypeTable.put(s_bocsCachingJob, "com.seldevia.admin.object.DfPreCachingJob");

        s_adminTypeTable = new Hashtable();
        s_adminTypeTable.put("dm_type", "com.seldevia.admin.object.DfTypeEx");
    }

    /**
     * The wrapped session that every method uses; it is set once in the constructor.
     */
    private IDfSession m_dfcSession;
}
