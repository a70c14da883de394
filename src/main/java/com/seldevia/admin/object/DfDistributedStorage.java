/*
 * Adds one boolean attribute, only_fetch_close, to a Store subclass through a setter and a getter
 * that both write and read it on this object. initialize is overridden with an empty body.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.content.impl.Store;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Implementation of a distributed store object.
 */
public class DfDistributedStorage
   extends
      Store
   implements IDfDistributedStorage
{
   /**
    * The attribute name used by both setFetchLocally and isFetchLocally.
    */
   private static final String s_fetchLocallyParam = "only_fetch_close";
  
   /**
	* Constructor DfDistributedStorage.
	*/
   public DfDistributedStorage()
   {
	  super();
   }
   
   /**
    * Does nothing.
    */
   public void initialize(IDfSession session, IDfId id)
	  throws DfException
   {
   }
   
   /**
	* @see com.seldevia.admin.object.IDfDistributedStorage#setFetchLocally(boolean)
	*/
   public void setFetchLocally(boolean fetchLocally) throws DfException
   {
	  setBoolean(s_fetchLocallyParam, fetchLocally);
   }
	
   /**
	* @see com.seldevia.admin.object.IDfDistributedStorage#isFetchLocally()
	*/
   public boolean isFetchLocally() throws DfException
   {
	   boolean retval = getBoolean(s_fetchLocallyParam);
	   return retval;
   }
}
