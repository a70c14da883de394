package com.seldevia.admin;

import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.common.DfException;

/**
 * A DfException whose messages come from the admin resource bundle rather than the default DFC
 * bundle.
 */
public class DfAdminException extends DfException implements IDfAdminException {

	   public DfAdminException(){

	   }
	    /**
	     * 
	     * Will create a DfException object with errorCode against the
	     * bundle which belongs to com.seldevia.admin products
	     * 
	     * 
	     * @param errorCode - int - error code
	     */ 
	   public DfAdminException(int errorCode){
		   // The error code is looked up in the admin bundle, so admin codes do not collide with
		   // DFC codes of the same value.
		   super(DaAdminUtils.getAdminBundle(),errorCode);
	   }

	    /**
	     * Will create a DfException object with errorCode against the
	     * bundle which belongs to com.seldevia.admin products and populate
	     * the substitution parameters with the given strings
	     * 
	     * 
	     * @param errorCode - int - error code
	     * @param valueOnT1 - what should be populated under $1 substitution parameter
	     * @param valueOnT2 - what should be populated under $2 substitution parameter
	     * @param valueOnT3 - what should be populated under $3 substitution parameter
	     */ 
	   public DfAdminException(int errorCode,String valueOnT1,String valueOnT2,String valueOnT3){
		   super(DaAdminUtils.getAdminBundle(),errorCode,valueOnT1,valueOnT2,valueOnT3);
	   }
}
