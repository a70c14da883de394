package com.seldevia.admin.object;

import java.util.HashMap;

/**
 * Implementation of IDfDocbaseInfo
 */
public class DfDocbaseInfo implements IDfDocbaseInfo
{
    /**
     * These are the keys of the property map. The first three hold connection details, and the r_
     * keys use docbase attribute names.
     */
    private final static String s_hostName = "hostName";

    private final static String s_protocol = "protocol";

    private final static String s_portNumber = "portNumber";

    private final static String s_docbaseNameParam = "r_docbase_name";

    private final static String s_docbaseDescriptionParam = "r_docbase_description";

    private final static String s_serverVersionParam = "r_server_version";

    private final static String s_docbaseIdParam = "r_docbase_id";

    private final static String s_governDocbaseParam = "r_govern_docbase";

    private final static String s_federationNameParam = "r_federation_name";

    /**
     * All nine values are kept as strings in this one map, filled only by the constructor. No
     * setters change them afterwards.
     */
    private HashMap m_properties;

    /**
     * Constructor
     * 
     */
    public DfDocbaseInfo(String docbaseId, String docbaseName,
            String description, String serverVersion, String federationName,
            String governingDocbase, String hostName, String protocol,
            String portNumber)
    {
        // Every argument is stored as given, including nulls. Each getter returns null when null
        // was passed for its value.
        m_properties = new HashMap();
        m_properties.put(s_docbaseIdParam, docbaseId);
        m_properties.put(s_docbaseNameParam, docbaseName);
        m_properties.put(s_docbaseDescriptionParam, description);
        m_properties.put(s_serverVersionParam, serverVersion);
        m_properties.put(s_federationNameParam, federationName);
        m_properties.put(s_governDocbaseParam, governingDocbase);
        m_properties.put(s_hostName, hostName);
        m_properties.put(s_protocol, protocol);
        m_properties.put(s_portNumber, portNumber);
    }

    /**
     * Get DocbaseId
     * 
     * @return The unique docbaseId
     */
    public String getDocbaseId()
    {
        return (String) m_properties.get(s_docbaseIdParam);
    }

    /**
     * Get DocbaseName
     * 
     * @return the docbase's name
     */
    public String getDocbaseName()
    {
        return (String) m_properties.get(s_docbaseNameParam);
    }

    /**
     * Get DocbaseDescription
     * 
     * @return the docbase's description
     */
    public String getDocbaseDescription()
    {
        return (String) m_properties.get(s_docbaseDescriptionParam);
    }

    /**
     * Get ServerVersion
     * 
     * @return the server version of the docbase
     */
    public String getServerVersion()
    {
        return (String) m_properties.get(s_serverVersionParam);
    }

    /**
     * Check whether the docbase belongs to a federation
     * 
     * @return true if the federation name is not blank
     */
    public boolean isFederated()
    {
        boolean retval = false;
        String federationName = getFederationName();
        // Null, empty and whitespace-only names all count as not federated. For example, "  "
        // trims to length 0 and gives false.
        retval = federationName != null && federationName.trim().length() > 0;
        return retval;
    }

    /**
     * Get the Federation Name
     * 
     * @return The federation name
     */
    public String getFederationName()
    {
        return (String) m_properties.get(s_federationNameParam);
    }

    /**
     * Get the Federation Name's governing docbase
     * 
     * @return The federation docbase
     */
    public String getFederationGoverningDocbase()
    {
        return (String) m_properties.get(s_governDocbaseParam);
    }

    /**
     * Get the hostname of the docbase
     * 
     * @return The docbase's hostname
     */
    public String getHostName()
    {
        return (String) m_properties.get(s_hostName);
    }

    /**
     * Get Protocol
     * 
     * @return The protocol
     */
    public String getProtocol()
    {
        return (String) m_properties.get(s_protocol);
    }

    /**
     * Get Portnumber
     * 
     * @return The server's port number
     */
    public String getPortNumber()
    {
        // The port is returned exactly as passed to the constructor, as a string with no numeric
        // check.
        return (String) m_properties.get(s_portNumber);
    }
}
