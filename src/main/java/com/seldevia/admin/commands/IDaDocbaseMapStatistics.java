package com.seldevia.admin.commands;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

/**
 * Read-only queries over the docbase map: governing docbases, their members, non-federated
 * docbases and per-docbase information. Every result comes back as an IDfList, and every method
 * may throw DfException.
 */
public interface IDaDocbaseMapStatistics
{
    /**
    * Returns a list of the governing docbases.
    *
    * @return IDfList of the governing docbases.
    */
   public IDfList getGoverningDocbases()
      throws DfException;

   /**
    * return a list of the non-federated docbases
    */
   public IDfList getNonFederatedDocbases()
      throws DfException;

   /**
    * Returns a list of the member docbases of the specified docbase.
    *
    * @param federationName a string containing the name of the federation
    * @return IDfList of member docbases
    */
   public IDfList getMemberDocbases(String federationName)
      throws DfException;

   /**
    * Gets some basic information about all of the docbases entered
    * in the docbase map.
    *
    * @return IDfList containing information for each docbase entered
    * in the docbase map.
    */
   public IDfList getDocbaseInfo()
      throws DfException;
}
