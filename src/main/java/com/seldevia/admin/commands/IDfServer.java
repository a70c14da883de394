package com.seldevia.admin.commands;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;

/**
 * Represents a server that has already been installed.  The methods
 * defined here are used for server start/stop.
 */

public interface IDfServer extends IDfServerInfo
{

   /**
    * Starts the server represented by this object.  Returns true if
    * the server was started
    * @param loginInfo the authentication needed to start the server
    */
   public boolean startServer( IDfLoginInfo loginInfo )
      throws DfException;

   /**
    * Shuts down the server represented by this object.
    */
   public void shutDownServer() throws DfException;
}
