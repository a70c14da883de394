package com.seldevia.admin.commands;

import com.seldevia.fc.common.DfException;

import java.io.IOException;

/**
 * This interface represents servers being built.
 * This object builds the server-end strings.  These strings consist of the
 * server.ini file, the password file, the web cache ini file,
 * the start server script, etc.
 */
public interface IDfNewServer extends IDfServerInfo
{
   /**
    * Get the generated server ini file
    * @return String the generated server ini file
    */
   public String getServerIni() throws DfException, IOException;

   /**
    * Get the generated password file
    * @return String the generated password file
    */
   public String getPasswordFile() throws DfException, IOException;

   /**
    * Get the generated web cache ini file
    * @return String the generated web cache ini file
    */
   public String getWebCacheIniFile() throws DfException, IOException;
   
   /**
    * Get the generated secure aek file.
    * @return String the generated secure aek file.
    */
   public String getSecureAEKFile() throws DfException, IOException;

   /**
    * Get the generated start server script
    * @return String the generated start server script.
    */
   public String getStartServerScript() throws DfException, IOException;

   /**
    * Get the generated add line for the services file.
    * @return String the generated add line.
    */
   public String getAddServiceLine() throws DfException;
   
   /**
    * Like getAddServiceLine, this declares only DfException. Callers therefore need no IOException
    * handling here, unlike the generated-file getters above, which all declare IOException as
    * well.
    */
   public String getAdditionalServiceLine() throws DfException;
   /**
    * Get the server object represented by this object.
    */
   public IDfServer getServer() throws DfException;
   
   /**
    * get the location of the root folder.
    */
   public String getRootLocation();
}
