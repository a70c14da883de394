package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

/** A target host on which a web cache has been configured. */
public interface IDfWebCacheTarget extends IDfSysObject, IDfAdminObject
{
	/**
	* @return hostname
	* @throws DfException 
	*/
	public String getTargetHostName() throws DfException;

	/**
	* @param hostname
	* @throws DfException 
	*/
	public void setTargetHostName( String hostname ) throws DfException;

	/**
	* @return virtual directory
	* @throws DfException 
	*/
	public String getTargetVirtualDir() throws DfException;

	/**
	* @param virtualDirectory
	* @throws DfException 
	*/
	public void setTargetVirtualDir( String virtualDirectory )
		throws DfException;

	/**
	* @return target root directory
	* @throws DfException 
	*/
	public String getTargetRootDir() throws DfException;

	/**
	* @param targetRootDir
	* @throws DfException 
	*/
	public void setTargetRootDir( String targetRootDir ) throws DfException;

	/**
	* @return online sync directory
	* @throws DfException 
	*/
	public String getOnlineSyncDir() throws DfException;

	/**
	* @param targetRootDir online sync directory
	* @throws DfException 
	*/
	public void setOnlineSyncDir( String targetRootDir ) throws DfException;

	/**
	 * Property database settings are the table name, a list of flags and, further down, the
	 * database version. The flags are passed as an IDfList rather than as single values.
	 */
	public String getPropDBTablename() throws DfException;

	public void setPropDBTablename( String propDBTablename ) throws DfException;

	public IDfList getPropDBFlags() throws DfException;

	public void setPropDBFlags( IDfList propDBFlags ) throws DfException;

	/**
	* @return transfer directory
	* @throws DfException 
	*/
	public String getTransferDir() throws DfException;

	/**
	* @param transferDir
	* @throws DfException 
	*/
	public void setTransferDir( String transferDir ) throws DfException;

	/**
	* @return transfer protocol
	* @throws DfException 
	*/
	public String getTransferProtocol() throws DfException;

	/**
	* @param transferProtocol
	* @throws DfException 
	*/
	public void setTransferProtocol( String transferProtocol )
		throws DfException;

	/**
	* @return transfer user
	* @throws DfException 
	*/
	public String getTransferUser() throws DfException;

	/**
	* @param transferUser
	* @throws DfException 
	*/
	public void setTransferUser( String transferUser ) throws DfException;

	/**
	* @return transfer user password
	* @throws DfException 
	*/
	public String getTransferUserPassword() throws DfException;

	/**
	* @param transferUserPassword
	* @throws DfException 
	*/
	public void setTransferUserPassword( String transferUserPassword )
		throws DfException;

	/**
	 * Unlike the accessors around it, this declares no DfException, so callers can use it without
	 * a try block.
	 */
	public boolean isTransferUserPasswordChanged();

	/**
	* @return transfer domain
	* @throws DfException 
	*/
	public String getTransferDomain() throws DfException;

	/**
	* @param transferDomain
	* @throws DfException 
	*/
	public void setTransferDomain( String transferDomain ) throws DfException;

	/**
	* @return transfer argument (only for "Custom" transfers)
	* @throws DfException 
	*/
	public IDfList getTransferArguments() throws DfException;

	/**
	* @param transferArguments (only for "Custom" transfers)
	* @throws DfException 
	*/
	public void setTransferArguments( IDfList transferArguments )
		throws DfException;

	/**
	* @return the temporary connection port
	* @throws DfException 
	*/
	public int getTargetPort() throws DfException;

	/**
	* @param targetport - the temporary connection port
	* @throws DfException 
	*/
	public void setTargetPort( int targetport ) throws DfException;

	/**
	* @return the target raw port number
	* @throws DfException 
	*/
	public int getTargetRawPort() throws DfException;

	/**
	* @param targetport - the target raw port number
	* @throws DfException 
	*/
	public void setTargetRawPort( int targetport ) throws DfException;

	/**
	* @return the target ssl port number
	* @throws DfException 
	*/
	public int getTargetSSLPort() throws DfException;

	/**
	* @param targetport - the target ssl port number
	* @throws DfException 
	*/
	public void setTargetSSLPort( int targetport ) throws DfException;

	/**
	 * The connection type can be set three ways. setRawConnectionType and setSslConnectionType
	 * take no value, and setConnectionType takes a string value. The two is-methods read it back
	 * as booleans.
	 */
	public boolean isConnectionTypeRaw() throws DfException;

	public void setRawConnectionType() throws DfException;

	public boolean isConnectionTypeSecure() throws DfException;

	public void setSslConnectionType() throws DfException;

	public String getConnectionType() throws DfException;

	public void setConnectionType( String connectionType ) throws DfException;

	/**
	* @return true if this target is a synchronize peer,
	* false otherwise
	* @throws DfException 
	*/
	public boolean isOnlineSyncEnabled() throws DfException;

	/**
	* @param onlineSync - set to true if this target is a synchronize peer
	* @throws DfException 
	*/
	public void setOnlineSync( boolean onlineSync ) throws DfException;

	/**
	* @return synchronize peer arguments
	* @throws DfException 
	*/
	public IDfList getSyncArguments() throws DfException;

	/**
	* @param syncArguments - set synchronize peer arguments
	* @throws DfException 
	*/
	public void setSyncArguments( IDfList syncArguments ) throws DfException;

	/**
	* @return pre-synchronize peer script name
	* @throws DfException 
	*/
	public String getPreSyncScript() throws DfException;

	/**
	* @param syncScript - pre-synchronize peer script name
	* @throws DfException 
	*/
	public void setPreSyncScript( String syncScript ) throws DfException;

	/**
	 * This is the counterpart of the pre-synchronize script accessors above, with the same string
	 * form.
	 */
	public String getPostSyncScript() throws DfException;

	public void setPostSyncScript( String syncScript ) throws DfException;

	public String getAppServerName() throws DfException;

	/**
	* @param appServerName
	* @throws DfException 
	*/
	public void setAppServerName( String appServerName ) throws DfException;

	public String getAppServerVersion() throws DfException;

	/**
	* @param appServerVersion
	* @throws DfException 
	*/
	public void setAppServerVersion( String appServerVersion )
		throws DfException;

	public String getPropDBDatabaseVersion() throws DfException;

	/**
	* @param propDBDatabaseVersion
	* @throws DfException 
	*/
	public void setPropDBDatabaseVersion( String propDBDatabaseVersion )
		throws DfException;

	public String getTargetVersion() throws DfException;

	public void setTargetVersion( String targetVersion ) throws DfException;

	/**
	 * Members from here on omit the public modifier. Interface members are public regardless, so
	 * callers see no difference.
	 */
	boolean isTargetActive() throws DfException;

	boolean isGlobalPublishEnabled() throws DfException;

	void setGlobalPublish( boolean globalPublish ) throws DfException;

	IDfList getGlobalLocales() throws DfException;

	void setGlobalLocales( IDfList globalLocales ) throws DfException;

	void setExportProperties( boolean exportProps ) throws DfException;

	boolean getExportProperties() throws DfException;

	void setEnableSystemValidate( boolean systemValidate ) throws DfException;

	boolean getEnableSystemValidate() throws DfException;

	/**
	 * The UDP port is a fourth port attribute, separate from the target, raw and SSL ports above.
	 * Setting one does not touch the others at this level.
	 */
	void setTargetUdpPort( int port ) throws DfException;

	int getTargetUdpPort() throws DfException;

	void setTargetActive( boolean active ) throws DfException;

	/**
	 * These are also reachable through IDfSysObject. Declaring them again here changes nothing for
	 * callers.
	 */
	public void save() throws DfException;

	public void destroy() throws DfException;
}
