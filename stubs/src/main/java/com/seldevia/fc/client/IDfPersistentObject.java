package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a docbase object that can be saved.
 */
public interface IDfPersistentObject extends IDfTypedObject
{
    void save() throws DfException;
    IDfId saveAsNew(boolean shareContent) throws DfException;
    void destroy() throws DfException;
    void revert() throws DfException;
    boolean fetch(String typeNameIgnored) throws DfException;
    IDfType getType() throws DfException;
    boolean isNew() throws DfException;
}
