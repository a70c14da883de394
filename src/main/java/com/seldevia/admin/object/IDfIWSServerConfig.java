/*
 * Declares server-side configuration for a service: service, checkpoint and resend intervals,
 * trace level and log directory, inbound and outbound temporary directories, host name, registry
 * endpoints, DNS server and SMTP gateway, and SSL certificate files, key file, passphrase file and
 * ciphers. Alongside the get and set pairs it declares saveAsNew, which returns an IDfId, and
 * methods to start, stop or query the running service, each taking an IDfSession on every call.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

public interface IDfIWSServerConfig extends IDfSysObject, IDfAdminObject
{
  /**
   * The intervals are ints; no unit or range is declared for them.
   */
  public abstract int getServiceInterval() throws DfException;

  public abstract void setServiceInterval(int interval) throws DfException;

  public abstract int getCheckpointInterval() throws DfException;

  public abstract void setCheckpointInterval(int interval) throws DfException;

  public abstract int getResendInterval() throws DfException;

  public abstract void setResendInterval(int interval) throws DfException;

    public abstract int getTraceLevel() throws DfException;

    public abstract void setTraceLevel(int traceLevel) throws DfException;

    public abstract String getLogDir() throws DfException;

    public abstract void setLogDir(String logDir) throws DfException;

    public abstract String getInboundTmpDir() throws DfException;

    public abstract void setInboundTmpDir(String inboundTmpDir) throws DfException;

    public abstract String getOutboundTmpDir() throws DfException;

    public abstract void setOutboundTmpDir(String outboundTmpDir) throws DfException;

    public abstract String getHostName() throws DfException;

    public abstract void setHostName(String hostName) throws DfException;

    /**
     * Registry hosts and ports are set through separate lists, so a caller that pairs them by
     * position must keep both lists in the same order.
     */
    public abstract IDfList getRegistryHosts() throws DfException;

    public abstract void setRegistryHosts(IDfList registryHosts) throws DfException;

    public abstract IDfList getRegistryPorts() throws DfException;

    public abstract void setRegistryPorts(IDfList registryPorts) throws DfException;

    public abstract String getDnsServer() throws DfException;

    public abstract void setDnsServer(String dnsServer) throws DfException;

    public abstract String getSmtpGateway() throws DfException;

    public abstract void setSmtpGateway(String smtpGateway) throws DfException;
    /**
     * SSL certificate directory, certificate, key and passphrase file are each held as a plain
     * String path setting.
     */
    public abstract String getSslCaCertDir() throws DfException;

    public abstract void setSslCaCertDir(String sslCaCertDir) throws DfException;

    public abstract String getSslCertFile() throws DfException;

    public abstract void setSslCertFile(String sslCertFile) throws DfException;

    public abstract String getSslKeyFile() throws DfException;

    public abstract void setSslKeyFile(String sslKeyFile) throws DfException;

    public abstract String getSslPassPhraseFile() throws DfException;

    public abstract void setSslPassPhraseFile(String sslPassPhraseFile) throws DfException;

    /**
     * Two cipher list getters are declared but only one setter, which takes the list form that
     * getSslCiphers returns.
     */
    public abstract IDfList getSslCiphers() throws DfException;

    public abstract IDfList getAllSslCiphers() throws DfException;

    public abstract void setSslCiphers(IDfList sslCiphers) throws DfException;

    /**
     * Returns an IDfId, unlike the void setters and save-style calls elsewhere in this package.
     */
    public abstract IDfId saveAsNew() throws DfException;

    /**
     * The service control methods take the session explicitly on each call rather than through
     * initialize.
     */
    public abstract void startService(IDfSession session) throws DfException;

    public abstract void stopService(IDfSession session) throws DfException;

    public abstract boolean isServiceRunning(IDfSession session) throws DfException;
}
