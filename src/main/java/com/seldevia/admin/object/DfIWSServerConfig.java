/*
 * Keeps the settings for one Message Processor server as attributes on a repository object, and
 * starts, stops or queries that service. Each setter checks its value before writing the
 * attribute. validate passes every stored value back through those setters and then applies one
 * rule that spans two fields; save and saveAsNew both run it before persisting. Object names must
 * be unique, which is checked with a DQL query on es_server_config. When renaming, the object's
 * own row is left out of that check. initialize gives a new object its default intervals and
 * folder link.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

public class DfIWSServerConfig extends DfSysObject
    implements IDfIWSServerConfig
{
    /**
     * Attribute names on the es_server_config object. The get and set methods below write the same
     * names as literals, so a rename has to be made in both places.
     */
    static final String SERVICE_INTERVAL = "service_interval";
    static final String CHECKPOINT_INTERVAL = "checkpoint_interval";
    static final String RESEND_INTERVAL = "resend_interval";
    static final String TRACE_LEVEL = "trace_level";
    static final String LOG_DIR = "log_dir";
    static final String INBOUND_TMP_DIR = "inbound_tmp_dir";
    static final String OUTBOUND_TMP_DIR = "outbound_tmp_dir";
    static final String HOST_NAME = "host_name";
    static final String REGISTRY_HOSTS = "registry_hosts";
    static final String REGISTRY_PORTS = "registry_ports";
    static final String DNS_SERVER = "dns_server";
    static final String SMTP_GATEWAY = "smtp_gateway";
    static final String SSL_CA_CERT_DIR = "ssl_ca_cert_dir";
    static final String SSL_CERT_FILE = "ssl_cert_file";
    static final String SSL_KEY_FILE = "ssl_key_file";
    static final String SSL_PASS_PHRASE_FILE = "ssl_pass_phrase_file";
    static final String SSL_CIPHERS = "ssl_ciphers";
    static final String ES_SERVER_CONFIG = "es_server_config";
    /**
     * Defaults written by initialize for new objects. Each one passes the greater-than-zero check
     * in its setter.
     */
    static final int DEFAULT_SERVICE_INTERVAL = 500;
    static final int DEFAULT_CHECKPOINT_INTERVAL = 300;
    static final int DEFAULT_RESEND_INTERVAL = 120;
    static final String IWS_FOLDER = "/Engagement Server";
    /**
     * One shared list for the whole class, filled once by the static block. getAllSslCiphers
     * returns this same instance, so anything that changes the returned list changes it for every
     * object.
     */
    private static IDfList defaultCiphers = null;

    static
    {
        try
        {
            // Export-grade, single DES, RC4 and MD5 suites are breakable and not offered.
            defaultCiphers = new DfList();
            defaultCiphers.appendString("SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA");
            defaultCiphers.appendString("SSL_RSA_WITH_3DES_EDE_CBC_SHA");
        }
        catch(DfException e){}
    }

    public void initialize(IDfSession session, IDfId objectId)
        throws DfException
    {
        // Only a newly created object gets defaults. For an object loaded from the repository, its
        // stored interval values are left as they are.
        if(isNew())
            try
            {
                // Any DfException from these steps, including the folder link, lands in the empty
                // catch. The steps after the failing one are then skipped.
                setServiceInterval(DEFAULT_SERVICE_INTERVAL);
                setCheckpointInterval(DEFAULT_CHECKPOINT_INTERVAL);
                setResendInterval(DEFAULT_RESEND_INTERVAL);
                link("/Engagement Server");
            }
            catch(DfException e) { }
    }

    public void setObjectName(String objectName)
        throws DfException
    {
        // The name check runs before the attribute is written. Setting a name that another stored
        // config already uses throws, and the old name stays.
        checkObjectNameMultiple(objectName);
        super.setObjectName(objectName);
    }

    public int getServiceInterval()
        throws DfException
    {
        return getInt("service_interval");
    }

    public void setServiceInterval(int serviceInterval)
        throws DfException
    {
        // Zero and negative values are rejected with error 255. For example, 0 throws and 1 is
        // stored. The checkpoint and resend setters apply the same rule.
        if(serviceInterval <= 0)
            throw new DfException(255, "Service Interval must be greater than zero.");
        else
            setInt("service_interval", serviceInterval);
    }

    public int getCheckpointInterval()
        throws DfException
    {
        return getInt("checkpoint_interval");
    }

    public void setCheckpointInterval(int checkpointInterval)
        throws DfException
    {
        if(checkpointInterval <= 0)
            throw new DfException(255, "Checkpoint Interval must be greater than zero.");
        else
            setInt("checkpoint_interval", checkpointInterval);
    }

    public int getResendInterval()
        throws DfException
    {
        return getInt("resend_interval");
    }

    public void setResendInterval(int resendInterval)
        throws DfException
    {
        if(resendInterval <= 0)
            throw new DfException(255, "Resend Interval must be greater than zero.");
        else
            setInt("resend_interval", resendInterval);
    }

    public int getTraceLevel()
        throws DfException
    {
        return getInt("trace_level");
    }

    public void setTraceLevel(int traceLevel)
        throws DfException
    {
        setInt("trace_level", traceLevel);
    }

    public String getLogDir()
        throws DfException
    {
        return getString("log_dir");
    }

    public void setLogDir(String logDir)
        throws DfException
    {
        // The value is stored only when DfIWSResourceUtility.isAvailable accepts it; otherwise
        // DfException 255 is thrown. The inbound, outbound and host name setters use the same
        // check.
        if(!DfIWSResourceUtility.isAvailable(logDir))
            throw new DfException(255, "The Log Directory cannot be null or empty.");
        else
            setString("log_dir", logDir);
    }

    public String getInboundTmpDir()
        throws DfException
    {
        return getString("inbound_tmp_dir");
    }

    public void setInboundTmpDir(String inboundTmpDir)
        throws DfException
    {
        if(!DfIWSResourceUtility.isAvailable(inboundTmpDir))
            throw new DfException(255, "The Inbound Directory cannot be null or empty.");
        else
            setString("inbound_tmp_dir", inboundTmpDir);
    }

    public String getOutboundTmpDir()
        throws DfException
    {
        return getString("outbound_tmp_dir");
    }

    public void setOutboundTmpDir(String outboundTmpDir)
        throws DfException
    {
        if(!DfIWSResourceUtility.isAvailable(outboundTmpDir))
            throw new DfException(255, "The Outbound Directory cannot be null or empty.");
        else
            setString("outbound_tmp_dir", outboundTmpDir);
    }

    public String getHostName()
        throws DfException
    {
        return getString("host_name");
    }

    public void setHostName(String hostName)
        throws DfException
    {
        if(!DfIWSResourceUtility.isAvailable(hostName))
            throw new DfException(255, "The Host Name cannot be null or empty.");
        else
            setString("host_name", hostName);
    }

    public IDfList getRegistryHosts()
        throws DfException
    {
        // Builds a new list from the repeating attribute in index order. Changes to the returned
        // list do not reach the object until setRegistryHosts is called.
        IDfList registryHosts = new DfList();
        int cnt = getValueCount("registry_hosts");
        for(int i = 0; i < cnt; i++)
            registryHosts.appendString(getRepeatingString("registry_hosts", i));

        return registryHosts;
    }

    public void setRegistryHosts(IDfList registryHosts)
        throws DfException
    {
        // The empty-list check runs before removeAll, so a rejected call leaves the stored hosts
        // in place. A null list fails at getCount with a NullPointerException.
        if(registryHosts.getCount() == 0)
            throw new DfException(255, "At least one Registry Host must be provided.");
        // All old values are cleared before indices 0..n-1 are rewritten. Otherwise a shorter list
        // would leave stale trailing entries. For example, 3 stored hosts replaced by a 2-entry
        // list end up with count 2.
        removeAll("registry_hosts");
        for(int i = 0; i < registryHosts.getCount(); i++)
            setRepeatingString("registry_hosts", i, registryHosts.getString(i));

    }

    public IDfList getRegistryPorts()
        throws DfException
    {
        IDfList registryPorts = new DfList();
        int cnt = getValueCount("registry_ports");
        for(int i = 0; i < cnt; i++)
            registryPorts.appendString(getRepeatingString("registry_ports", i));

        return registryPorts;
    }

    public void setRegistryPorts(IDfList registryPorts)
        throws DfException
    {
        if(registryPorts.getCount() == 0)
            throw new DfException(255, "At least one Registry Port must be provided.");
        // Uses the same clear-then-rewrite order as the registry hosts, and is reached only for a
        // non-empty list.
        removeAll("registry_ports");
        for(int i = 0; i < registryPorts.getCount(); i++)
            setRepeatingString("registry_ports", i, registryPorts.getString(i));

    }

    public String getDnsServer()
        throws DfException
    {
        return getString("dns_server");
    }

    public void setDnsServer(String dnsServer)
        throws DfException
    {
        // There is no check here because either DNS or SMTP may be blank on its own. validate
        // enforces that at least one of the two is set.
        setString("dns_server", dnsServer);
    }

    public String getSmtpGateway()
        throws DfException
    {
        return getString("smtp_gateway");
    }

    public void setSmtpGateway(String smtpGateway)
        throws DfException
    {
        setString("smtp_gateway", smtpGateway);
    }

    public String getSslCaCertDir()
        throws DfException
    {
        return getString("ssl_ca_cert_dir");
    }

    public void setSslCaCertDir(String sslCaCertDir)
        throws DfException
    {
        setString("ssl_ca_cert_dir", sslCaCertDir);
    }

    public String getSslCertFile()
        throws DfException
    {
        return getString("ssl_cert_file");
    }

    public void setSslCertFile(String sslCertFile)
        throws DfException
    {
        setString("ssl_cert_file", sslCertFile);
    }

    public String getSslKeyFile()
        throws DfException
    {
        return getString("ssl_key_file");
    }

    public void setSslKeyFile(String sslKeyFile)
        throws DfException
    {
        setString("ssl_key_file", sslKeyFile);
    }

    public String getSslPassPhraseFile()
        throws DfException
    {
        return getString("ssl_pass_phrase_file");
    }

    public void setSslPassPhraseFile(String sslPassPhraseFile)
        throws DfException
    {
        setString("ssl_pass_phrase_file", sslPassPhraseFile);
    }

    public IDfList getSslCiphers()
        throws DfException
    {
        IDfList sslCiphers = new DfList();
        int cnt = getValueCount("ssl_ciphers");
        for(int i = 0; i < cnt; i++)
            sslCiphers.appendString(getRepeatingString("ssl_ciphers", i));

        return sslCiphers;
    }

    public IDfList getAllSslCiphers()
        throws DfException
    {
        return defaultCiphers;
    }

    public void setSslCiphers(IDfList sslCiphers)
        throws DfException
    {
        // The requested list is checked against the class-wide default list via
        // DfIWSResourceUtility.contains. This happens before the stored ciphers are cleared, so a
        // rejected list keeps the old values.
        if(!DfIWSResourceUtility.contains(getAllSslCiphers(), sslCiphers))
            throw new DfException(255, "Invalid SSL Ciphers.");
        removeAll("ssl_ciphers");
        for(int i = 0; i < sslCiphers.getCount(); i++)
            setRepeatingString("ssl_ciphers", i, sslCiphers.getString(i));

    }

    public IDfId saveAsNew()
        throws DfException
    {
        // Validation runs first, then the uniqueness check with no exclusion. The copy therefore
        // needs a name that no stored config uses, including the object it was copied from.
        // super.saveAsNew is called with true for shareContent.
        validate();
        checkObjectNameUnique(getObjectName());
        return super.saveAsNew(true);
    }

    public void save()
        throws DfException
    {
        // Any invalid value throws before super.save, so nothing is written to the repository.
        validate();
        super.save();
    }

    // Passes every current value back through its setter so the setter checks run.
    private void validate()
        throws DfException
    {
        // The setters run in this order, and the first one that throws stops validate. The error
        // reported is the first invalid attribute in this list, not every invalid one.
        setServiceInterval(getServiceInterval());
        setCheckpointInterval(getCheckpointInterval());
        setResendInterval(getResendInterval());
        setTraceLevel(getTraceLevel());
        setLogDir(getLogDir());
        setInboundTmpDir(getInboundTmpDir());
        setOutboundTmpDir(getOutboundTmpDir());
        setHostName(getHostName());
        setRegistryHosts(getRegistryHosts());
        setRegistryPorts(getRegistryPorts());
        setDnsServer(getDnsServer());
        setSmtpGateway(getSmtpGateway());
        setSslCaCertDir(getSslCaCertDir());
        setSslCertFile(getSslCertFile());
        setSslKeyFile(getSslKeyFile());
        setSslPassPhraseFile(getSslPassPhraseFile());
        setSslCiphers(getSslCiphers());
        // Re-running setObjectName repeats the duplicate-name query, with this object's own id
        // left out.
        setObjectName(getObjectName());
        // This rule is checked after the setters because it spans two attributes. If both DNS
        // server and SMTP gateway are blank, validate throws even though each setter accepted its
        // own value.
        if(!DfIWSResourceUtility.isAvailable(getDnsServer()) && !DfIWSResourceUtility.isAvailable(getSmtpGateway()))
            throw new DfException(255, "Either a Dns Server or an Smtp Gateway must be defined.");
        else
            return;
    }

    private void checkObjectNameUnique(String objectName)
        throws DfException
    {
        // Single quotes are doubled so the name stays inside the DQL string literal.
        String escapedName = objectName == null ? null : objectName.replace("'", "''");
        // A null name turns into the text null inside the quotes through string concatenation, so
        // the query then looks for object_name='null'.
        String queryStr = " select r_object_id from es_server_config where object_name='" + escapedName + "'";
        IDfQuery query = new DfQuery();
        query.setDQL(queryStr);
        IDfCollection collection = query.execute(getSession(), IDfQuery.DF_READ_QUERY);
        try
        {
            // Any returned row whose id isAvailable accepts counts as a clash. Unlike
            // checkObjectNameMultiple, the current object's id is not skipped.
            while(collection != null && collection.next()) 
            {
                String objectId = collection.getString("r_object_id");
                if(DfIWSResourceUtility.isAvailable(objectId))
                    throw new DfException(255, "Object name[" + objectName + "] already exists and must be unique.");
            }
        }
        finally
        {
            // Runs on both the normal and the throwing path, so the collection is closed even when
            // a duplicate is found.
            if(collection != null)
                collection.close();
        }
    }

    private void checkObjectNameMultiple(String objectName)
        throws DfException
    {
        // Single quotes are doubled so the name stays inside the DQL string literal.
        String escapedName = objectName == null ? null : objectName.replace("'", "''");
        String queryStr = " select r_object_id from es_server_config where object_name='" + escapedName + "'";
        IDfQuery query = new DfQuery();
        query.setDQL(queryStr);
        IDfCollection collection = query.execute(getSession(), IDfQuery.DF_READ_QUERY);
        try
        {
            while(collection != null && collection.next()) 
            {
                String objectId = collection.getString("r_object_id");
                // A row is a clash only when its id differs from this object's own id. Saving an
                // object under its current name therefore passes.
                if(DfIWSResourceUtility.isAvailable(objectId) && !objectId.equals(getObjectId().getId()))
                    throw new DfException(255, "Object name[" + objectName + "] already exists and must be unique.");
            }
        }
        finally
        {
            if(collection != null)
                collection.close();
        }
    }

    public void startService(IDfSession session)
        throws DfException
    {
        // The operation succeeds only when runServiceOperation returns exactly "3" for start on
        // the stored host. Any other result throws error 255.
        if(!DfIWSResourceUtility.runServiceOperation(session, getHostName(), "start", DfIWSResourceUtility.MESSAGE_PROCESSOR).equals("3"))
            throw new DfException(255, "Could not start the Message Processor service");
        else
            return;
    }

    public void stopService(IDfSession session)
        throws DfException
    {
        // For stop, the required result is exactly "4". Any other result throws.
        if(!DfIWSResourceUtility.runServiceOperation(session, getHostName(), "stop", DfIWSResourceUtility.MESSAGE_PROCESSOR).equals("4"))
            throw new DfException(255, "Could not stop the Message Processor service");
        else
            return;
    }

    public boolean isServiceRunning(IDfSession session)
        throws DfException
    {
        // Returns true only when the query result is exactly "1"; every other result reads as not
        // running.
        return DfIWSResourceUtility.runServiceOperation(session, getHostName(), "query", DfIWSResourceUtility.MESSAGE_PROCESSOR).equals("1");
    }
}
