/*
 * Tests type definitions handled through IDaSession.getType. For an existing name it returns the
 * loaded type, and for an undefined name it returns an unsaved type to fill in; saving that same
 * object creates or changes the type. Attributes are added with newAttribute, read with
 * getAttribute and removed with dropAttribute. Inherited attributes are counted apart from the
 * type's own. setUp also keeps the underlying DFC session so that one test can check stored type
 * features with a DQL query.
 */
package com.seldevia.admin.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.admin.DaSession;
import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.StandIn;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 7, 8 and 9: read, create and change types through ds.getType.
 */
public class DfTypeExTest
{
    /**
     * The raw DFC session is kept for the DQL query on dmi_type_info.
     */
    private IDfSession m_dfcSession;
    private IDaSession m_session;

    @Before
    public void setUp() throws Exception
    {
        m_dfcSession = StandIn.freshSession();
        m_session = DaSession.getDaSession(m_dfcSession);
    }

    /**
     * Starts a new type definition; the name must still be set on the unsaved object that getType
     * returns.
     */
    private IDfTypeEx create(String name, String superType, String category) throws Exception
    {
        IDfTypeEx type = m_session.getType(name);
        type.setName(name);
        type.setSuperType(superType);
        type.setTypeCategory(category);
        return type;
    }

    @Test
    public void readsATypeWithItsInheritedAttributesCountedApart() throws Exception
    {
        IDfTypeEx type = m_session.getType("dm_location");
        assertEquals("dm_location", type.getName());
        assertEquals("dm_sysobject", type.getSuperType());
        // dm_location's inherited count equals dm_sysobject's total count, and it adds 4
        // attributes of its own on top.
        int inherited = m_session.getType("dm_sysobject").getAttributesCount();
        assertEquals(inherited, type.getInheritedAttributesCount());
        assertEquals(inherited + 4, type.getAttributesCount());
        assertFalse(type.getAttribute("file_system_path").isInherited());
        assertTrue(type.getAttribute("object_name").isInherited());
        assertEquals(IDfType.DF_STRING, type.getAttribute("file_system_path").getType());
        assertEquals(255, type.getAttribute("file_system_path").getLength());
        assertTrue(type.getAttribute("keywords").isRepeating());
        assertTrue(type.isAttributeInType("path_type"));
    }

    @Test
    public void createsEachCategoryOfType() throws Exception
    {
        IDfTypeEx standard = create("my_doc", "dm_document", DfTypeEx.STANDARD_VALUE);
        // newAttribute adds an attribute to the unsaved type; the attribute is set up in place and
        // saved together with the type.
        IDfAttribute attribute = standard.newAttribute();
        attribute.setName("my_code");
        attribute.setType(IDfType.DF_STRING);
        attribute.setLength(16);
        standard.save();

        // A new type with no supertype set reports dm_document's count as inherited. Setting
        // dm_folder recomputes the count at once, without a save.
        IDfTypeEx folder = m_session.getType("my_folder");
        assertEquals(m_session.getType("dm_document").getAttributesCount(), folder.getInheritedAttributesCount());
        folder.setSuperType("dm_folder");
        assertEquals(m_session.getType("dm_folder").getAttributesCount(), folder.getInheritedAttributesCount());

        IDfTypeEx partitionable = create("my_part", "dm_document", DfTypeEx.STANDARD_VALUE);
        partitionable.setPartitionable(true);
        partitionable.save();
        // The partitionable flag is checked in the stored type info: i_type_features reads 1 for
        // my_part.
        DfQuery query = new DfQuery();
        query.setDQL("select i_type_features from dmi_type_info where r_type_name='my_part'");
        IDfCollection features = query.execute(m_dfcSession, IDfQuery.DF_READ_QUERY);
        assertTrue(features.next());
        assertEquals(1, features.getInt("i_type_features"));

        IDfTypeEx shareable = create("my_share", "dm_sysobject", DfTypeEx.SHAREABLE_VALUE);
        shareable.save();

        // The lightweight type is built without the create helper, so no supertype is set; instead
        // it names my_share, which was saved above, as its shared parent.
        IDfTypeEx lightweight = m_session.getType("my_light");
        lightweight.setName("my_light");
        lightweight.setTypeCategory(DfTypeEx.LIGHT_WEIGHT_VALUE);
        lightweight.setSharedParentName("my_share");
        lightweight.setMaterialize("MATERIALIZE BY DEFAULT");
        lightweight.setFulltext("");
        lightweight.save();

        IDfTypeEx read = m_session.getType("my_doc");
        assertEquals("dm_document", read.getSuperType());
        assertEquals(16, read.getAttribute("my_code").getLength());
        assertFalse(read.getAttribute("my_code").isInherited());
        assertNotNull(m_session.getType("my_part").getAttribute("object_name"));
        assertEquals(DfTypeEx.SHAREABLE_VALUE, m_session.getType("my_share").getTypeCategory());
        assertEquals(DfTypeEx.LIGHT_WEIGHT_VALUE, m_session.getType("my_light").getTypeCategory());
        assertEquals("my_share", m_session.getType("my_light").getSharedParentName());
    }

    @Test
    public void changesDefaultsAndAttributes() throws Exception
    {
        IDfTypeEx type = create("my_doc", "dm_document", DfTypeEx.STANDARD_VALUE);
        IDfAttribute code = type.newAttribute();
        code.setName("my_code");
        // my_code gets a length but no setType call here.
        code.setLength(16);
        IDfAttribute old = type.newAttribute();
        old.setName("my_old");
        old.setType(IDfType.DF_INTEGER);
        type.save();

        type = m_session.getType("my_doc");
        type.setDefaultGroup("docu");
        // The ACL is given by name and domain and is read back through getACLName and
        // getACLDomain.
        type.setDefaultACL("my_acl", "dmadmin");
        type.setDefaultStorage("filestore_01");
        type.getAttribute("my_code").setLength(64);
        type.getAttribute("my_code").setFTIndexed(true);
        IDfAttribute added = type.newAttribute();
        added.setName("my_tags");
        added.setLength(32);
        added.setRepeating(true);
        // Dropping the same attribute twice and saving twice raise no error.
        type.dropAttribute("my_old");
        type.dropAttribute("my_old");
        type.save();
        type.save();

        type = m_session.getType("my_doc");
        assertEquals("docu", type.getDefaultGroup());
        assertEquals("my_acl", type.getACLName());
        assertEquals("dmadmin", type.getACLDomain());
        assertEquals("filestore_01", type.getDefaultStorage());
        assertEquals(64, type.getAttribute("my_code").getLength());
        assertTrue(type.getAttribute("my_code").isFTIndexed());
        assertTrue(type.getAttribute("my_tags").isRepeating());
        assertNull(type.getAttribute("my_old"));

        // Turning full-text indexing off again is stored as well.
        type.getAttribute("my_code").setFTIndexed(false);
        type.save();
        assertFalse(m_session.getType("my_doc").getAttribute("my_code").isFTIndexed());

        // An unknown default storage is refused only on save, with 597, and the stored default
        // stays filestore_01.
        type.setDefaultStorage("no_such_store");
        try
        {
            type.save();
            fail();
        }
        catch (DfException e)
        {
            assertEquals(597, e.getErrorCode());
        }
        assertEquals("filestore_01", m_session.getType("my_doc").getDefaultStorage());

        // An empty default storage is accepted and is read back as empty.
        type.setDefaultStorage("");
        type.save();
        assertEquals("", m_session.getType("my_doc").getDefaultStorage());
    }

    @Test
    public void refusesToDropAMissingOrInheritedAttributeOrChangeASavedOne() throws Exception
    {
        IDfTypeEx type = m_session.getType("dm_location");
        try
        {
            // Dropping a missing attribute gives 6419, and dropping an inherited one gives 6425.
            type.dropAttribute("no_such_attribute");
            fail();
        }
        catch (DfAdminException e)
        {
            assertEquals(6419, e.getErrorCode());
        }
        try
        {
            type.dropAttribute("object_name");
            fail();
        }
        catch (DfAdminException e)
        {
            assertEquals(6425, e.getErrorCode());
        }
        try
        {
            // Changing the repeating flag on a saved attribute is refused with 6424, and the
            // message names the attribute.
            type.getAttribute("file_system_path").setRepeating(true);
            fail();
        }
        catch (DfAdminException e)
        {
            assertEquals(6424, e.getErrorCode());
            assertTrue(e.getMessage(), e.getMessage().contains("attribute file_system_path because"));
        }
    }
}
