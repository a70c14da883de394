/*
 * Configures a link storage area: a store whose link_location attribute names a dm_location
 * object, plus a symbolic-links flag. A caller either names an existing location with
 * setLinkLocation or passes a directory to setNewLinkLocation. setNewLinkLocation only picks a
 * free location name and keeps that name and the path in two pending fields. save then validates,
 * creates and saves the dm_location when a path is pending, writes the chosen name into
 * link_location, saves the store and clears the pending fields, and revert clears them as well.
 * Both setters refuse a store that has already been saved.
 */
package com.seldevia.admin.object;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.IDfAdminException;
import com.seldevia.admin.IDaSession;
import com.seldevia.fc.client.DfLocation;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfLocation;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.content.impl.Store;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

//----------------------------------------------------------------------------
//
// DfLinkStorage
//
//----------------------------------------------------------------------------
public class DfLinkStorage
    extends Store
    implements IDfLinkStorage
{
 
    //----------------------------------------------------------------------------
    //
    // attribute constants
    //
    //----------------------------------------------------------------------------
    private static final String  s_linkLocationParam   = "link_location";
    /**
     * Boolean attribute that setSymbolicLinks and isSymbolicLinks read and write unchanged.
     */
    private static final String  s_symbolicLinksParam  = "symbolic_links";
    private static final String s_objectNameParam= "object_name";    
    /**
     * Suffix added to the store name to form the default location name; for example, store "fs"
     * gives "fs_location".
     */
    private static final String s_location = "_location";
    
    /**
     * Type name used both to query existing location names and to create the new location in save.
     */
    private static final String s_dmLocation = "dm_location";
    /**
     * The store's name attribute, read here only to fill error messages.
     */
    private static final String s_nameParam = "name";
    /**
     * Repeating attribute whose value count validate requires to be above zero.
     */
    private static final String s_componentParam = "component";
    
    //----------------------------------------------------------------------------
    //
    // initialize the object.
    //
    //----------------------------------------------------------------------------    
	public void initialize (   IDfSession       session,
						     	IDfId   objectId)
	throws DfException
	{
	}

    /**
     * Pending location name; when non-null it overrides link_location in getLinkLocation, and
     * setLinkLocation, save and revert clear it.
     */
    private String m_locationName = null;
    /**
     * Pending directory path; a non-null value means save must create a dm_location before the
     * store is saved.
     */
    private String m_locationPath = null;
    
    //----------------------------------------------------------------------------
    //
    // setLinkLocation
    //
    //----------------------------------------------------------------------------    
    public void setLinkLocation(String linkLocation)
    throws DfException
    {
        // A store that is already saved keeps its link location; trying to change it raises the
        // admin exception instead.
        if (isNew() )
        {
            setString(s_linkLocationParam, linkLocation); 
            // Clearing the pending pair makes an explicit location win over an earlier
            // setNewLinkLocation, so save will not create a location.
            m_locationName = null;
            m_locationPath = null;
        }
        else 
        {
            // the link location can only be set on a new store
            throw new DfAdminException( IDfAdminException.DM_SAVE_ATT_ON_EXIST_STORAGE, s_linkLocationParam, getString(s_nameParam), null );
        }
    }//setLinkLocation

    //----------------------------------------------------------------------------
    //
    // setNewLinkLocation
    //
    //----------------------------------------------------------------------------    
    public void setNewLinkLocation(String path)
    throws DfException
    {
        // Only picks an unused dm_location name in memory, "<store>_location" or that name plus 1,
        // 2 and so on. Nothing is created until save, and, as with setLinkLocation, only for a new store.
        if (!isNew())
            throw new DfAdminException( IDfAdminException.DM_SAVE_ATT_ON_EXIST_STORAGE, s_linkLocationParam, getString(s_nameParam), null );
        IDfCollection collection = null;
        try
        {
            StringBuffer buffer = new StringBuffer(256);
            buffer.append(this.getName());
            buffer.append(s_location);

            // Both pending fields are set before the query runs, so they stay set even if the
            // query throws.
            m_locationName = buffer.toString();
            m_locationPath = path;     

            buffer = new StringBuffer(512);
            
            // use % to do a wild card search
            buffer.append("select ");
            buffer.append(s_objectNameParam);
            buffer.append(" from ");
            buffer.append(s_dmLocation);
            buffer.append(" where ");
            buffer.append(s_objectNameParam);
            buffer.append(" like '");
            // Quotes in the store name are escaped before the name goes into the LIKE pattern.
            buffer.append(DfUtil.escapeQuotedString(m_locationName));
            // The trailing % returns every location whose name starts with the base name, and only
            // exact matches count below, through findStringIndex.
            buffer.append("%'");
            

            
            IDfQuery query = new DfQuery();
            query.setDQL(buffer.toString());
            
            collection = query.execute(this.getSession(), IDfQuery.DF_READ_QUERY);
            IDfList locationNames = new DfList();
            while (collection.next())
            {
                locationNames.appendString(collection.getString(s_objectNameParam));
            }
            
            // When nothing matches, the base name stays as the chosen name.
            if (locationNames.getCount() != 0)
            {
                // try the same name with out number first, then do it with a '1' add to it.
                String locationName = m_locationName;
                
                // if the first search returned something then keep adding 1 to the nuber until
                // we find one that is not in the list.
                if (locationNames.findStringIndex(locationName) != -1)
                {
                    // The condition is first checked with the base name, so index 0 tries the base
                    // plus "1". For example, with "fs_location" and "fs_location1" both taken, the
                    // loop tries "fs_location1", finds it taken, then tries "fs_location2" and
                    // stops there.
                    for (int index = 0; (locationNames.findStringIndex(locationName) != -1); index++)
                    {
                        // Each try restarts from the base name, so digits are never stacked, as in
                        // "12".
                        locationName = m_locationName;
                        locationName += Integer.toString(index+1);    
                    }
                    
                    // set our new name.
                    m_locationName = locationName;
                }
            }
        }
		finally
		{
			// The collection is closed even when the query or the loop throws.
			if  (collection != null)
			{
				collection.close();
			}		    
		}
    }
    
    //----------------------------------------------------------------------------
    //
    // getLinkLocation   
    //
    //----------------------------------------------------------------------------
    public String getLinkLocation()
    throws DfException
    {
        String retval = null;
        // A pending name from setNewLinkLocation is returned even before its location exists.
        if (m_locationName != null)
        {
            retval = m_locationName;
        }
        else
        {
            retval = getString(s_linkLocationParam);
        }
        
        return retval;
    }//getLinkLocation
    
    
    //----------------------------------------------------------------------------
    //
    // setSymbolicLinks
    //                                                                       
    //----------------------------------------------------------------------------    
    public void setSymbolicLinks( boolean isSymbolicLinks)
    throws DfException
    {
        setBoolean(s_symbolicLinksParam,isSymbolicLinks);
    }
    
    //----------------------------------------------------------------------------
    //
    // isSymbolicLinks
    //
    //----------------------------------------------------------------------------    
    public boolean isSymbolicLinks()
    throws DfException
    {
        boolean retval = getBoolean(s_symbolicLinksParam);
        return retval;
    }

	//----------------------------------------------------------------------------
	//
	// save
	//
	//----------------------------------------------------------------------------	
	public void save()
	throws DfException
	{
        // Validation runs before anything is created, so a store that fails validation creates no
        // dm_location.
        this.validate();
        
        // Only setNewLinkLocation sets this path, and it requires a new store, as does the
        // setLinkLocation call below.
        if (m_locationPath != null)
        {
            IDaSession   daSession = DaSession.getDaSession(this.getSession());
    		IDfLocation  location = (IDfLocation)daSession.newObject(s_dmLocation);
    		
    		location.setObjectName(m_locationName);
    		location.setFileSystemPath(m_locationPath);
    		location.setPathType(DfLocation.DIRECTORY);
    		location.save();
    
            // The path is cleared before setLinkLocation, which also clears the name; the name is
            // read as the argument first, so it is not lost.
            this.m_locationPath = null;
            this.setLinkLocation(this.m_locationName);
        }
        else
        {
            // Writes back whatever getLinkLocation returns, so a pending name set with a null path
            // still reaches the attribute.
            this.setString(s_linkLocationParam,this.getLinkLocation());
        }
        
        // save all their things.
        super.save();

        // Clearing these after the save means a later getLinkLocation reads the saved attribute.
        this.m_locationPath = null;
        this.m_locationName = null;
    }


    //----------------------------------------------------------------------------	    
    //
    // validate
    //    
    //----------------------------------------------------------------------------	    
    private void validate() throws DfException
    {
        // Inherited check that no other store has this name.
        super.validateNameIsUnique();
        
        // if you are new and you didn't make a new link_location and you don't have
        // one set then throw an exception.
        if  ( this.isNew() && (m_locationName == null) )    
        {
           // check to see if the m_location name is valid, if so don't error
            String linkLocation = this.getLinkLocation();
            // A blank link_location on a new store with no pending name means that no location is
            // set at all.
            if ((linkLocation == null) || (linkLocation.trim().length() == 0))
            {
                throw new DfAdminException(IDfAdminException.DM_LINK_LOCATION_NOT_SET, this.getName(), null, null);
            }
        }
        
        // use the nuber of 'components' to make sure you have something.
        int componentCount = getValueCount(s_componentParam);
        // This check also applies to stores that are already saved, so a store with no components
        // can never pass through this save.
        if (componentCount == 0)
        {
            throw new DfAdminException(IDfAdminException.DM_COMPONENTS_NOT_SET, this.getName(), null, null);
        }
    }
    
    /**
     * Reverting the attributes alone would leave the pending name and path set, and the next save
     * would still create a location.
     */
    public void revert()
        throws DfException
    {
        super.revert();
        this.m_locationName = null;
        this.m_locationPath = null;        
    }
}
