/*
 * A store that is also an admin object, adding a link location, a separate new link location and a
 * symbolic-links flag.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.content.IDfStore;
import com.seldevia.fc.common.DfException;

public interface IDfLinkStorage extends IDfStore , IDfAdminObject {
    void setLinkLocation(String linkLocation) throws DfException;
    void setNewLinkLocation(String newLinkLocation) throws DfException;
    String getLinkLocation() throws DfException;
    void setSymbolicLinks(boolean symbolicLinks) throws DfException;
    boolean isSymbolicLinks() throws DfException;
}
