package com.seldevia.admin.commands;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

/**
 * This interface is used to manage the servers associated with
 * the active session and docbase.  There are methods defined for
 * creating new servers and getting a list of the installed servers
 * for the docbase in question.
 */
public interface IDfServerManager
{
    /**
    * Build a new server to be installed.  This method creates the
    * object representing the server to be installed.
    * @param hostName the host being installed to
    * @param userName the user name to be used in the installation
    * @param domain the domain that the user name specified is associated
    * with.
    * @param password the password of the user name specified
    * @param serviceName the service name to be used on this server
    * @param installLocation the location to be used for the installation
    * of the DocumentumServer
    * @param tempLocation the temporary location to be used during the
    * install process.
    * @return IDfNewServer an object representing the server to be
    * installed.
    */
    public IDfNewServer newServer(String hostName, String userName, String domain,
			    String password, String serviceName, String installLocation,
			    String tempLocation)
				throws DfException;

   /**
    * Returns an IDfList of IDfServer objects representing the various
    * servers that are registered for this docbroker.  Will contain
    * one server object for each host on which a server is running.
    * @return IDfList of IDfServer objects of the servers associated
    * with the current docbase.
    */

   public IDfList getServers()
      throws DfException;
}
