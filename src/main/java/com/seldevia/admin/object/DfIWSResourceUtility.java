package com.seldevia.admin.object;

import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfMethodObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Title: IWS resource utility class
 */

public class DfIWSResourceUtility {

    /**
     * Identifier of Message Processor Queue process
     */
    public static final int MESSAGE_PROCESSOR = 0;

    /**
     * Identifier of Registry process
     */
    public static final int REGISTRY = 1;

    /**
     * Identifier of Protocol Server process
     */
    public static final int PROTOCOL_SERVER = 2;

    /**
     * Get all registry hosts currently configured for this repository
     *
     * @param session an active session to the repository
     * @return IDfList of registry hosts or an empty list if there are none
     * @throws DfException DfException
     */
    public static IDfList getAllRegistryHosts(IDfSession session) throws DfException {
        // Hosts are collected from every es_server_config object without duplicates, in order of
        // first appearance.
        IDfList registryHosts = new DfList();

        String queryStr = " select r_object_id from es_server_config";
        IDfQuery query = new DfQuery();
        query.setDQL(queryStr);
        IDfCollection collection = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (collection != null && collection.next()) {
                IDfId id = collection.getId("r_object_id");
                // The class name argument makes the returned object the DfIWSServerConfig
                // implementation, so the cast and getRegistryHosts() work.
                IDfIWSServerConfig config = (IDfIWSServerConfig) session.getObjectWithType(id, "es_server_config", DfIWSServerConfig.class.getName());
                config.initialize(session, id);
                IDfList configRegistryHosts = config.getRegistryHosts();

                for (int i = 0; i < configRegistryHosts.getCount(); i++) {
                    // This check keeps a host listed by several server configs from appearing more
                    // than once.
                    if (!contains(registryHosts, configRegistryHosts.getString(i)))
                        registryHosts.appendString(configRegistryHosts.getString(i));
                }
            }
        } finally {
            if (collection != null)
                collection.close();
        }
        return registryHosts;
    }

    /**
     * Start the registry service
     *
     * @param session      an active session to the repository
     * @param registryHost the host to start the registry on
     * @throws DfException DfException
     */
    public static void startRegistry(IDfSession session, String registryHost) throws DfException {
        // the Registry has started
        if (!runServiceOperation(session, registryHost, "start", REGISTRY).equals("3"))
            throw new DfException(255, "Could not start the Registry service");
    }

    /**
     * Stop the registry service
     *
     * @param session      an active session to the repository
     * @param registryHost the host where the registry is running
     * @throws DfException DfException
     */
    public static void stopRegistry(IDfSession session, String registryHost) throws DfException {
        // the Registry has stopped
        if (!runServiceOperation(session, registryHost, "stop", REGISTRY).equals("4"))
            throw new DfException(255, "Could not stop the Registry service");
    }

    /**
     * Determine if the registry service is running
     *
     * @param session      an active session to the repository
     * @param registryHost the host where the registry is running
     * @return true if the service reports that it is running
     */
    public static boolean isRegistryRunning(IDfSession session, String registryHost) throws DfException {
        // A query reply of "1" means running. Any other reply, including the start/stop codes "3"
        // and "4", counts as not running.
        return runServiceOperation(session, registryHost, "query", REGISTRY).equals("1");
    }

    /**
     * Start the protocol server service
     *
     * @param session  an active session to the repository
     * @param psHost the host to start the protocol server on
     * @throws DfException DfException
     */
    public static void startProtocolServer(IDfSession session, String psHost) throws DfException {
        // the Protocol Server has started
        if (!runServiceOperation(session, psHost, "start", PROTOCOL_SERVER).equals("3"))
            throw new DfException(255, "Could not start the Protocol Server service");
    }

    /**
     * Stop the protocol server service
     *
     * @param session  an active session to the repository
     * @param psHost the host where the protocol server is running
     * @throws DfException DfException
     */
    public static void stopProtocolServer(IDfSession session, String psHost) throws DfException {
        // the Protocol Server has stopped
        if (!runServiceOperation(session, psHost, "stop", PROTOCOL_SERVER).equals("4"))
            throw new DfException(255, "Could not stop the Protocol Server service");
    }

    /**
     * Determine if the protocol server service is running
     *
     * @param session  an active session to the repository
     * @param psHost  the host where the protocol server is running
     * @return true if the service reports that it is running
     */
    public static boolean isProtocolServerRunning(IDfSession session, String psHost) throws DfException {
        return runServiceOperation(session, psHost, "query", PROTOCOL_SERVER).equals("1");
    }

    /**
     * Run the engagement services operation using the apply method. If the
     * "dm_EngageServices" method does not exist, it is created in the repository first.
     *
     * @param session   an active session to the repository
     * @param host    the host where the operation is to be invoked
     * @param operation the type of operation to perform start. stop, query
     * @param process any one of "message processor queue", "registry" etc.
     * @return answer from the server on the state of the operation
     * @throws DfException DfException
     */
    static String runServiceOperation(IDfSession session, String host, String operation, int process) throws DfException {
        //create a method
        createServiceMethod(session);

        // The method argument string is "<host> <process> <operation>". For example, host h1 with
        // REGISTRY and "query" gives "...ARGUMENTS,S,h1 DmBesRegistry query".
        StringBuffer command = new StringBuffer();
        command.append("NULL,DO_METHOD,METHOD,S,dm_EngageServices,ARGUMENTS,S,");
        command.append(host);

        switch (process) {
            case MESSAGE_PROCESSOR:
                // The repository name is joined to the token with no space. With repository r1
                // this gives "h1 DmBesMsgProcr1 start".
                command.append(" DmBesMsgProc");
                command.append(session.getDocbaseName());
                command.append(" ");
                break;
            case REGISTRY:
                command.append(" DmBesRegistry ");
                break;
            case PROTOCOL_SERVER:
                command.append(" DmBesProtSrv ");
                break;
            default:
                // An unknown process id throws after the method check but before anything is sent
                // to the server.
                throw new DfException(255, "Undefined process identifier: " + process);
        }
        command.append(operation);

        // apply returns a collection id. A blank id means the call failed, and the server message
        // is read instead.
        String id = session.apiGet("apply", command.toString());
        if (isAvailable(id)) {
            // The cursor must be advanced to the first row before result can be read. The
            // collection is then closed.
            session.apiExec("next", id);
            String result = session.apiGet("get", id + ",result");
            session.apiExec("close", id);
            return result;
        } else {
            String msg = session.apiGet("getmessage", "3");
            throw new DfException(255, "Could not access the Apply Method for the service: " + msg);
        }
    }

    /**
     * Create the Engagement Services method dynamically if it does not exist yet.
     *
     * @param session an active session to the repository
     * @throws DfException DfException
     */
    static void createServiceMethod(IDfSession session) throws DfException {
        // The method is created only when absent. An existing dm_EngageServices is never updated,
        // so changes below reach only repositories that lack it.
        IDfId methodId = session.getIdByQualification("dm_method where object_name='dm_EngageServices'");
        if (methodId == null || methodId.isNull()) {
            IDfMethodObject serviceMethod = (IDfMethodObject) session.newObject("dm_method");

            // The separator follows the repository server's platform, giving ".\dmbasic -erunSC"
            // on Windows and "./dmbasic -erunSC" otherwise.
            String pathSeperator = "/";
            if (DaAdminUtils.isWinDocbase(session))
                pathSeperator = "\\";

            // acquire platform specific values.
            String scriptFormat = "crtext";
            // The content format follows the client JVM's platform, independent of the server
            // platform check above.
            if (File.separator.equals("\\"))
                scriptFormat = "text";

            StringBuffer methodVerb = new StringBuffer();
            methodVerb.append(".");
            methodVerb.append(pathSeperator);
            methodVerb.append("dmbasic -erunSC");

            serviceMethod.setString("object_name", "dm_EngageServices");
            serviceMethod.setString("acl_domain", "dm_dbo");
            serviceMethod.setString("acl_name", "dm_acl_superusers");
            serviceMethod.setString("method_type", "dmbasic");
            serviceMethod.setString("trace_launch", "F");
            serviceMethod.setString("run_as_server", "T");
            serviceMethod.setString("timeout_min", "30");
            serviceMethod.setString("timeout_max", "604800");       //(7 days)
            serviceMethod.setString("timeout_default", "604800");   //(7 days)
            serviceMethod.setString("use_method_content", "T");
            serviceMethod.setString("method_verb", methodVerb.toString());


            // The script resource is copied to a temporary file which is then
            // used as the method content.
            serviceMethod.setContentType(scriptFormat);
            Class dummyClass = null;
            File tempFile;
            try {
                // The class is needed only for its loader. The leading slash resolves
                // "/engage.ebs" from the classpath root.
                dummyClass = Class.forName("com.seldevia.admin.object.DfIWSDocbaseConfig");
            } catch (ClassNotFoundException exp) {
                throw new DfException(0, exp.toString());
            }

            try {
                tempFile = File.createTempFile("tempEngageWriter",".ebs");
                InputStream fileIn = dummyClass.getResourceAsStream("/engage.ebs");
                FileOutputStream outFile = new FileOutputStream(tempFile);

                int bufferSize = 32768;
                byte[] buffer = new byte[bufferSize];
                int nRead;

                while(true) {
                   nRead = fileIn.read(buffer, 0, buffer.length);
                   if (nRead <= 0){
                      break;
                   }
                   outFile.write(buffer, 0, nRead);
                }

                fileIn.close();
                outFile.close();

                // The content must be attached before save() so it is stored with the new method
                // object.
                serviceMethod.setMethodContent(tempFile.getPath());
            } catch (IOException iexp) {
                throw new DfException(0, iexp.toString());
            }
            serviceMethod.save();
            tempFile.delete();
        }
    }

    /**
     * Get docbase user. If the user does not exist a DfException will be thrown.
     *
     * @param session  an active session to the repository
     * @param userName the docbase user name or OS user name
     * @return IDfUser docbase user IDfUser object
     * @throws DfException DfException
     */
    static IDfUser getDocbaseUser(IDfSession session, String userName) throws DfException {
        // Whitespace-only names count as blank and are rejected here.
        if (!isAvailable(userName))
            throw new DfException(255, "Docbase user name cannot be null or empty.");

        // The docbase user name is tried first, and the OS user name only as a fallback.
        IDfUser userObj = session.getUser(userName);
        if (userObj == null) {
            userObj = session.getUserByOSName(userName, null);
            if (userObj == null)
                throw new DfException(255, "Docbase user[" + userName + "] does not exist.");
        }
        return userObj;
    }

    /**
     * Get docbase folder
     *
     * @param session    an active session to the repository
     * @param folderPath the docbase folder path
     * @return IDfFolder docbase folder IDfFolder object
     * @throws DfException DfException
     */
    static IDfFolder getDocbaseFolder(IDfSession session, String folderPath) throws DfException {
        if (!isAvailable(folderPath))
            throw new DfException(255, "Docbase folder name cannot be null or empty.");

        IDfFolder folderObj = session.getFolderByPath(folderPath);
        if (folderObj == null)
            throw new DfException(255, "Docbase folder[" + folderPath + "] does not exist.");

        return folderObj;
    }

    /**
     * Get docbase format
     *
     * @param session    an active session to the repository
     * @param formatName the docbase format name
     * @return IDfFormat docbase format IDfFormat object
     * @throws DfException DfException
     */
    static IDfFormat getDocbaseFormat(IDfSession session, String formatName) throws DfException {
        if (!isAvailable(formatName))
            throw new DfException(255, "Docbase format name cannot be null or empty.");

        IDfFormat formatObj = session.getFormat(formatName);
        if (formatObj == null)
            throw new DfException(255, "Docbase format[" + formatName + "] does not exist.");

        return formatObj;
    }

    /**
     * Check if the value isn't null and is not empty
     *
     * @param value - the value to check
     * @return true if the value isn't null and is not empty
     */
    static boolean isAvailable(String value) {
        // Trimming makes a value such as "   " count as not available.
        if (value != null && value.trim().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determine if the SuperSet contains the Subset
     *
     * @param superSet IDfList
     * @param subSet   IDfList
     * @return true if all values in the SubSet can be found in the SuperSet, else false
     */
    static boolean contains(IDfList superSet, IDfList subSet) throws DfException {
        if (superSet == null)
            throw new IllegalArgumentException("SuperSet cannot be null");
        if (subSet == null)
            throw new IllegalArgumentException("SubSet cannot be null");

        // An empty subset returns true. Each entry of the subset is checked separately, duplicates
        // included.
        for (int i = 0; i < subSet.getCount(); i++) {
            if (!contains(superSet, subSet.getString(i)))
                return false;
        }
        return true;
    }

    /**
     * Determine if a String is contained in the list.
     *
     * @param set   IDfList
     * @param value String
     * @return true if the value String can be found in the list, else false
     */
    static boolean contains(IDfList set, String value) throws DfException {
        if (set == null)
            throw new IllegalArgumentException("Set cannot be null");
        if (value == null)
            throw new IllegalArgumentException("Value cannot be null");

        // A negative index means no exact match anywhere in the list.
        if (set.findStringIndex(value) < 0)
            return false;
        else
            return true;

    }

}
