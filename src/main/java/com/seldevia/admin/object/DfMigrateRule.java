package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

/**
 * The DfMigrateRule class represents a dm_Migration job that is used to create migration rules. 
 * <br>
 * <br>
 * A migration rule is a job that selects documents that match the rule and moves them to the configured storage area.
 */

public class DfMigrateRule
    extends com.seldevia.admin.object.DfJob
    implements IDfMigrateRule
{
    /**
     * These keys name the job's stored arguments, and every setter and getter pair uses the same
     * key, so renaming one leaves values in rules already saved unread.
     */
    private static final String s_targetTypeParam               = "target_type";
    private static final String s_targetStoreParam              = "target_store";
    private static final String s_useQryobjectFlagParam         = "use_qryobject_flag";
    private static final String s_qryObjectNameParam            = "qryobject_name";
    private static final String s_qryObjectIdParam              = "qryobject_id";
    private static final String s_locationFlagParam             = "location_flag";
    private static final String s_folderLocationParam           = "folder_location";
    private static final String s_useDescendFlagParam           = "use_descend_flag";
    private static final String s_ageFlagParam                  = "age_flag";
    private static final String s_dateValueParam                = "date_value";
    private static final String s_datePartParam                 = "date_part";
    private static final String s_ageCriteriaParam              = "age_criteria";
    private static final String s_attribFlagParam               = "attrib_flag";
    private static final String s_attribNameParam               = "attrib_name";
    private static final String s_attribVerbParam               = "attrib_verb";
    private static final String s_attribValueParam              = "attrib_value";
    private static final String s_versionFlagParam              = "version_flag";
    private static final String s_versionLabelParam             = "version_label";
    private static final String s_includeAllVersionsParam       = "include_all_versions";
    private static final String s_useVDMOnlyParam               = "use_vdm_only";
    private static final String s_assemblyVersionParam          = "assembly_version";
    private static final String s_assemblyFlagParam             = "assembly_flag";
    private static final String s_onSecondaryFlagParam         	= "on_secondary_flag";
    private static final String s_primaryFormatFlagParam 		= "primaryfmt_flag";
    private static final String s_annotationFlagParam           = "annotation_flag";
    private static final String s_renditionFlagParam            = "rendition_flag";
    private static final String s_whichRenditionParam           = "which_rendition";
    private static final String s_currentFlagParam 				= "current_flag";
    private static final String s_previousFlagParam 			= "previous_flag";
    private static final String s_whichPreviousParam 			= "which_previous";
    private static final String s_specPrevLabelParam 			= "spec_prev_label";
    private static final String s_retainNumParam 				= "retain_num";
    private static final String s_testModeOnlyParam 			= "test_mode_only";
    
    /**
     * These phrases are what the setters store and what the getters compare with equals, so the
     * text must match exactly, including forms such as "day(s)" and "is greater than or equal to".
     */
    private static final String s_allPrev                       = "ALL_PREV";
    private static final String s_allRetain                     = "ALL_RETAIN";
    private static final String s_onlyThis                      = "ONLY_THIS";
    private static final String s_allPrior                      = "ALL_PRIOR";
    private static final String s_priorSpec                  	= "PRIOR_SPEC";
    private static final String s_creation                      = "creation";
    private static final String s_modify                        = "modify";
    private static final String s_access                        = "access";
    private static final String s_days                          = "day(s)";
    private static final String s_weeks                         = "week(s)";
    private static final String s_months                        = "month(s)";
    private static final String s_years                         = "year(s)";
    private static final String s_beginsWith                    = "begins with";
    private static final String s_contains                      = "contains";
    private static final String s_doesNotContain                = "does not contain";
    private static final String s_endsWith                      = "ends with";
    private static final String s_is                            = "is";
    private static final String s_isNot                         = "is not";
    private static final String s_greaterThan                   = "is greater than";
    private static final String s_greaterThanOrEqual            = "is greater than or equal to";
    private static final String s_lessThan                      = "is less than";
    private static final String s_lessThanOrEqual               = "is less than or equal to";
    private static final String s_dmMigration                   = "dm_Migration";

    private static final String s_recordsMigration              = "Records Migration";

    /**
     * DISABLED is what getPreviousVersionRule returns when previous versions are off or the stored
     * choice matches no known phrase.
     */
    public static int DISABLED = -1;
    /**
     * includePreviousVersions accepts ALL_PREV through PRIOR_SPEC as one contiguous range, so a
     * new rule code must keep the values consecutive.
     */
    public static int ALL_PREV = 0;
    public static int ALL_RETAIN = 1;
    public static int ONLY_THIS = 2;
    public static int ALL_PRIOR = 3;
    public static int PRIOR_SPEC = 4;
    /**
     * setSelectByAge range-checks DAY through YEAR, so these unit codes must stay consecutive.
     */
    public static int DAY = 0;
    public static int WEEK = 1;
    public static int MONTH = 2;
    public static int YEAR = 3;
    /**
     * setSelectByAge range-checks CREATION through ACCESS, so these criteria codes must stay
     * consecutive.
     */
    public static int CREATION = 0;
    public static int MODIFY = 1;
    public static int ACCESS = 2;
    /**
     * Each operator code maps to one phrase above when set, and getCompareOperator maps the phrase
     * back to the code.
     */
    public static int BEGIN_WITH = 0;
    public static int CONTAIN = 1;
    public static int NOT_CONTAIN = 2;
    public static int IS = 3;
    public static int IS_NOT = 4;
    public static int GREATER_THAN = 5;
    public static int GREATER_THAN_OR_EQUAL = 6;
    public static int LESS_THAN = 7;
    public static int LESS_THAN_OR_EQUAL = 8;
    public static int END_WITH = 9;

    /**
     * Initializes the migration rule for the specified object ID and sets its title.
     *
     * @param   session   current documentum server session
     * @param   objectId  object ID of the migration rule
     * @exception DfException 
     */    
    @Override
    public void initialize(IDfSession session, IDfId objectId)
                    throws DfException
    {
        super.initialize(session, objectId);
        // This runs on every initialize, so any other title the job carried is replaced with this
        // one.
        this.setTitle(s_recordsMigration);
    }

    /**
     * Includes the current version in the migration job.
     *
     * @exception DfException 
     */    
    public void includeCurrentVersion(boolean isEnable)
                    throws DfException
    {
        this.setBoolean(s_currentFlagParam, isEnable);
    }

    /**
     * Return true if the current version included in the migration job. 
     *
     * @exception DfException 
     */    
    public boolean isIncludeCurrentVersion()
                    throws DfException
    {
        return this.getBoolean(s_currentFlagParam);
    }

    /**
     * Includes previous versions in the migration job according to the given version rule.
     * 
     * @exception DfException 
     */    
    public void includePreviousVersions(boolean isEnable, int versionRule, String versionLabel, int numRetainedVersions)
                    throws DfException
    {
        // The rule code is only checked when enabling. When disabling, any value is accepted
        // because it is ignored.
        if (isEnable && (versionRule < ALL_PREV || versionRule > PRIOR_SPEC))
        {
            throw new DfException(513, "previous_flag", null, null);
        }
        String previousChoice = null;
        if (isEnable)
        {
            // Each rule keeps only the inputs it uses and blanks the rest. ALL_PREV keeps neither;
            // ALL_RETAIN keeps the count; ONLY_THIS and ALL_PRIOR keep the label; PRIOR_SPEC keeps
            // both.
            if (versionRule == ALL_PREV)
            {
                previousChoice = s_allPrev;
                versionLabel = null;
                numRetainedVersions = 0;
            } else if (versionRule == ALL_RETAIN)
            {
                previousChoice = s_allRetain;
                versionLabel = null;
            } else if (versionRule == ONLY_THIS)
            {
                previousChoice = s_onlyThis;
                numRetainedVersions = 0;
            } else if (versionRule == ALL_PRIOR)
            {
                previousChoice = s_allPrior;
                numRetainedVersions = 0;
            } else if (versionRule == PRIOR_SPEC)
            {
                previousChoice = s_priorSpec;
            }
        } else
        {
            previousChoice = null;
            versionLabel = null;
            numRetainedVersions = 0;
        }
        // All four arguments are written on every call, so a label or count left over from an
        // earlier rule never survives a change of rule.
        setBoolean(s_previousFlagParam, isEnable);
        setString(s_whichPreviousParam, previousChoice);
        setString(s_specPrevLabelParam, versionLabel);
        setInt(s_retainNumParam, numRetainedVersions);
    }

    /**
     * Gets the previous versions rule, one of the following:
     *<ul>
     *<li> DISABLED = -1
     *<li> ALL_PREV = 0
     *<li> ALL_RETAIN = 1
     *<li> ONLY_THIS = 2
     *<li> ALL_PRIOR = 3
     *<li> PRIOR_SPEC = 4
     *</ul>
     *
     * @exception DfException 
     */    
    public int getPreviousVersionRule()
                    throws DfException
    {
        // When the flag is off, this returns DISABLED whatever choice is still stored.
        int retval = DISABLED;

        boolean isIncludePrev = getBoolean(s_previousFlagParam);
        if (isIncludePrev)
        {
            String previousVersionRule = getString(s_whichPreviousParam);
			if (previousVersionRule.equals(s_allPrev))
			{
					retval = ALL_PREV;
			} 
			else if (previousVersionRule.equals(s_allRetain))
			{
					retval = ALL_RETAIN;
			} 
			else if (previousVersionRule.equals(s_onlyThis))
			{
					retval = ONLY_THIS;
			} 
			else if (previousVersionRule.equals(s_allPrior))
			{
					retval = ALL_PRIOR;
			} 
			else if (previousVersionRule.equals(s_priorSpec))
			{
					retval = PRIOR_SPEC;
			}
        }
        return retval;
    }

    /**
     * Gets the version label upon which the previous versions are migrated.
     *
     * @exception DfException 
     */    
    public String getVersionLabelInRule()
                    throws DfException
    {
        return getString(s_specPrevLabelParam);
    }

    /**
     * Gets the number of versions to retain after documents have been migrated.
     *
     * @exception DfException 
     */    
    public int getNumRetainedVersions()
                    throws DfException
    {
        return getInt(s_retainNumParam);
    }

    /**
     * Selects documents based on the result set of a saved query object.
     * <br>
     * <br>
     * Enabling this disables the location, age, attribute and version selections.
     *
     * @exception DfException 
     */    
    public void setSelectByQueryObject(boolean isEnable, IDfId qryObjectId)
                    throws DfException
    {
        // The flag is written before the other selections are cleared. Each of those disable calls
        // below skips its own call back into this method, so there is no recursion.
        setBoolean(s_useQryobjectFlagParam, isEnable);
        if (isEnable) {
            // Query-object selection excludes the location, age, attribute, version and
            // all-versions selections, so all of them are switched off and their values blanked.
            setSelectByLocation(false, null, false);
            setSelectByAge(false, 0, 0, 0);
            setSelectByAttributes(false, null, 0, null);
            setSelectByVersion(false, null);
            setSearchAllVersions(false);
            // If the lookup yields null, the stored name and id are left as they were, while the
            // flag above is already set to true.
            IDfSysObject qryObject = (IDfSysObject) getSession().getObject(qryObjectId);
            if (qryObject != null) {
                setString(s_qryObjectNameParam, qryObject.getObjectName());
                setId(s_qryObjectIdParam, qryObjectId);
            }
        } else
        {
            setString(s_qryObjectNameParam, null);
            // The id is written with setId when enabling but cleared as a string. getQueryObjectId
            // reads it back as a string for that reason.
            setString(s_qryObjectIdParam, null);
        }
    }

    /**
     * Return true if to use query object. 
     *
     * @exception DfException 
     */    
    public boolean isSelectByQueryObject()
                    throws DfException
    {
        return getBoolean(s_useQryobjectFlagParam);
    }

    /**
     * Gets the query object ID.
     *
     * @exception DfException 
     */    
    public IDfId getQueryObjectId()
                    throws DfException
    {
        IDfId retval = null;
        String id = getString(s_qryObjectIdParam);
        // A null stored id gives a null result rather than an IDfId.
        if (id != null) 
        {
            retval = new DfId(id);
        }
        return retval;
    }

    /**
     * Selects documents that are located in a specific folder or cabinet.
     *
     * @exception DfException 
     */    
    public void setSelectByLocation(boolean isEnable, String location, boolean isDescendFlag)
                    throws DfException
    {
        if (isEnable) 
        {
            // Location selection cannot coexist with a query object, so enabling it turns the
            // query object off. The disabling call does not call back here.
            setSelectByQueryObject(false, null);
        } else
        {
            // When disabled, the folder and descend flag are blanked so no stale location is kept.
            location = null;
            isDescendFlag = false;
        }
        setBoolean(s_locationFlagParam, isEnable);
        setString(s_folderLocationParam, location);
        setBoolean(s_useDescendFlagParam, isDescendFlag);
    }

    /**
     * Return true if to select by locations.
     *
     * @exception DfException 
     */    
    public boolean isSelectByLocation()
                    throws DfException
    {
        return getBoolean(s_locationFlagParam);
    }

    /**
     * Gets the locations upon which the job selects objects.
     *
     * @exception DfException 
     */    
    public String getFolderLocation()
                    throws DfException
    {
        return getString(s_folderLocationParam);
    }

    /**
     * Examines the current level only or all descend levels in the folder hierarchy.
     * <br> 
     * If set to true, the search descends recursively.
     *
     * @exception DfException 
     */    
    public boolean isDescend()
                    throws DfException
    {
        return getBoolean(s_useDescendFlagParam);
    }

    /**
     * Selects documents based on their age. Age is defined by the value supplied for the date_value argument.
     *
     * @exception DfException 
     */    
    public void setSelectByAge(boolean isEnable, int date_value, int days_type, int date_type)
                    throws DfException
    {
        // These stay null when disabled, which clears the unit and criteria arguments on write.
        String datePart = null;
        String ageCriteria = null;
        if (isEnable) {
            // The query object is switched off before the checks below. An invalid unit or
            // criteria still throws, but only after that switch has already happened.
            setSelectByQueryObject(false, null);
            if (days_type < DAY || days_type > YEAR) {
                throw new DfException(513, "date_part", null, null);
            }
            if (date_type < CREATION || date_type > ACCESS) {
                throw new DfException(513, "age_criteria", null, null);
            }
            
			if (days_type == DAY)
			{
					 datePart = s_days;
			} 
			else if (days_type == WEEK)
			{
					 datePart = s_weeks;
			} 
			else if (days_type == MONTH)
			{
					 datePart = s_months;
			} 
			else if (days_type == YEAR)
			{
					 datePart = s_years;
			}
            if (date_type == CREATION)
            {
				ageCriteria = s_creation;
			} 
			else if (date_type == MODIFY)
			{
					ageCriteria = s_modify;
			} 
			else if (date_type == ACCESS)
			{
					ageCriteria = s_access;
			}
        } else
        {
            // When disabled, the age amount is reset to 0. When enabled, it is stored as given
            // with no range check.
            date_value = 0;
        }
        // All four age arguments are written together, so they always describe a single setting.
        setBoolean(s_ageFlagParam, isEnable);
        setInt(s_dateValueParam, date_value);
        setString(s_datePartParam, datePart);
        setString(s_ageCriteriaParam, ageCriteria);
    }

    /**
     * Return true if to select by age. 
     *
     * @exception DfException 
     */   
    public boolean isSelectByAge()
                    throws DfException
    {
        return getBoolean(s_ageFlagParam);
    }

    /**
     * Gets the number of days/weeks/months/years older to select documents for migration.
     *
     * @exception DfException 
     */    
    public int getNumOfOldDocuments()
                    throws DfException
    {
        return getInt(s_dateValueParam);
    }

    /**
     * Gets the unit(day/week/month/year) to select documents for migration.
     *
     * @exception DfException 
     */    
    public int getTimeOfOldDocuments()
                    throws DfException
    {
        // This returns -1 when the stored unit matches none of the four phrases.
        int retval = -1;
        String datePart = getString(s_datePartParam);
        if (datePart.equals(s_days))
        {
            retval = DAY;
        } else if (datePart.equals(s_weeks))
        {
            retval = WEEK;
        } else if (datePart.equals(s_months))
        {
            retval = MONTH;
        } else if (datePart.equals(s_years))
        {
            retval = YEAR;
        }
        return retval;
    }

    /**
     * Gets the age criteria.
     *
     * @exception DfException 
     */    
    public int getAgeCriteria()
                    throws DfException
    {
        // This returns -1 when the stored criteria matches none of the three phrases.
        int retval = -1;
        String criteria = getString(s_ageCriteriaParam);
        if (criteria.equals(s_creation))
        {
            retval = CREATION;
        } else if (criteria.equals(s_modify))
        {
            retval = MODIFY;
        } else if (criteria.equals(s_access))
        {
            retval = ACCESS;
        }
        return retval;
    }

    /**
     * Selects documents based on their attribute values.
     *
     * @exception DfException 
     */    
    public void setSelectByAttributes(boolean isEnable, String attrName, int compareOperator, String attrValue)
                    throws DfException
    {
        String attributeDescription = null;
        if (isEnable)
        {
            // As with age selection, the query object is already off by the time the operator
            // check below can throw.
            setSelectByQueryObject(false, null);
            if (compareOperator < BEGIN_WITH || compareOperator > END_WITH)
            {
                throw new DfException(513, "attrib_verb", null, null);
            }
			if (compareOperator == BEGIN_WITH)
			{
					attributeDescription = s_beginsWith;
			} 
			else if (compareOperator == CONTAIN)
			{
					attributeDescription = s_contains;
			} 
			else if (compareOperator == NOT_CONTAIN)
			{
					attributeDescription = s_doesNotContain;
			} 
			else if (compareOperator == END_WITH)
			{
					attributeDescription = s_endsWith;
			} 
			else if (compareOperator == GREATER_THAN)
			{
					attributeDescription = s_greaterThan;
			} 
			else if (compareOperator == GREATER_THAN_OR_EQUAL)
			{
					attributeDescription = s_greaterThanOrEqual;
			} 
			else if (compareOperator == IS)
			{
					attributeDescription = s_is;
			} 
			else if (compareOperator == IS_NOT)
			{
					attributeDescription = s_isNot;
			} 
			else if (compareOperator == LESS_THAN)
			{
					attributeDescription = s_lessThan;
			} 
			else if (compareOperator == LESS_THAN_OR_EQUAL)
			{
					attributeDescription = s_lessThanOrEqual;
			}
        } else
        {
            // When disabled, the name, operator and value are all blanked, so a later read of the
            // operator finds no phrase.
            attrName = null;
            attributeDescription = null;
            attrValue = null;
        }
        // The flag and all three attribute arguments are written on every call, so they stay
        // consistent with one another.
        setBoolean(s_attribFlagParam, isEnable);
        setString(s_attribNameParam, attrName);
        setString(s_attribVerbParam, attributeDescription);
        setString(s_attribValueParam, attrValue);
    }

    /**
     * Return true if to select by attributes. 
     *
     * @exception DfException 
     */    
    public boolean isSelectByAttributes()
                    throws DfException
    {
        return getBoolean(s_attribFlagParam);
    }

    /**
     * Gets the attribute name upon which the job selects objects.
     *
     * @exception DfException 
     */    
    public String getAttributeName()
                    throws DfException
    {
        return getString(s_attribNameParam);
    }

    /**
     * Gets the compare operator upon which the job selects objects.
     *
     * @exception DfException 
     */    
    public int getCompareOperator()
                    throws DfException
    {
        // This returns -1 when the stored phrase matches none of the known operators.
        int retval = -1;
        String method = getString(s_attribVerbParam);
        // Each comparison here must use the same constant the setter stored for that code, or the
        // round trip yields a different operator.
        if (method.equals(s_beginsWith))
        {
            retval = BEGIN_WITH;
        } else if (method.equals(s_contains))
        {
            retval = CONTAIN;
        } else if (method.equals(s_doesNotContain))
        {
            retval = NOT_CONTAIN;
        } else if (method.equals(s_endsWith))
        {
            retval = END_WITH;
        } else if (method.equals(s_greaterThan))
        {
            retval = GREATER_THAN;
        } else if (method.equals(s_greaterThanOrEqual))
        {
            retval = GREATER_THAN_OR_EQUAL;
        } else if (method.equals(s_is))
        {
            retval = IS;
        } else if (method.equals(s_isNot))
        {
            retval = IS_NOT;
        } else if (method.equals(s_lessThan))
        {
            retval = LESS_THAN;
        } else if (method.equals(s_lessThanOrEqual))
        {
            retval = LESS_THAN_OR_EQUAL;
        }
        return retval;
    }

    /**
     * Gets the value of the attribute upon which the job selects objects.
     *
     * @exception DfException 
     */    
    public String getAttributeValue()
                    throws DfException
    {
        return getString(s_attribValueParam);
    }

    /**
     * Selects documents that have a particular version label, for example, 1.0.
     *
     * @exception DfException 
     */    
    public void setSelectByVersion(boolean isEnable, String versionLabel)
                    throws DfException
    {
        if (isEnable) 
        {
            // Version-label selection cannot coexist with a query object. Disabling it leaves the
            // query-object setting untouched.
            setSelectByQueryObject(false, null);
        } else
        {
            versionLabel = null;
        }
        setBoolean(s_versionFlagParam, isEnable);
        setString(s_versionLabelParam, versionLabel);
    }

    /**
     * Return true if to select by version label. 
     *
     * @exception DfException 
     */    
    public boolean isSelectByVersion()
                    throws DfException
    {
        return getBoolean(s_versionFlagParam);
    }  

    /**
     * Gets the version label of the document upon which the job selects objects.
     *
     * @exception DfException 
     */    
    public String getDocumentVersionLabel()
                    throws DfException
    {
        return getString(s_versionLabelParam);
    }

    /**
     * Includes all versions in the migration set.
     *
     * @exception DfException 
     */    
    public void setSearchAllVersions(boolean isEnable)
                    throws DfException
    {
        // Only enabling touches the query object. Disabling all versions leaves it as it was.
        if (isEnable) {
            setSelectByQueryObject(false, null);
        }
        setBoolean(s_includeAllVersionsParam, isEnable);
    }

    /**
     * Return true if to search all occurrences of a document version. 
     *
     * @exception DfException 
     */  
    public boolean isSearchAllVersions()
                    throws DfException
    {
        return getBoolean(s_includeAllVersionsParam);
    }

    /**
     * Sets the object type to migrate.
     *
     * @exception DfException 
     */  
    public void setObjectTypeToMigrate(String typeName)
                    throws DfException
    {
        setString(s_targetTypeParam, typeName);
    }

    /**
     * Gets the object type to migrate.
     *
     * @exception DfException 
     */  
    public String getObjectTypeToMigrate()
                    throws DfException
    {
        return getString(s_targetTypeParam);
    }

    /**
     * Sets the storage area to which to store documents resulting from the migration rule.
     *
     * @exception DfException 
     */  
    public void setFilestoreDestination(String storeName)
                    throws DfException
    {
        setString(s_targetStoreParam, storeName);
    }

    /**
     * Gets the storage area to which to store documents resulting from the migration rule.
     *
     * @exception DfException 
     */  
    public String getFilestoreDestination()
                    throws DfException
    {
        return getString(s_targetStoreParam);
    }

    /**
     * Excludes already migrated objects when the migration job runs.
     *
     * @exception DfException 
     */  
    public void excludeMigratedObjects(boolean isExclude)
                    throws DfException
    {
        // The argument is named "on_secondary_flag". Excluding migrated objects is expressed
        // through that stored flag.
        setBoolean(s_onSecondaryFlagParam, isExclude);
    }

    /**
     * Return  true if excluding already migrated objects when the migration job runs.
     *
     * @exception DfException 
     */      
    public boolean isExcludeMigratedObjects()
                    throws DfException
    {
        return getBoolean(s_onSecondaryFlagParam);
    }

    /**
     * Includes VDM components in the migration job.
     * <br>
     * <br>
     * Disabling this also disables the assembly version label.
     *
     * @exception DfException 
     */  
    public void includeVDMComponents(boolean include)
                    throws DfException
    {
        // An assembly label only applies with VDM components, so turning them off also clears the
        // assembly flag and label. Turning them on leaves the assembly setting as it was.
        if (!include) {
            setIncludeAssemblyVersionLabel(false, null);
        }
        setBoolean(s_useVDMOnlyParam, include);
    }

    /**
     * Return true if VDM components included in the migration job.
     *
     * @exception DfException 
     */  
    public boolean isIncludeVDMComponents()
                    throws DfException
    {
        return getBoolean(s_useVDMOnlyParam);
    }

    /**
     * Includes an assembly version label in the migration job.
     * <br>
     * <br>
     * This argument value identifies the version label of the containing assembly.
     *
     * @exception DfException 
     */  
    public void setIncludeAssemblyVersionLabel(boolean isEnable, String versionLabel)
                    throws DfException
    {
        // The flag is stored as given before the label is written. A disabled rule always ends
        // with a null label.
        setBoolean(s_assemblyFlagParam, isEnable);
        if (!isEnable)
        {
            versionLabel = null;
        }
        setString(s_assemblyVersionParam, versionLabel);
    }

    /**
     * Return true if an assembly version label included in the migration job.
     *
     * @exception DfException 
     */    
    public boolean isIncludeAssemblyVersionLabel()
                    throws DfException
    {
        return getBoolean(s_assemblyFlagParam);
    }

    /**
     * Gets the assembly version label.
     *
     * @exception DfException 
     */  
    public String getAssemblyVersionLabel()
                    throws DfException
    {
        return getString(s_assemblyVersionParam);
    }

    /**
     * Specify what content to migrate.
     * 
     * @param migrate_primary_content whether to migrate primary content
     * @param migrate_annotation_content whether to migrate annotation content
     * @param migrate_rendition_content whether to migrate rendition content
     * @exception DfException 
     */
    public void setMigrateFormat(boolean migrate_primary_content, 
    						boolean migrate_annotation_content,
    						boolean migrate_rendition_content)
                        throws DfException
    {
        // All three content flags are written on every call, so passing false for one turns that
        // content off rather than leaving it unchanged.
        setBoolean(s_primaryFormatFlagParam, migrate_primary_content);
        setBoolean(s_annotationFlagParam, migrate_annotation_content);
        setBoolean(s_renditionFlagParam, migrate_rendition_content);
    }

	/**
	 * Is migrating primary content.
	 * 
	 * @return boolean value
	 * @exception DfException 
	 */
	public boolean isMigratePrimaryFormat()
					throws DfException
	{
	    return getBoolean(s_primaryFormatFlagParam);
	}

	/**
	 * Is migrating Annotation content.
	 * 
	 * @return boolean value
	 * @exception DfException 
	 */
	public boolean isMigrateAnnotation()
					throws DfException
	{
	    return getBoolean(s_annotationFlagParam);
	}
	
	  /**
  	 * Is migrating rendition content.
  	 * 
  	 * @return boolean value
  	 * @exception DfException 
  	 */
    public boolean isMigrateRenditions()
                    throws DfException
    {
        return getBoolean(s_renditionFlagParam);
	}

	/**
	 * Sets whether the job runs in test mode only.
	 * 
	 * @param isEnable test mode
	 * @exception DfException 
	 */
	public void setTestOnly(boolean isEnable)
                    throws DfException
    {
        setBoolean(s_testModeOnlyParam, isEnable);
    }

    /**
     * Return true if the job runs in test mode only.
     *
     * @exception DfException 
     */
    public boolean isTestOnly()
                    throws DfException
    {
        return getBoolean(s_testModeOnlyParam);
    }

    /**
     * Saves the migration rule entry to the repository.
     *
     * @exception DfException 
     */
    @Override
    public void save()
                    throws DfException
    {
        // The method name is forced to dm_Migration on every save, before the base save, so a
        // saved rule always runs the migration method whatever was set on it earlier.
        setMethodName(s_dmMigration);
        super.save();
    }
}
