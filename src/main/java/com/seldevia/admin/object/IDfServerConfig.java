/*
 * Describes a server configuration object that is also a sysobject and an admin object. Its main
 * part is the projection table, with per-host-and-port lookups of proximity, note and enabled
 * state. The table can be set or added to as whole lists, or edited one host and port at a time.
 * Other parts are a block of location strings, cache, codepage and web server settings, and a
 * named set of app server URIs. Every method declares DfException.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;

public interface IDfServerConfig extends IDfSysObject , IDfAdminObject {
    /**
     * Takes a docbroker and its port in addition to the session and object id.
     */
    void initialize(IDfSession session, IDfId objectId, String docBroker, int brokerPort) throws DfException;
    /**
     * Host name, version, installation owner, install domain and process id have getters only in
     * this interface.
     */
    String getHostName() throws DfException;
    String getServerVersion() throws DfException;
    String getInstallationOwner() throws DfException;
    String getInstallDomain() throws DfException;
    int getProcessId() throws DfException;
    /**
     * Takes one IDfList per projection field, in the order hosts, ports, proximities, notes,
     * enabled. Because all are IDfList, a swapped argument still compiles.
     */
    void setProjections(IDfList hosts, IDfList ports, IDfList proximities, IDfList notes, IDfList enabled) throws DfException;
    /**
     * The seven-list overload adds network location identifiers and their enabled flags after the
     * five common lists.
     */
    void setProjections(IDfList hosts, IDfList ports, IDfList proximities, IDfList notes, IDfList enabled, IDfList networkLocationIdentifiers, IDfList networkLocationEnabled) throws DfException;
    void addProjections(IDfList hosts, IDfList ports, IDfList proximities, IDfList notes, IDfList enabled) throws DfException;
    void addProjections(IDfList hosts, IDfList ports, IDfList proximities, IDfList notes, IDfList enabled, IDfList networkLocationIdentifiers, IDfList networkLocationEnabled) throws DfException;
    /**
     * Each getter returns one projection field as an IDfList, matching the lists passed to
     * setProjections.
     */
    IDfList getProjectionHosts() throws DfException;
    IDfList getProjectionPorts() throws DfException;
    IDfList getProjectionProximities() throws DfException;
    IDfList getProjectionNotes() throws DfException;
    IDfList getProjectionEnable() throws DfException;
    IDfList getProjectionNetworkLocationIdentifiers() throws DfException;
    IDfList getProjectionNetworkLocationEnabled() throws DfException;
    /**
     * Unlike the no-argument form, this overload takes a host and returns an IDfList, which allows
     * for more than one port per host.
     */
    IDfList getProjectionPorts(String host) throws DfException;
    /**
     * Proximity, notes and enabled state are looked up by the host and port pair.
     */
    int getProjectionProximity(String host, int port) throws DfException;
    String getProjectionNotes(String host, int port) throws DfException;
    boolean isHostEnabled(String host, int port) throws DfException;
    void addHost(String host, int port, int proximity, String note, boolean enabled) throws DfException;
    /**
     * In this scalar form the network-location values come last, with the enabled flag before the
     * identifier. That is the reverse of the seven-list overload's order.
     */
    void addProjections(String host, int port, int proximity, String note, boolean enabled, boolean networkLocationEnabled, String networkLocationIdentifier) throws DfException;
    /**
     * Removal goes by the same host and port pair that the lookups use.
     */
    void removeHost(String host, int port) throws DfException;
    void removeAllProjections() throws DfException;
    /**
     * A boolean test on the host and port pair, which can be checked before addHost or removeHost.
     */
    boolean isHostInTargets(String host, int port) throws DfException;
    void setWebServerLocation(String webServerLocation) throws DfException;
    String getWebServerLocation() throws DfException;
    void setWebServerPort(int webServerPort) throws DfException;
    int getWebServerPort() throws DfException;
    void setRightSiteImageName(String rightSiteImageName) throws DfException;
    String getRightSiteImageName() throws DfException;
    /**
     * The inherited ACL type is an int code with no constants here.
     */
    void setInheritedACLType(int inheritedACLType) throws DfException;
    int getInheritedACLType() throws DfException;
    void setAgentLauncher(String agentLauncher) throws DfException;
    String getAgentLauncher() throws DfException;
    void setOperatorName(String operatorName) throws DfException;
    String getOperatorName() throws DfException;
    /**
     * Server and client cache sizes are separate int settings, and the cache types form a list.
     */
    void setServerCacheSize(int serverCacheSize) throws DfException;
    int getServerCacheSize() throws DfException;
    void setCacheTypes(IDfList cacheTypes) throws DfException;
    IDfList getCacheTypes() throws DfException;
    void setClientCacheSize(int clientCacheSize) throws DfException;
    int getClientCacheSize() throws DfException;
    void setNFSEnabled(boolean nfsEnabled) throws DfException;
    boolean isNFSEnabled() throws DfException;
    void setCheckpointInterval(int checkpointInterval) throws DfException;
    int getCheckpointInterval() throws DfException;
    void setKeepEntryInterval(int keepEntryInterval) throws DfException;
    int getKeepEntryInterval() throws DfException;
    void setLocaleName(String localeName) throws DfException;
    String getLocaleName() throws DfException;
    void setClientCodepage(String clientCodepage) throws DfException;
    String getClientCodepage() throws DfException;
    void setServerOSCodepage(String serverOSCodepage) throws DfException;
    String getServerOSCodepage() throws DfException;
    /**
     * Each location setter and getter from here through signature check takes or returns a single
     * String.
     */
    void setAssumeUserLocation(String location) throws DfException;
    String getAssumeUserLocation() throws DfException;
    void setChangePasswordLocation(String location) throws DfException;
    String getChangePasswordLocation() throws DfException;
    void setCommonLocation(String location) throws DfException;
    String getCommonLocation() throws DfException;
    void setEventsLocation(String location) throws DfException;
    String getEventsLocation() throws DfException;
    void setLogLocation(String location) throws DfException;
    String getLogLocation() throws DfException;
    void setNLSLocation(String location) throws DfException;
    String getNLSLocation() throws DfException;
    void setSecureWriterLocation(String location) throws DfException;
    String getSecureWriterLocation() throws DfException;
    void setSystemConverterLocation(String location) throws DfException;
    String getSystemConverterLocation() throws DfException;
    void setTempLocation(String location) throws DfException;
    String getTempLocation() throws DfException;
    void setUserConverterLocation(String location) throws DfException;
    String getUserConverterLocation() throws DfException;
    void setUserValidationLocation(String location) throws DfException;
    String getUserValidationLocation() throws DfException;
    void setVerityLocation(String location) throws DfException;
    String getVerityLocation() throws DfException;
    void setSignatureCheckLocation(String location) throws DfException;
    String getSignatureCheckLocation() throws DfException;
    /**
     * Far stores are a list, while the turbo and rendition backing stores below are single names.
     */
    void setFarStores(IDfList farStores) throws DfException;
    IDfList getFarStores() throws DfException;
    void setTurboBackingStore(String turboBackingStore) throws DfException;
    String getTurboBackingStore() throws DfException;
    void setRenditionBackingStore(String renditionBackingStore) throws DfException;
    String getRenditionBackingStore() throws DfException;
    void reinit() throws DfException;
    /**
     * App servers are kept by name: add one with a name and URI, remove it or look up its URI by
     * name. getAppServers returns them all as IDfProperties.
     */
    void addAppServer(String appServerName, String appServerUri) throws DfException;
    void removeAppServer(String appServerName) throws DfException;
    String getAppServerUri(String appServerName) throws DfException;
    IDfProperties getAppServers() throws DfException;
    /**
     * SMTP server, alias set and mail method are plain String settings.
     */
    void setSMTPServer(String smtpServer) throws DfException;
    String getSMTPServer() throws DfException;
    void setServerConfigAliasSet(String aliasSet) throws DfException;
    String getServerConfigAliasSet() throws DfException;
    void setMailMethod(String mailMethod) throws DfException;
    String getMailMethod() throws DfException;
}
