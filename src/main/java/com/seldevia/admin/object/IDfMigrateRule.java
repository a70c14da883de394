/*
 * Describes a migration job as a set of selection criteria and options. Each criterion (query
 * object, location, age, attributes, version) is switched on by a combined setter that takes the
 * flag together with the values it uses, and separate getters read back the flag and each value.
 * Further setters choose the object type, the destination filestore, which formats move, and a
 * test-only mode. Every method can throw DfException.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfMigrateRule extends IDfJob {
    void includeCurrentVersion(boolean include) throws DfException;
    boolean isIncludeCurrentVersion() throws DfException;
    /**
     * The flag and the three rule values are set in one call, and the int rule code has no named
     * constants here. getPreviousVersionRule, getVersionLabelInRule and getNumRetainedVersions
     * each return one part.
     */
    void includePreviousVersions(boolean include, int previousVersionRule, String versionLabel, int numRetainedVersions) throws DfException;
    int getPreviousVersionRule() throws DfException;
    String getVersionLabelInRule() throws DfException;
    int getNumRetainedVersions() throws DfException;
    void setSelectByQueryObject(boolean select, IDfId queryObjectId) throws DfException;
    boolean isSelectByQueryObject() throws DfException;
    IDfId getQueryObjectId() throws DfException;
    void setSelectByLocation(boolean select, String folderLocation, boolean descend) throws DfException;
    boolean isSelectByLocation() throws DfException;
    String getFolderLocation() throws DfException;
    boolean isDescend() throws DfException;
    /**
     * Age selection takes three ints in the order count, time, criteria. Because all three are
     * int, swapping them still compiles.
     */
    void setSelectByAge(boolean select, int numOfOldDocuments, int timeOfOldDocuments, int ageCriteria) throws DfException;
    boolean isSelectByAge() throws DfException;
    int getNumOfOldDocuments() throws DfException;
    int getTimeOfOldDocuments() throws DfException;
    int getAgeCriteria() throws DfException;
    /**
     * One call describes a single comparison: an attribute name, an int operator code and a value
     * passed as a string.
     */
    void setSelectByAttributes(boolean select, String attributeName, int compareOperator, String attributeValue) throws DfException;
    boolean isSelectByAttributes() throws DfException;
    String getAttributeName() throws DfException;
    int getCompareOperator() throws DfException;
    String getAttributeValue() throws DfException;
    void setSelectByVersion(boolean select, String documentVersionLabel) throws DfException;
    boolean isSelectByVersion() throws DfException;
    String getDocumentVersionLabel() throws DfException;
    void setSearchAllVersions(boolean searchAllVersions) throws DfException;
    boolean isSearchAllVersions() throws DfException;
    void setObjectTypeToMigrate(String objectType) throws DfException;
    String getObjectTypeToMigrate() throws DfException;
    void setFilestoreDestination(String filestoreDestination) throws DfException;
    String getFilestoreDestination() throws DfException;
    void excludeMigratedObjects(boolean exclude) throws DfException;
    boolean isExcludeMigratedObjects() throws DfException;
    void includeVDMComponents(boolean include) throws DfException;
    boolean isIncludeVDMComponents() throws DfException;
    void setIncludeAssemblyVersionLabel(boolean include, String assemblyVersionLabel) throws DfException;
    boolean isIncludeAssemblyVersionLabel() throws DfException;
    String getAssemblyVersionLabel() throws DfException;
    /**
     * Three format flags in the order primary format, annotation, renditions. Because all are
     * boolean, swapped arguments still compile.
     */
    void setMigrateFormat(boolean primaryFormat, boolean annotation, boolean renditions) throws DfException;
    boolean isMigratePrimaryFormat() throws DfException;
    boolean isMigrateAnnotation() throws DfException;
    boolean isMigrateRenditions() throws DfException;
    void setTestOnly(boolean testOnly) throws DfException;
    boolean isTestOnly() throws DfException;
}
