package com.seldevia.admin.object;

import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.IDfAdminException;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfObject;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfProperties;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DfTypeEx extends DfObject implements IDfTypeEx
{  
   private IDfSession   m_session = null;
   private IDfProperties   m_properties = new DfProperties();
   private Hashtable    m_attributeTable = null;
   private Vector       m_dropAttributeList = new Vector();
   private int          m_attributeIndex   = 1;   //Used to generate default attribute names 
   private int          m_inheritedAttributesCount   = 0; 
   private String       m_materialize = null;
   private String       m_fulltext = null;
   private boolean      m_isPartitioned = false;
   
   
   public static final String s_nameParam = "name";
   public static final String s_superTypeParam = "super_name";
   public static final String s_defaultStorageParam = "default_storage";
   public static final String s_aclNameParam = "acl_name";
   public static final String s_aclDomainParam = "acl_domain";
   public static final String s_defaultGroupParam ="default_group";
   public static final String s_typeCategory ="type_category";
   public static final String s_sharedParentName ="shared_parent_name";
   public static final String s_TypeFeatures ="i_type_features";
   public static final String s_attrNameParam = "attr_name";
   public static final String s_attrLengthParam = "attr_length";
   public static final String s_attrRepeatingParam = "attr_repeating";
   public static final String s_attrTypeParam = "attr_type";
   public static final String s_inherited = "inherited";
   public static final String s_isFTIndexModified = "isFTIndexModified";
   public static final String s_ftIndex = "ftIndex";
   
   //strings needed to generate queries
   private static final String s_repeating      = " REPEATING ";
   private static final String s_string         = " STRING(%1) ";
   private static final String s_int            = " Integer ";
   private static final String s_boolean        = " Boolean ";
   private static final String s_time           = " Time ";
   private static final String s_double         = " Double ";
   private static final String s_id             = " ID ";
   private static final String s_name           = "name";
   private static final String s_startPos       = "start_pos";
   private static final String s_attrCount      = "attr_count";
   private static final String s_ivstamp        = "i_vstamp";
   private static final String s_isreplica      = "i_is_replica";
   private static final String s_isNew          = "isNew";       
   private static final String s_isModified     = "isModified";
   private static final String s_dmDocument     = "dm_document";
   private static final String s_null           = "NULL";      
   private static final String s_attributeName  = "attribute%1";
   private static final String s_set            = " SET ";
   private static final String s_defaultStorage = "DEFAULT STORAGE";
   private static final String s_defaultACL     = "DEFAULT ACL";
   private static final String s_defaultGroup   = "DEFAULT GROUP";
   private static final String s_ftIndexAttrs   = "ftindex_attrs";
   private static final String s_isReplica      = "i_is_replica";
   private static final String s_vstamp         = "i_vstamp";
   
   public static final String STANDARD_VALUE = "0";
   public static final String ASPECT_VALUE = "1";
   public static final String SHAREABLE_VALUE = "2";
   public static final String LIGHT_WEIGHT_VALUE = "4";
   
   private boolean is53AboveDocbase = false;
   
   /**
    * Initializes the type object.
    * If objectId identifies an existing type, its properties are loaded;
    * otherwise a new type with dm_document as super type is prepared.
    * @param session
    * @param objectId
    * @throws DfException
    */
   public void initialize(IDfSession session, IDfId objectId)
   throws DfException
   {
      // initialize()...called after the object has been created.
      m_session = session;
      
      String serverVersion = session.getServerVersion();
      String baseVersion = serverVersion.substring(0,3);
    
   
      Float nServerVersion = new Float(baseVersion);
         
      if(nServerVersion.compareTo(new Float(6.0))>=0)
      {
    
      
         is53AboveDocbase = true;
           
      }
      
      if(objectId != null && !objectId.isNull())
      {
         m_properties.putBoolean(s_isNew, false);
         IDfTypedObject type = m_session.getObject(objectId);
         m_properties.putString(s_name, type.getString(s_name));        
      }
      else
      {
         //this is a new object
         m_properties.putBoolean(s_isNew, true);
         m_properties.putString(s_name, "");
         m_properties.putString(s_superTypeParam, s_dmDocument);
         m_properties.putString(s_defaultGroupParam, "");
      }
      getProperties();

      
      m_properties.putBoolean(s_isModified, false);
   }

   /**
    * 
    * @return the name of the type as a <code>String</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public String getName() throws DfException
   {
   
      String retval;
      retval = (String)m_properties.get(s_name);
      return retval;
   }
   
   
   /**
    * Sets the name of the type.
    * @param name
    * @throws DfException
    */
   
   public void setName(String name) throws DfException
   {
      if(!m_properties.getBoolean(s_isNew))
      {
         throw new DfAdminException(IDfAdminException.DM_TYPE_ALREADY_SAVED, s_name, m_properties.getString(s_name),null);
      }
      if(!name.equals(getString(s_nameParam)))
      {
         
         //set the new name.
         setString(s_name, name);
         if(m_attributeTable != null)
         {
            for(Enumeration allAttributes = m_attributeTable.elements(); allAttributes.hasMoreElements(); ) 
            {
               IDfAttribute attribute = (IDfAttribute) (allAttributes.nextElement());
            }
         }
      }
   }
   
   /**
    * 
    * @return super type name
    */
   
   public String getSuperType() throws DfException
   {
      String retval = getString(s_superTypeParam);
      return retval;
   }
   
   
   /**
    * 
    * @param superType
    * @throws DfException
    */
   
   public void setSuperType(String superType) throws DfException
   {
      if(!m_properties.getBoolean(s_isNew))
      {
         throw new DfAdminException(IDfAdminException.DM_TYPE_ALREADY_SAVED, "super type", m_properties.getString(s_name),null);
      }
      if(superType == null)
      {
         superType = s_null;
      }
      setString(s_superTypeParam,superType); 
      
      //Reset the attributes.
      getProperties();
      if(m_attributeTable != null)
      {
         Enumeration allAttributes = m_attributeTable.elements();
         while(allAttributes.hasMoreElements())
         {
            IDfAttribute attribute = (IDfAttribute)(allAttributes.nextElement());
            //Remove all attributes that have been inherited.
            if(attribute != null && !attribute.isNew() && attribute.isInherited())
            {

               m_attributeTable.remove(attribute.getName());
               m_inheritedAttributesCount--;
            }
         }
         
         loadAttributes(superType, true);
      }

   }
   
   /**
    * 
    * @return the default storage area
    * @throws DfException
    */
   
   public String getDefaultStorage() throws DfException
   {
      String retval = getString(s_defaultStorageParam);
      return retval;  
   }

   
   /**
    * 
    * @param defaultStorage
    * @throws DfException
    */
   
   public void setDefaultStorage(String defaultStorage) throws DfException
   {
      setString(s_defaultStorageParam, defaultStorage);
      
   }
   
   
   /**
    * 
    * @return the default group
    * @throws DfException
    */
   
   public String getDefaultGroup() throws DfException
   {
      String retval = getString(s_defaultGroupParam);
      return retval;
   }
   
   
   /**
    * 
    * @param defaultGroup
    * @throws DfException
    */
   
   public void setDefaultGroup(String defaultGroup) throws DfException
   {
      setString(s_defaultGroupParam, defaultGroup);
   }
   
   
   /**
    * 
    * @return default ACL name
    * @throws DfException
    */
   
   public String getACLName() throws DfException
   {
      String retval = getString(s_aclNameParam);
      return retval;
   }
   
   
   /**
    * 
    * @return the default ACL domain
    * @throws DfException
    */
   
   public String getACLDomain() throws DfException
   {
      String retval = getString(s_aclDomainParam);
      return retval;
   }
   
 
   /**
    * Returns the type category of this type
    * 
    * @return
    * @throws DfException
    */
   public String getTypeCategory() throws DfException
   {
         String retVal = getString(s_typeCategory);
         return retVal;
   }
   
   /**
    * Sets the type category of this type
    * @param category
    * @throws DfException
    */
   public void setTypeCategory(String category) throws DfException
   {
      setString(s_typeCategory,category);
   }
   
   /**
    * Returns the shared parent of this type category
    * @return
    * @throws DfException
    */
   public String getSharedParentName() throws DfException
   {
      String retVal = getString(s_sharedParentName);
      return retVal;
   }
   
   /**
    * Set shared parent of this type.
    * @param name
    * @throws DfException
    */
   public void setSharedParentName(String name) throws DfException
   {
      setString(s_sharedParentName,name);
   }
   
   public String getMaterialize() throws DfException{
	   return m_materialize;
   }
   
   public void setMaterialize(String materialize) throws DfException{
	   m_materialize = materialize;
   }
   
   public String getFulltext() throws DfException{
	   return m_fulltext;
	   
   }
   
   public void setFulltext(String fullText) throws DfException{
	   m_fulltext = fullText;
   }
  
   /**
    * 
    * @param aclName
    * @param aclDomain
    * @throws DfException
    */
   
   public void setDefaultACL(String aclName, String aclDomain) throws DfException
   {
      setString(s_aclNameParam, aclName);
      setString(s_aclDomainParam, aclDomain);
   }

   
   /**
    * 
    * @param attributeName
    * @return the attribute with the given name.
    * @throws DfException
    */
   
   public IDfAttribute getAttribute(String attributeName) throws DfException
   {
      IDfAttribute retval = null;
      getAttributeTable();
      if(isAttributeInType(attributeName))
      {
         retval = (IDfAttribute)(m_attributeTable.get(attributeName));
      }
      return retval;
   }
   
   /**
    * Returns an Enumeration object that contains all the attributes of
    * this type and its super types.
    * @return Enumeration object
    * @throws DfException
    */
   
   public Enumeration getAllAttributes() throws DfException
   {
      Enumeration retval = null;
      getAttributeTable();
      retval = m_attributeTable.elements();
      return retval;
   }
   
   /**
    * Sets whether a new standard type is created as partitionable.
    * @param isPartitionable
    */
   
   public void setPartitionable(boolean isPartitionable)
   {
      m_isPartitioned = isPartitionable;
   }
   
   /**
    * 
    * @param attributeName
    * @return true if an attribute with the given name exists.
    * @throws DfException
    */
                                                  
   public boolean isAttributeInType(String attributeName) throws DfException
   {
      boolean retval = false;
      getAttributeTable();
      retval = m_attributeTable.containsKey(attributeName);
      return retval;
   }
   
   
   /**
    * 
    * @return the number of attributes in this type and its super types.
    * @throws DfException
    */
   
   public int getAttributesCount() throws DfException
   {
      int retval = 0;
      getAttributeTable();
      retval = m_attributeTable.size();
      return retval;
   }
   
   
   /**
    * 
    * @return the number of inherited attributes in this type.
    * @throws DfException
    */
   
   public int getInheritedAttributesCount() throws DfException
   {
      int retval = 0;
      getAttributeTable();
      retval = m_inheritedAttributesCount;
      return retval;        
   }
   
   
   /**
    * 
    * @return a newely created attribute.
    * @throws DfException
    */
   
   public IDfAttribute newAttribute() throws DfException
   {
      //get the variable name to be used for this attribute.
      String attributeName = getUniqueAttributeName();
      IDfAttribute retval = new DfAttribute(m_session, attributeName);
      //put on the HashTable
      m_attributeTable.put(attributeName, retval);
      return retval;
   }
   
   /**
    * 
    * @param attributeName name of the attribute to be deleted.
    * @throws DfException
    */
   
   public void dropAttribute(String attributeName) throws DfException
   {
      IDfAttribute attribute = getAttribute(attributeName);
      if(attribute == null && !m_dropAttributeList.contains(attributeName))
      {
         throw new DfAdminException(IDfAdminException.DM_ATTRIBUTE_NOT_EXISTS, attributeName, m_properties.getString(s_name),null);
      }
      if(attribute == null)
      {
         //already dropped.
         return;
      }
      if(attribute.isInherited())
      {
         throw new DfAdminException(IDfAdminException.DM_DROP_INHERITED_ATTR, attributeName, m_properties.getString(s_name),null);
      }
      if(!attribute.isNew())
      {
         //this is an existing attribute.
         m_dropAttributeList.addElement(attributeName);
      }
      m_attributeTable.remove(attributeName);
   }
   
   
   /**
    * Perform save to both dm_type and dmi_type_info. If something goes
    * wrong an exception must be thrown.
    * @throws DfException
    */
   
   public void save() throws DfException
   {
      IDfCollection collection = null;
	  try {
      //First create the type.
      if(m_properties.getBoolean(s_isNew))
      {
         if(is53AboveDocbase)
         {
            String typeCategory = m_properties.getString(s_typeCategory);
            if(typeCategory.equals(SHAREABLE_VALUE))
            {
               createShareableType();
            }
            else if(typeCategory.equals(LIGHT_WEIGHT_VALUE))
            {
               createLightWeightType();
            }
            else if(m_isPartitioned)
            {
               createPartitionableStandardType();
            }
            else
            {
               createStandardType();  
            }
         }
         else
         {
            createStandardType(); 
         }
      }
      //Now set the default group, default ACL and default storage area.
      if(m_properties.getBoolean(s_isModified))
      {
         StringBuffer alterTypeQuery = new StringBuffer(512);
         alterTypeQuery.append("ALTER TYPE ");
         alterTypeQuery.append(m_properties.getString(s_name));
         alterTypeQuery.append(s_set);
         alterTypeQuery.append(s_defaultGroup);
         alterTypeQuery.append(" = ");
         alterTypeQuery.append(generateStringQuery(s_defaultGroupParam));
         alterTypeQuery.append(" PUBLISH");
         
         IDfQuery query = new DfQuery();
         query.setDQL(alterTypeQuery.toString());
         collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
         collection.close();
         collection = null;                    
         
         alterTypeQuery = new StringBuffer(512);
         alterTypeQuery.append("ALTER TYPE ");
         alterTypeQuery.append(m_properties.getString(s_name));
         alterTypeQuery.append(s_set);
         alterTypeQuery.append(s_defaultACL);
         alterTypeQuery.append(" = ");
         alterTypeQuery.append(generateStringQuery(s_aclNameParam));
         if(m_properties.getString(s_aclNameParam)!=null && m_properties.getString(s_aclNameParam).length()>0)
         {
            alterTypeQuery.append(" IN ");
            alterTypeQuery.append(generateStringQuery(s_aclDomainParam));
         }
         alterTypeQuery.append(" PUBLISH");
         
         
         query = new DfQuery();
         query.setDQL(alterTypeQuery.toString());
         collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
         collection.close();
         collection = null;
         
         alterTypeQuery = new StringBuffer(512);
         alterTypeQuery.append("ALTER TYPE ");
         alterTypeQuery.append(m_properties.getString(s_name));
         alterTypeQuery.append(s_set);
         alterTypeQuery.append(s_defaultStorage);
         alterTypeQuery.append(" ");
         String storage = m_properties.getString(s_defaultStorageParam);
         if (storage == null || storage.length() == 0)
         {
            alterTypeQuery.append(s_null);
         }
         else
         {
            alterTypeQuery.append("'").append(DfUtil.escapeQuotedString(storage)).append("'");
         }
         alterTypeQuery.append(" PUBLISH");                
         
         query = new DfQuery();
         query.setDQL(alterTypeQuery.toString());
         collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
         collection.close();
         collection = null;
         m_properties.putBoolean(s_isModified, false);
      }
      
      //now drop the attributes.
      int count = m_dropAttributeList.size();
      if(count > 0)
      {         
         StringBuffer dropQuery = new StringBuffer(512);
         dropQuery.append("alter type ");
         dropQuery.append(m_properties.getString(s_name));
         dropQuery.append(" DROP ");
         for(int i=0;i<count;i++)
         {
            if(i>0)
            {
               dropQuery.append(", ");
            }
            dropQuery.append(m_dropAttributeList.elementAt(i));
         } 
         dropQuery.append(" PUBLISH");
      
         IDfQuery query = new DfQuery();
         query.setDQL(dropQuery.toString());
         collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
         collection.close();
         collection = null;
         m_dropAttributeList.removeAllElements();
      }
      
      //Now add/modify attributes.
      if(m_attributeTable != null)
      {
         Enumeration attributeList = m_attributeTable.elements();
         while(attributeList.hasMoreElements())
         {
            IDfAttribute attribute = (IDfAttribute)attributeList.nextElement();
            if(attribute != null)
            {
               if(attribute.isNew())
               {
                  runAddAttributeQuery(attribute);
               }
               if(attribute.isModified())
               {
                  runModifyAttributeQuery(attribute);
               }
            }
         }
      
         //Now, that all the attributes are added/modified, see if any of them need to be ft enabled.
         Enumeration ftAttributeList = m_attributeTable.elements();
         StringBuffer addFtIndex = null;
         StringBuffer removeFtIndex = null;
         boolean isAddFtIndex = false;
         int addFTIndexCount = 0;
         int removeFtIndexCount = 0;
         while(ftAttributeList.hasMoreElements())
         {
            IDfAttribute attribute = (IDfAttribute)ftAttributeList.nextElement();
            if(attribute != null )
            {
               if(attribute.isFTIndexModified())
               {
                  StringBuffer queryString = null;
                  isAddFtIndex = false;
                  if(attribute.isFTIndexed())
                  {
                     queryString = addFtIndex;
                     isAddFtIndex = true;
                  }
                  else
                  {
                     queryString = removeFtIndex;
                  }
                  
                  if(queryString == null)
                  {
                     queryString = new StringBuffer(512);
                     queryString.append("ALTER TYPE ");
                     queryString.append(m_properties.getString(s_name));
                     if(isAddFtIndex)
                     {
                        queryString.append(" ADD_FTINDEX ON ");
                     }
                     else
                     {
                        queryString.append(" DROP_FTINDEX ON ");
                     }
                  }
                     
                  if(queryString != null &&
                    ((addFTIndexCount > 0 && isAddFtIndex) || (removeFtIndexCount > 0 && !isAddFtIndex)))
                  {
                     queryString.append(", ");
                  }
                  queryString.append(attribute.getName());
                  if(isAddFtIndex)
                  {
                     addFTIndexCount++;
                     addFtIndex = queryString;
                  }
                  else
                  {
                     removeFtIndexCount++;
                     removeFtIndex = queryString;
                  }
               }
            }
         }   
         if(addFtIndex != null)
         {
            IDfQuery query = new DfQuery();
            query.setDQL(addFtIndex.toString());
            collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
            collection.close();
            collection = null;            
         }
         if(removeFtIndex != null)
         {
            IDfQuery query = new DfQuery();
            query.setDQL(removeFtIndex.toString());
            collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
            collection.close();
            collection = null;
         }
     }
		  }
		  finally {
			  if (collection != null) {
				  collection.close();
			  }
		  }
   }
   
   /**
    * create a new basic standard type.
    * @throws DfException
    */
   
   private void createStandardType() throws DfException
   {
      StringBuffer createTypeQuery = new StringBuffer(512);                   
      createTypeQuery.append("CREATE TYPE ");
      createTypeQuery.append(m_properties.getString(s_name));
      createTypeQuery.append(" WITH SUPERTYPE ");
      String superType = m_properties.getString(s_superTypeParam);
      if(superType == null)
      {
       superType = s_null;
      }
      createTypeQuery.append(superType);
      createTypeQuery.append(" PUBLISH");
                       
      IDfQuery query = new DfQuery();
      query.setDQL(createTypeQuery.toString());
      IDfCollection collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
      if(collection.next())
      {
         m_properties.putBoolean(s_isNew, false);
      }
      collection.close();
      collection = null;   
   }
   
   private void createPartitionableStandardType() throws DfException
   {
      StringBuffer createTypeQuery = new StringBuffer(512);                   
      createTypeQuery.append("CREATE PARTITIONABLE TYPE ");
      createTypeQuery.append(m_properties.getString(s_name));
      createTypeQuery.append(" WITH SUPERTYPE ");
      String superType = m_properties.getString(s_superTypeParam);
      if(superType == null)
      {
         superType = s_null;
      }
      createTypeQuery.append(superType);
      createTypeQuery.append(" PUBLISH");
                       
      IDfQuery query = new DfQuery();
      query.setDQL(createTypeQuery.toString());
      IDfCollection collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
      if(collection.next())
      {
         m_properties.putBoolean(s_isNew, false);
      }
      collection.close();
      collection = null;   
   }
   
   /**
    * create a new basic Shareable type.
    * @throws DfException
    */
   
   private void createShareableType() throws DfException
   {
      StringBuffer createTypeQuery = new StringBuffer(512);                   
      createTypeQuery.append("CREATE SHAREABLE TYPE ");
      createTypeQuery.append(m_properties.getString(s_name));
      createTypeQuery.append(" WITH SUPERTYPE ");
      String superType = m_properties.getString(s_superTypeParam);
      if(superType == null)
      {
         superType = s_null;
      }
      createTypeQuery.append(superType);
      createTypeQuery.append(" PUBLISH");
                       
      IDfQuery query = new DfQuery();
      query.setDQL(createTypeQuery.toString());
      IDfCollection collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
      if(collection.next())
      {
         m_properties.putBoolean(s_isNew, false);
      }
      collection.close();
      collection = null;   
   }
   
   /**
    * create a new lightweight type.
    * @throws DfException
    */
   
   private void createLightWeightType() throws DfException
   {
      StringBuffer createTypeQuery = new StringBuffer(512);                   
      createTypeQuery.append("CREATE LIGHTWEIGHT TYPE ");
      createTypeQuery.append(m_properties.getString(s_name));
      createTypeQuery.append(" SHARES ");
      createTypeQuery.append(m_properties.getString(s_sharedParentName));
      createTypeQuery.append(" ");
      createTypeQuery.append(m_materialize);
      createTypeQuery.append(" ");
      createTypeQuery.append(m_fulltext);
      createTypeQuery.append(" PUBLISH");
      
      IDfQuery query = new DfQuery();
      query.setDQL(createTypeQuery.toString());
      IDfCollection collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
      if(collection.next())
      {
         m_properties.putBoolean(s_isNew, false);
      }
      collection.close();
      collection = null;
   }

   /**
    * Generates a new name of the form attributeX, where X is an incremental
    * integer. m_attributeIndex keeps track of what X currently is.
    * The starting value must be 1. attribute1 --> attribute2....
    * @throws DfException
    */
   
   public String getUniqueAttributeName() throws DfException
   {
      String[] args = new String[1];
      args[0] = DfUtil.toString(m_attributeIndex);
      String retval = DfUtil.formatString(s_attributeName, args);
      getAttributeTable();

      while (m_attributeTable.containsKey(retval))
      {
         m_attributeIndex++;
         args = new String[1];
         args[0] = DfUtil.toString(m_attributeIndex);
         retval = DfUtil.formatString(s_attributeName, args);
      }
      

      return retval;
   }
   
   /**
    * Run the 'ALTER TYPE ADD...' nq to add an attribute to an existing type.
    * @throws DfException
    */
   
   private void runAddAttributeQuery(IDfAttribute attribute) throws DfException
   {
      IDfCollection collection = null;
	  try {
      StringBuffer stringBuffer = new StringBuffer(512);
      stringBuffer.append("alter type ");
      stringBuffer.append(m_properties.getString(s_name));
      stringBuffer.append(" ADD ");
      stringBuffer.append(attribute.getName());
      stringBuffer.append(" ");
      stringBuffer.append(attribute.generateQuery());
      stringBuffer.append(" PUBLISH");
      
      IDfQuery query = new DfQuery();
      query.setDQL(stringBuffer.toString());
      collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
	  }
	  finally {
		  if (collection != null) {
			  collection.close();
		  }
	  }
	  attribute.setNew(false);
	  attribute.setModified(false);
   }  
   
   /**
    * Run the 'ALTER TYPE MODIFY...' nq to modify an attribute to an existing type.
    * @throws DfException
    */
   
   private void runModifyAttributeQuery(IDfAttribute attribute) throws DfException
   {
	  IDfCollection collection = null;
      try {
    	  StringBuffer stringBuffer = new StringBuffer(512);
	      stringBuffer.append("alter type ");
	      stringBuffer.append(m_properties.getString(s_name));
	      stringBuffer.append(" MODIFY (");
	      stringBuffer.append(attribute.getName());
	      stringBuffer.append(" ");
	      stringBuffer.append(attribute.generateQuery());
	      stringBuffer.append(") PUBLISH");
	
	      IDfQuery query = new DfQuery();
	      query.setDQL(stringBuffer.toString());
	      collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
      }
      finally {
    	  if (collection != null) {
    		  collection.close();
    	  }
      }

	  attribute.setModified(false);
   }   

   /**
    * Run a query to set the properties. For an existing type the type itself
    * is queried, for a new type its super type.
    */
   
   private void getProperties() throws DfException
   {
	  IDfCollection collection = null;
      try {
    	  String typeName = null;
	      boolean isNew = m_properties.getBoolean(s_isNew);
	      if(!isNew)
	      {
	         typeName = m_properties.getString(DfTypeEx.s_name);
	      }
	      else
	      {
	         typeName = m_properties.getString(DfTypeEx.s_superTypeParam);
	      }
	      if(typeName == null || typeName.equals(s_null) || typeName.length() == 0)
	      {
	         return;
	      }
	            
	      //Now get the properties.
	      StringBuffer stringBuffer = new StringBuffer(512);
	      stringBuffer.append("select attr_count, start_pos,");
	      stringBuffer.append("super_name,default_group,acl_domain, acl_name, ");
	      if(is53AboveDocbase)
	      {
	    	  stringBuffer.append("default_storage,type_category,shared_parent_name,i_type_features");
	      }
	      else
	      {
	    	  stringBuffer.append("default_storage");
	      }
	      stringBuffer.append(" from dm_type t, dmi_type_info i ");
	      stringBuffer.append("where i.r_object_id=t.info and t.name='");
	      stringBuffer.append(DfUtil.escapeQuotedString(typeName));
	      stringBuffer.append("'");
	            
	      IDfQuery query = new DfQuery();
	      query.setDQL(stringBuffer.toString());
	      collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
	            
	      while (collection.next())
	      {
	         if (!m_properties.getBoolean(s_isNew))
	         {
	            m_properties.putString(s_superTypeParam, collection.getString(s_superTypeParam));
	         }
	         //get the default storage
	         
	         IDfId storeId = collection.getId("default_storage");
	         String storageName="";
	         if (storeId!=null && !storeId.isNull())
	         {
	            IDfPersistentObject storage = m_session.getObject(storeId);
	            if (storage!=null) {
	               storageName = storage.getString("name");
	            }
	         }
	         m_properties.putString(s_defaultStorageParam, storageName);
	         m_properties.putString(s_aclNameParam, collection.getString(s_aclNameParam));
	         m_properties.putString(s_aclDomainParam, collection.getString(s_aclDomainParam));
	
	         if (!isNew)
	         {
	            m_properties.putString(s_defaultGroupParam, collection.getString(s_defaultGroupParam));  
	            if(is53AboveDocbase)
	            {
	               m_properties.putString(s_typeCategory, collection.getString(s_typeCategory));
	               m_properties.putString(s_sharedParentName, collection.getString(s_sharedParentName)); 
	               m_properties.putString(s_TypeFeatures, collection.getString(s_TypeFeatures)); 
	            }
	         }
	         else
	         {
	            m_properties.putString(s_defaultGroupParam, "");               
	         }
	      }
      }
      finally {
    	  if (collection != null) {
    		  collection.close();
    	  }
      }
   }
   
   
   /**
    * Loads the attributes in the attributes table.
    * If makeAllInherited is true, then set all the properties to be inherited.
    * This function is called for loading the properties and the attributes of either 
    * the existing type or the super type during the creation of a new type. 
    * 
    */
   private void loadAttributes(String typeName, boolean makeAllInherited) throws DfException
   {
      IDfCollection collection = null;
	  try {
      if(makeAllInherited)
      {  
         //get the default two attrs common to all types. Set them as inherited
         if ((typeName==null) || typeName.equals(s_null))
         {
            IDfAttribute replica = new DfAttribute(m_session, s_isReplica);
            replica.setInherited(true);
            replica.setRepeating(false);
            replica.setType(IDfType.DF_BOOLEAN);
            replica.setLength(0);
            replica.setNew(false);
            replica.setModified(false);
            replica.setFTIndexed(false);
            replica.setFTIndexModified(false);
            m_inheritedAttributesCount++;
                
            IDfAttribute vstamp = new DfAttribute(m_session, s_vstamp);
            vstamp.setInherited(true);                     
            vstamp.setRepeating(false);
            vstamp.setType(IDfType.DF_INTEGER);
            vstamp.setLength(0);
            vstamp.setNew(false);
            vstamp.setModified(false);
            vstamp.setFTIndexed(false);
            vstamp.setFTIndexModified(false);
            m_inheritedAttributesCount++;
                
            if(m_attributeTable == null)
            {
               m_attributeTable = new Hashtable();
            }
            m_attributeTable.put(s_isReplica, replica);
            m_attributeTable.put(s_vstamp, vstamp);
         
         }
                    
      }
      
      int pos = -1;
	  //only select columns that are needed.
      StringBuffer stringBuffer = new StringBuffer(512);
      stringBuffer.append("select i_position,attr_name, attr_length, attr_repeating, attr_type, ");
      stringBuffer.append(s_attrCount).append(", ");
      stringBuffer.append(s_startPos);
      stringBuffer.append(" from dm_type where name='");
      stringBuffer.append(typeName == null ? null : DfUtil.escapeQuotedString(typeName));
      stringBuffer.append("' order by i_position");
      
      IDfQuery query = new DfQuery();
      query.setDQL(stringBuffer.toString());
      
      collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
      int attributeCount = 0;
      int nonInheritedStartPos = -1;
      
      while (collection.next())
      {
         if (pos == -1)
         {
            nonInheritedStartPos = collection.getInt(s_startPos);
            attributeCount = collection.getInt(s_attrCount);
            
            pos = attributeCount;
         }
         String attributeName = collection.getString(s_attrNameParam);
         IDfAttribute attribute = new DfAttribute(m_session, attributeName);
         if (makeAllInherited ||
             (pos<=nonInheritedStartPos) ||
             attributeName.equals(s_vstamp) ||
             attributeName.equals(s_isreplica))
                                            
         {
            
            attribute.setInherited(true);
            
            m_inheritedAttributesCount++;
         }
         else
         {
            attribute.setInherited(false);
         }

         attribute.setRepeating(collection.getBoolean(s_attrRepeatingParam));
         attribute.setType(collection.getInt(s_attrTypeParam));
         attribute.setLength(collection.getInt(s_attrLengthParam));
         attribute.setNew(false);
         attribute.setModified(false);
         attribute.setFTIndexed(false);
         attribute.setFTIndexModified(false);
         if(m_attributeTable == null)
         {
            m_attributeTable = new Hashtable();
         }
         m_attributeTable.put(attributeName, attribute);
         pos--;
      }
      collection.close();
      collection = null;
                
      //now we have to figure out the attributes that are already ft indexed.
      stringBuffer = new StringBuffer(512);
      stringBuffer.append("select distinct ").append(s_ftIndexAttrs);
      stringBuffer.append(" from dmi_type_info where r_type_name in (");
      stringBuffer.append("select r_supertype from dmi_type_info where r_type_name='");
      stringBuffer.append(typeName == null ? null : DfUtil.escapeQuotedString(typeName));
      stringBuffer.append("')");
        
      
      query = new DfQuery();
      query.setDQL(stringBuffer.toString());
      collection = query.execute(m_session, IDfQuery.DF_READ_QUERY);
      while(collection.next())
      {
         String attributeName = collection.getString(s_ftIndexAttrs);
         if(attributeName != null)
         {
            IDfAttribute attribute = (IDfAttribute)m_attributeTable.get(attributeName);
            if(attribute != null)
            {
               attribute.setFTIndexed(true);
               attribute.setFTIndexModified(false);
            }
         }
      }        
      
                
      }
      finally {
    	  if (collection != null) {
    		  collection.close();
    	  }
      }
   }
        
   
   /**
    * Sets the attribute table from one of the following sources:
    * 1. If its a new type, then select the attributes of the super type as 
    *    these are the attributes for the new type also.
    * 2. If its an existing type, then it queries the attributes of the same
    *    loads the attributes and sets the inherited flag to false
    */
   
   private void getAttributeTable() throws DfException
   {
      if(m_attributeTable == null)
      {
         if(m_properties.getBoolean(s_isNew))
         {
            String superType = m_properties.getString(s_superTypeParam);
            loadAttributes(superType, true);                                                
         }
         else
         {
            loadAttributes(m_properties.getString(s_name), false);
         }
      }
   }
   
   /**
    * 
    * @param propertiesName
    * @return the query string as a <code>StringBuffer</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   private StringBuffer generateStringQuery(String propertiesName) throws DfException
   {
      String value = m_properties.getString(propertiesName);
      StringBuffer retval = new StringBuffer(512);
      if ((value == null) || (value.length() == 0))
      {
         retval.append(s_null);
      }
      else
      {
         retval.append('\'').append(DfUtil.escapeQuotedString(value)).append('\'');
      }
      
      return retval;
   }
   
   private String getString(String propertiesName) throws DfException
   {
      String retval = m_properties.getString(propertiesName);
      return retval;
   }
   

    /**
     * 
     * @param propertiesName
     * @param propertiesValue
     * @exception  throws DfException if somethings goes wrong
     */
   
   private void setString(String propertiesName, String propertiesValue) throws DfException
   {
      String oldValue = m_properties.getString(propertiesName);
      if(oldValue == null || !oldValue.equals(propertiesValue))
      {
         m_properties.putString(propertiesName, propertiesValue);
         m_properties.putBoolean(s_isModified, true);
      }
   }
   
   
   public class DfAttribute extends DfObject implements IDfAttribute
   {
     private IDfSession    m_session = null;
     private IDfProperties m_attrProperties = new DfProperties();  
      
     
      /**
       * Constructor
       * @param session
       * @param name
       */
      
      protected DfAttribute(IDfSession session, String name)
      {
         super();
         m_session = session;
         m_attrProperties.putString(DfTypeEx.s_attrNameParam, name);
         m_attrProperties.putBoolean(s_isNew, true);
         m_attrProperties.putBoolean(DfTypeEx.s_inherited,false);
         m_attrProperties.putBoolean(s_isModified,false);
         m_attrProperties.putBoolean(DfTypeEx.s_ftIndex, true);
         m_attrProperties.putBoolean(DfTypeEx.s_isFTIndexModified, false);
         m_attrProperties.putInt(DfTypeEx.s_attrLengthParam, 32);
         m_attrProperties.putInt(DfTypeEx.s_attrTypeParam, IDfType.DF_STRING);
         m_attrProperties.putBoolean(DfTypeEx.s_attrRepeatingParam,false); 
      }
       
       
      
   
   /**
    * Returns the name property
    * @return java.lang.String
    * @exception DfException The exception description.
    */
     public String getName() throws DfException{
		String retval;
		retval = getString(DfTypeEx.s_attrNameParam);
		return retval;
		
	}
	
     
     /**
      * Sets the name of this attribute. This method can only be used when creating new type/modifying existing
      * type. It cannot be used to changed the name of the existing attribute.
      * @param name java.lang.String
      * @exception DfException The exception description.
      */
      public void setName(String name) throws DfException{
				boolean isNew = this.m_attrProperties.getBoolean(s_isNew);
				if(!isNew)
				{
					//cannot set the name of an attribute of an existing type.
					throw new DfAdminException(IDfAdminException.DM_ATTRIBUTE_ALREADY_SAVED,s_name, m_attrProperties.getString(DfTypeEx.s_attrNameParam),null);
					
				}
				else
				{
					String originalName = getString(DfTypeEx.s_attrNameParam);
					if (!originalName.equals(name)){
						if (DfTypeEx.this.getAttribute(name)!=null)
							throw new DfAdminException(IDfAdminException.DM_ATTRIBUTE_ALREADY_EXISTS,name, null,null);
						else
						{
							//Update the attribute Map.
							DfTypeEx.this.m_attributeTable.remove(originalName);
							DfTypeEx.this.m_attributeTable.put(name,this);
							setString(DfTypeEx.s_attrNameParam, name);
							
						}
					}
				}
			}
				
   /**
    * 
    * @return length of the string <code>int</code>
    * @exception  throws DfException if somethings goes wrong
    */
     
   public int getLength() throws DfException
   {
      int retval = getInt(DfTypeEx.s_attrLengthParam);
      return retval;

   }
   
   
   /**
    * 
    * @param length for the string
    * @exception  throws DfException if somethings goes wrong
    */
   
   public void setLength(int length) throws DfException
   {
      int propertyType = getType();
      if(propertyType == IDfType.DF_STRING)
      {
         setInt(DfTypeEx.s_attrLengthParam, length);
      }
   }
   
   
   /**
    * 
    * @return the type <code>int</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public int getType() throws DfException
   {
      int retval = getInt(DfTypeEx.s_attrTypeParam);
      return retval;
   }

   
   /**
    * 
    * @param type
    * @exception  throws DfException if somethings goes wrong
    */
   
   public void setType(int type) throws DfException
   {
      //You cannot change the type of an attribute if its for an existing type.
      if(!m_attrProperties.getBoolean(s_isNew))
      {
         throw new DfAdminException(IDfAdminException.DM_ATTRIBUTE_ALREADY_SAVED, "type", m_attrProperties.getString(DfTypeEx.s_attrNameParam),null);
      }
      else
      {
         setInt(DfTypeEx.s_attrTypeParam, type);
         if(type != IDfType.DF_STRING)
         {
            setInt(DfTypeEx.s_attrLengthParam, 0);
         }
         //If full text is modified, then it should stay being modified. If its the same
         //as the value set in the constructor, then set properly.
         if(!isFTIndexModified())
         {
            m_attrProperties.putBoolean(DfTypeEx.s_ftIndex,type == IDfType.DF_STRING ? true : false);
         }
      }
   }

   
   /**
    * 
    * @return repeating <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public boolean isRepeating() throws DfException
   {
      boolean retval = getBoolean(DfTypeEx.s_attrRepeatingParam);
      return retval;
   }
   
   
   /**
    * 
    * @param isRepeating <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public void setRepeating(boolean isRepeating) throws DfException
   {
   
      if(!m_attrProperties.getBoolean(s_isNew))
      {
         throw new DfAdminException(IDfAdminException.DM_ATTRIBUTE_ALREADY_SAVED, "repeating", m_attrProperties.getString(DfTypeEx.s_attrNameParam),null);
      }
      else 
      {
         if((isRepeating) != getBoolean(DfTypeEx.s_attrRepeatingParam))
         {
            setBoolean(DfTypeEx.s_attrRepeatingParam, isRepeating);
         }
      }
   }
   
   /**
    * 
    * @return Full-Text enabled <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public boolean isFTIndexed() throws DfException
   {
      boolean retval = getBoolean(DfTypeEx.s_ftIndex);
      return retval;
   }
   
   
   
   /**
    * 
    * @param isFTIndexed fulltext indexed <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public void setFTIndexed(boolean isFTIndexed) throws DfException
   {
      if(isFTIndexed() != isFTIndexed)
      {
         setBoolean(DfTypeEx.s_ftIndex, isFTIndexed);
      }

   }
   
   
   /**
    * 
    * @return inherited <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public boolean isInherited() throws DfException
   {
      boolean retval = getBoolean(DfTypeEx.s_inherited);
      return retval;
   }
   
  
   /**
    * 
    * @param isInherited <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public void setInherited(boolean isInherited) throws DfException
   {
      m_attrProperties.putBoolean(DfTypeEx.s_inherited, isInherited);

   }
   
   
   /**
    * 
    * @return isNew <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public boolean isNew() throws DfException
   {
      boolean retval = getBoolean(s_isNew);
      return retval;
   }
   
   
   /**
    * 
    * @param isNew <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public void setNew(boolean isNew) throws DfException
   {
      m_attrProperties.putBoolean(s_isNew, isNew);
      
   }
   
   
   /**
    * 
    * @return modified <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public boolean isModified() throws DfException
   {
      boolean retval = getBoolean(s_isModified);
      return retval;
   }
   
   
   /**
    * 
    * @param isModified <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public void setModified(boolean isModified) throws DfException
   {
      m_attrProperties.putBoolean(s_isModified, isModified);
      
   }
   
   
   /**
    * @return isFTIndexModified <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public boolean isFTIndexModified() throws DfException
   {
      boolean retval = getBoolean(DfTypeEx.s_isFTIndexModified);
      return retval;
   
   }
   
   
   /**
    * 
    * @param isFTIndexModified <code>boolean</code>
    * @exception  throws DfException if somethings goes wrong
    */
   
   public void setFTIndexModified(boolean isFTIndexModified) throws DfException
   {
      m_attrProperties.putBoolean(DfTypeEx.s_isFTIndexModified, isFTIndexModified);
   
   }
   
   /**
    * 
    * @return the generated query for the attribute.
    * @throws DfException
    */
   
   public StringBuffer generateQuery() throws DfException
   {
      StringBuffer retval = new StringBuffer(512);
      int type = (m_attrProperties.getInt(DfTypeEx.s_attrTypeParam));
      if(type == IDfType.DF_STRING)
      {
         String[] args = new String[1];
         args[0] = DfUtil.toString(m_attrProperties.getInt(DfTypeEx.s_attrLengthParam));
         retval.append(DfUtil.formatString(s_string,args));
      }
      else if(m_attrProperties.getBoolean(s_isNew)) //This cannot be set for an existing property.
      {
         if(type == IDfType.DF_BOOLEAN)
         {
            retval.append(s_boolean); 
         }
         else if(type == IDfType.DF_DOUBLE)
         {
            retval.append(s_double); 
         }
         else if(type == IDfType.DF_ID)
         {
            retval.append(s_id); 
         }
         else if(type == IDfType.DF_INTEGER)
         {
            retval.append(s_int); 
         }
         else if(type == IDfType.DF_TIME)
         {
            retval.append(s_time); 
         }               
      }
      
      //Add repeating if it is so.
      if(m_attrProperties.getBoolean(DfTypeEx.s_attrRepeatingParam))
      {
         retval.append(s_repeating);
      }
      
      return retval;
   }
   
   
    /**
     * 
     * @param propertyName
     * @return the string query for the given attribute 
     * @exception  throws DfException if somethings goes wrong
     */
   
   private StringBuffer makeStrQuery(String propertyName) throws DfException
   {
      StringBuffer retval = new StringBuffer(512);
      String propertyValue = null;
       
      retval.append(s_set).append(propertyName);
      propertyValue = m_attrProperties.getString(propertyName);
      
      if (propertyValue.length() == 0)
      {
         retval.append(" = ").append(s_null);
      }
      else
      {
         retval.append(" = \'").append(DfUtil.escapeQuotedString(propertyValue)).append('\'');
      }
      
      return retval;
   }
   
   
    /**
     * 
     * @param propertyName
     * @return the query <code>StringBuffer</code> 
     * @exception  throws DfException if somethings goes wrong
     */
   
   private StringBuffer makeIntQuery(String propertyName) throws DfException
   {
      
      StringBuffer retval = new StringBuffer(512);
      
      int propertyValue = m_attrProperties.getInt(propertyName);
      
      retval.append(s_set).append(propertyName).append(" = ");
      
      retval.append(DfUtil.toString(propertyValue));

      return retval;
   }
   
   
    /**
     * 
     * @param propertyName
     * @return the boolean query <code>StringBuffer</code> 
     * @throws DfException if somethings goes wrong
     */
   
   private StringBuffer makeBoolQuery(String propertyName) throws DfException
   {
      StringBuffer retval = new StringBuffer(512);
      
      boolean propertyValue = m_attrProperties.getBoolean(propertyName);
      
      retval.append(s_set).append(propertyName);
      
      if(propertyValue)
      {
         retval.append(" = 1");
      }
      else
      {
         retval.append(" = 0");
      }
      
      return retval;
   }

   
   /**
    * 
    * @throws DfException if somethings goes wrong
    */
   
   private void getProperties() throws DfException
   {
      if(m_attrProperties.getBoolean(s_isNew))
      {
         return;
      }
   }   
  
   
    /**
     * 
     * @throws DfException if somethings goes wrong
     */
   
   private String getString(String propertiesName) throws DfException
   {
      String retval;
      retval = m_attrProperties.getString(propertiesName);
     
      if(retval == null)
      {
         getProperties();
         retval = m_attrProperties.getString(propertiesName);
      }
      return retval;
   }
    
    
   /**
    * 
    * @throws DfException if somethings goes wrong
    */
   
   private void setString(String propertiesName, String propertiesValue) throws DfException
   {
      String oldValue = m_attrProperties.getString(propertiesName);
      if(oldValue == null || !oldValue.equals(propertiesValue))
      {
         m_attrProperties.putString(propertiesName, propertiesValue);
         m_attrProperties.putBoolean(s_isModified, true);
      }
   }
   
   
   /**
    * 
    * @param propertiesName
    * @return 
    * @exception  throws DfException if somethings goes wrong
    */
   
   private boolean getBoolean(String propertiesName) throws DfException
   {
      if(!m_attrProperties.containsProperty(propertiesName))
      {
         getProperties();
      }
      boolean retval = m_attrProperties.getBoolean(propertiesName);
      return retval;
   }
   
   
   /**
    * 
    * @param propertiesName
    * @param propertiesValue
    * @exception  throws DfException if somethings goes wrong
    */
   
   private void setBoolean(String propertiesName, boolean propertiesValue) throws DfException
   {
      boolean oldValue = m_attrProperties.getBoolean(propertiesName);
      if(oldValue != propertiesValue)
      {
         m_attrProperties.putBoolean(propertiesName, propertiesValue);
         //isModified should be updated only for non fulltext enabled attributes
         if(propertiesName.equals(s_ftIndex))
         {
            m_attrProperties.putBoolean(s_isFTIndexModified, true);
         }
         else
         {
            m_attrProperties.putBoolean(s_isModified, true);
         }
      }
   }
   
   
    /**
     * 
     * @param propertiesName
     * @return 
     * @exception  throws DfException if somethings goes wrong
     */
   
   private int getInt(String propertiesName) throws DfException
   {
      
      if(m_attrProperties.containsProperty(propertiesName))
      {
         getProperties();
      }
    
      int retval = m_attrProperties.getInt(propertiesName);
      return retval;
   }
   
   
    /**
     * 
     * @param propertiesName
     * @param propertiesValue
     * @exception  throws DfException if somethings goes wrong
     */
   
   private void setInt(String propertiesName, int propertiesValue) throws DfException
   {
      int oldValue = m_attrProperties.getInt(propertiesName);
      if(oldValue != propertiesValue)
      {
         m_attrProperties.putInt(propertiesName, propertiesValue);
         m_attrProperties.putBoolean(s_isModified, true);
      }
   }
}
}
