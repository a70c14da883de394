/*
 * Describes an editable object type definition: its name, supertype, default storage, group and
 * ACL, category, shared parent, materialize and fulltext strings, and its attributes. Attributes
 * are fetched by name, enumerated, counted, created and dropped, and save is declared alongside.
 * setPartitionable is the only method that declares no DfException.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.common.DfException;

import java.util.Enumeration;

public interface IDfTypeEx extends IDfAdminObject {
    String getName() throws DfException;
    void setName(String name) throws DfException;
    String getSuperType() throws DfException;
    void setSuperType(String superType) throws DfException;
    String getDefaultStorage() throws DfException;
    void setDefaultStorage(String defaultStorage) throws DfException;
    String getDefaultGroup() throws DfException;
    void setDefaultGroup(String defaultGroup) throws DfException;
    String getACLName() throws DfException;
    String getACLDomain() throws DfException;
    /**
     * The ACL is set as a name and domain pair but read back through separate getACLName and
     * getACLDomain.
     */
    void setDefaultACL(String aclName, String aclDomain) throws DfException;
    String getTypeCategory() throws DfException;
    void setTypeCategory(String typeCategory) throws DfException;
    String getSharedParentName() throws DfException;
    void setSharedParentName(String sharedParentName) throws DfException;
    String getMaterialize() throws DfException;
    void setMaterialize(String materialize) throws DfException;
    String getFulltext() throws DfException;
    void setFulltext(String fulltext) throws DfException;
    IDfAttribute getAttribute(String attributeName) throws DfException;
    /**
     * getAllAttributes returns a raw java.util.Enumeration, so callers must cast each element.
     */
    Enumeration getAllAttributes() throws DfException;
    boolean isAttributeInType(String attributeName) throws DfException;
    int getAttributesCount() throws DfException;
    int getInheritedAttributesCount() throws DfException;
    IDfAttribute newAttribute() throws DfException;
    void dropAttribute(String attributeName) throws DfException;
    void save() throws DfException;
    void setPartitionable(boolean partitionable);
}
