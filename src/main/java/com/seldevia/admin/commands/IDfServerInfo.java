package com.seldevia.admin.commands;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;

/**
 * This object is used to contain information about the server
 */
public interface IDfServerInfo
{
   /**
    * Server state values. OPEN is 1 and CLOSE is 0. UNKNOWN is -1, so it cannot be confused with
    * either of them.
    */
   static public final int OPEN = 1;
   static public final int CLOSE = 0;
   static public final int UNKNOWN = -1;
   /**
    * Returns the host name where the server represented by this
    * object is installed.
    * @return String representing the host name where the server
    * represented by this object is installed.
    */
   public String getHostName() throws DfException;

   /**
    * Returns the state of the server
    */
   public int getState() throws DfException;

   /**
    * Returns the docbase id used for this server
    * @return int representing the docbase id used by this server.
    */
   public int getDocbaseId() throws DfException;

   /**
    * Returns the docbase name of this server
    * @return String representing the docbase name of this server
    */
   public String getDocbaseName() throws DfException;

   /**
    * Returns the database identifier for this server.
    * @return String representing the database identifier for this
    * server
    */
   public String getDatabaseIdentifier() throws DfException;

   /**
    * Returns the database owner for this server.
    * @return String representing the database owner for this
    * server
    */
   public String getDatabaseOwner() throws DfException;

   /**
    * Returns the service name for this server.
    * @return String representing the service name for this
    * server
    */
   public String getServiceName() throws DfException;

    /**
     * Returns the server name for this server.
     * @return String representing the server name for this
     * server
     */
   public String getServerName() throws DfException;

   /**
    * Returns the name of the directory in which the DocumentumServer
    * itself is installed.
    * @return String representing the name of the directory in which the
    * DocumentumServer itself is installed.
    */
   public String getDbaDirectory() throws DfException;

   /**
    * Returns the name of the directory in which the DocumentumServer
    * product files are installed.
    * @return String representing the name of the directory in which the
    * DocumentumServer product files are installed.
    */
   public String getProductDirectory() throws DfException;

   /**
    * This method is used to connect to the host on which the
    * current server is running.
    * @param loginInfo the login information used to establish the
    * connection.
    */
   public void connect(IDfLoginInfo loginInfo)
      throws DfException;

   /**
    * This method is used to disconnect from the host on which this
    * server is running.
    */
   public void disconnect() throws DfException;

   /**
    * return the number of sessions for this server
    */
   public int getSessionCount() throws DfException;
}
