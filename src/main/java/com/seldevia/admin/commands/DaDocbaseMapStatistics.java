/*
 * Fetches docbase maps from one or more (protocol, host, port) sources and turns every entry into
 * a DfDocbaseInfo record, then filters those records by federation role. The three constructor
 * lists are read in parallel by index, and the protocol list's size sets how many sources are
 * queried. The first call to any of the three filter methods fills the cached record list through
 * getDocbaseInfo, and later calls reuse it without contacting the sources again.
 */
package com.seldevia.admin.commands;

import com.seldevia.admin.object.DfDocbaseInfo;
import com.seldevia.admin.object.IDfDocbaseInfo;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfDocbaseMap;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;

/**
 * DaDocbaseMapStatistics reports statistics
 * based on id_docbase_map info.
 */
public class DaDocbaseMapStatistics  implements IDaDocbaseMapStatistics
{
    /**************************************************************************
     * Private data members
     **************************************************************************/
    private IDfList        m_protocolList    = null;
    /**
     * Parallel to m_protocolList: entry i of each of the three lists together names one map
     * source, so these must hold at least as many entries as the protocol list.
     */
    private IDfList        m_hostNameList    = null;
    private IDfList        m_portNumberList  = null;
    /**
     * Record cache built on first use by the filter methods and never refreshed afterwards.
     */
    private IDfList        m_docbaseInfoList = null;

    /**************************************************************************
     * Constants
     **************************************************************************/
    private static final String s_docbaseNameParam           = "r_docbase_name";
    /**
     * Repeating attribute names read from each docbase map; all are indexed by the same position j
     * within one map.
     */
    private static final String s_docbaseDescriptionParam    = "r_docbase_description";
    private static final String s_serverVersionParam         = "r_server_version";
    private static final String s_docbaseIdParam             = "r_docbase_id";
    private static final String s_governDocbaseParam         = "r_govern_docbase";
    private static final String s_federationNameParam        = "r_federation_name";


    /**
     * Keeps the given list references; no map is fetched until a query method or getDocbaseInfo
     * runs.
     */
    public DaDocbaseMapStatistics(IDfList protocol,
                                  IDfList hostName,
                                  IDfList portNumber)
    {
       m_protocolList   = protocol;
       m_hostNameList   = hostName;
       m_portNumberList = portNumber;
    }

    
    /* (non-Javadoc)
     * @see com.seldevia.admin.commands.IDaDocbaseMapStatistics#getGoverningDocbases()
     */
    public IDfList getGoverningDocbases() throws DfException
    {
        // Lazy fill: only the first query pays for contacting the map sources.
        if (m_docbaseInfoList == null)
            m_docbaseInfoList = getDocbaseInfo();

        IDfList retval = new DfList();

        int count = m_docbaseInfoList.getCount();
        for (int i = 0; i < count; i++)
        {
            IDfDocbaseInfo docbaseInfo = (IDfDocbaseInfo)m_docbaseInfoList.get(i);

            // find federated docbases where name = governing docbase
            if (docbaseInfo != null && 
               (docbaseInfo.isFederated()  && docbaseInfo.getDocbaseName().equals(docbaseInfo.getFederationGoverningDocbase())))
            {
                // Governing means federated and naming itself as the federation's governing
                // docbase: name "A" with governing "A" is kept, while name "B" with governing "A"
                // is left for getMemberDocbases.
                retval.append(docbaseInfo);
            }
        }

        return retval;
    }

    
    /* (non-Javadoc)
     * @see com.seldevia.admin.commands.IDaDocbaseMapStatistics#getNonFederatedDocbases()
     */
    public IDfList getNonFederatedDocbases() throws DfException
    {
        if (m_docbaseInfoList == null)
            m_docbaseInfoList = getDocbaseInfo();

        IDfList retval = new DfList();

        int count = m_docbaseInfoList.getCount();
        for (int i = 0; i < count; i++)
        {
            IDfDocbaseInfo docbaseInfo = (IDfDocbaseInfo)m_docbaseInfoList.get(i);

            // find the docbases that are not part of a federation
            if (docbaseInfo != null && !docbaseInfo.isFederated())
            {
                // Records with no federation land here, so this set and the federated sets split
                // the cached list.
                retval.append(docbaseInfo);
            }
        }

        return retval;
    }

    
    /* (non-Javadoc)
     * @see com.seldevia.admin.commands.IDaDocbaseMapStatistics#getMemberDocbases(java.lang.String)
     */
    public IDfList getMemberDocbases(String federationName) throws DfException
    {
        if (m_docbaseInfoList == null)
            m_docbaseInfoList = getDocbaseInfo();

        IDfList retval = new DfList();

        // find members of this federation
        int count = m_docbaseInfoList.getCount();
        for (int i = 0; i < count; i++)
        {
            IDfDocbaseInfo docbaseInfo = (IDfDocbaseInfo)m_docbaseInfoList.get(i);
            
            // find the docbases that belong to this federation but are not
            // the governing docbase
            if (docbaseInfo != null     && 
                docbaseInfo.isFederated() &&
                docbaseInfo.getFederationName().equals(federationName) &&
                !docbaseInfo.getDocbaseName().equals(docbaseInfo.getFederationGoverningDocbase()))
            {
                // Kept only when the federation name matches exactly and the record is not its own
                // governing docbase, so a federation's governing entry and its members never
                // overlap.
                retval.append(docbaseInfo);
            }
        }     

        return retval;
    }
    
    /**
     * Unlike the filter methods, this neither reads nor fills the cache; each call fetches every
     * map again and returns a new list.
     */
    public IDfList getDocbaseInfo() throws DfException
    {
        // possibly multiple id_docbase_map entries to join.
        int         count   = m_protocolList.getCount();
        IDfClient   client  = DfClient.getInstance();
        
        IDfDocbaseMap map = null;
        
        // list to return
        IDfList retval = new DfList();
        
        for (int i = 0; i < count; i++)
        {
            // One map per source index i; the same i picks the host and port that go with this
            // protocol.
            map = client.getDocbaseMapEx(m_protocolList.getString(i), 
                                         m_hostNameList.getString(i),
                                         m_portNumberList.getString(i));
            
            // the map collections are repeating attributes
            int valueCount = map.getValueCount(s_docbaseNameParam);
            // The name attribute's value count sets the row count; the other attributes are read
            // at the same j on the assumption that they have as many values.
            for (int j = 0; j < valueCount; j++)
            {
                // Each record also carries the host, protocol and port of its source, so if two
                // sources return 3 and 2 entries the result holds 5 records in source order.
                IDfDocbaseInfo docbaseInfo = new DfDocbaseInfo(map.getRepeatingString(s_docbaseIdParam, j),
                                                               map.getRepeatingString(s_docbaseNameParam, j),
                                                               map.getRepeatingString(s_docbaseDescriptionParam, j),
                                                               map.getRepeatingString(s_serverVersionParam, j),
                                                               map.getRepeatingString(s_federationNameParam, j),
                                                               map.getRepeatingString(s_governDocbaseParam, j),
                                                               m_hostNameList.getString(i),
                                                               m_protocolList.getString(i),
                                                               m_portNumberList.getString(i));
                retval.append(docbaseInfo);
            }
        }

        return retval;
    }
}
