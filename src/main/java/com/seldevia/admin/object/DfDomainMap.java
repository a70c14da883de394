package com.seldevia.admin.object;

import com.seldevia.fc.client.DfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Maps domains to their primary and backup controllers
 */
public class DfDomainMap extends DfPersistentObject implements IDfDomainMap
{
    /**
     * The three repeating attributes form parallel columns: the value at index i in each column
     * belongs to the same domain. Every method that changes them changes all three at the same
     * index.
     */
    private static final String s_domainNameParam = "domain_name";

    private static final String s_primaryParam = "primary_controller";

    private static final String s_backupParam = "backup_controller";

    /**
     * Constructor
     */
    public DfDomainMap()
    {
    }

    /**
     * Performs no additional initialization.
     */
    public void initialize(IDfSession session, IDfId id) throws DfException
    {
    }

    /**
     * Add domain map information with primaryController and backupController,
     * replacing the entry if the domain already exists
     *
     * @param domainName
     * @param primaryController
     * @param backupController
     * @throws DfException
     */
    public void addDomain(String domainName, String primaryController,
            String backupController) throws DfException
    {
        // The lookup matches on domain name only, and -1 means the name is not present.
        int index = findString(s_domainNameParam, domainName);
        if (index != -1)
        {
            // An existing domain is overwritten in place, so its index and the order of the other
            // entries stay the same.
            setRepeatingString(s_domainNameParam, index, domainName);
            setRepeatingString(s_primaryParam, index, primaryController);
            setRepeatingString(s_backupParam, index, backupController);
        }
        else
        {
            // A new domain is appended to all three columns, so the columns keep equal lengths.
            appendString(s_domainNameParam, domainName);
            appendString(s_primaryParam, primaryController);
            appendString(s_backupParam, backupController);
        }
    }

    /**
     * Remove the domain map
     *
     * @param domainName
     * @throws DfException
     */
    public void removeDomain(String domainName) throws DfException
    {
        int index = findString(s_domainNameParam, domainName);
        if (index != -1)
        {
            // The same index is removed from each column to keep them aligned. Entries after it
            // move down by one, so indexes obtained before the call no longer hold.
            remove(s_domainNameParam, index);
            remove(s_primaryParam, index);
            remove(s_backupParam, index);
        }
    }

    /**
     * Remove all the domain map previously created
     *
     * @throws DfException
     */
    public void removeAllDomain() throws DfException
    {
        // All three columns are cleared together, leaving a map with zero domains.
        removeAll(s_domainNameParam);
        removeAll(s_primaryParam);
        removeAll(s_backupParam);
    }

    /**
     * Get the index of the given domain
     *
     * @param domain
     * @return domain index
     * @throws DfException
     */
    public int getDomainIndex(String domain) throws DfException
    {
        // Returns -1 when the domain is not present.
        int retval = findString(s_domainNameParam, domain);
        return retval;
    }

    /**
     * Get the domain name at the given index
     *
     * @param index
     * @return domain name at current index
     * @throws DfException
     */
    public String getDomainAt(int index) throws DfException
    {
        // The index must lie between 0 and getDomainCount() - 1. The same index is valid for the
        // controller getters below.
        String retval = getRepeatingString(s_domainNameParam, index);
        return retval;
    }

    /**
     * Get the primary controller information at the given index
     *
     * @param index
     * @return domain primary controller at current index
     * @throws DfException
     */
    public String getPrimaryControllerAt(int index) throws DfException
    {
        String retval = getRepeatingString(s_primaryParam, index);
        return retval;
    }

    /**
     * Get the domain backup controller information at the given index
     *
     * @param index
     * @return domain backup controller at current index
     * @throws DfException
     */
    public String getBackupControllerAt(int index) throws DfException
    {
        String retval = getRepeatingString(s_backupParam, index);
        return retval;
    }

    /**
     * Get the domain count
     *
     * @return number of domains
     * @throws DfException
     */
    public int getDomainCount() throws DfException
    {
        // Only domain names are counted, which gives the right total because the three columns are
        // always kept at equal length.
        int retval = getValueCount(s_domainNameParam);
        return retval;
    }
}
