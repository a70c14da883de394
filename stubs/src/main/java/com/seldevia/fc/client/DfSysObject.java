package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.server.Docbase;
import com.seldevia.fc.server.ObjState;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a docbase object with a name,
 * folder links, a lock, versions and one content.
 */
public class DfSysObject extends DfPersistentObject implements IDfSysObject
{
    public String getObjectName() throws DfException
    {
        return getString("object_name");
    }

    public void setObjectName(String name) throws DfException
    {
        setString("object_name", name);
    }

    public void setTitle(String title) throws DfException
    {
        setString("title", title);
    }

    public void setSubject(String subject) throws DfException
    {
        setString("subject", subject);
    }

    public void setHidden(boolean hidden) throws DfException
    {
        setBoolean("a_is_hidden", hidden);
    }

    public boolean isHidden() throws DfException
    {
        return getBoolean("a_is_hidden");
    }

    public void setACLDomain(String domain) throws DfException
    {
        setString("acl_domain", domain);
    }

    public void setACLName(String name) throws DfException
    {
        setString("acl_name", name);
    }

    public String getSpecialApp() throws DfException
    {
        return getString("a_special_app");
    }

    public void setSpecialApp(String specialApp) throws DfException
    {
        setString("a_special_app", specialApp);
    }

    public void setStorageType(String storeName) throws DfException
    {
        setString("a_storage_type", storeName);
    }

    public void setContentType(String format) throws DfException
    {
        setString("a_content_type", format);
    }

    /** Links the object into the folder at the path; an unknown folder fails. */
    public void link(String folderPath) throws DfException
    {
        IDfFolder folder = getSession().getFolderByPath(folderPath);
        if (folder == null)
            throw new DfException(597, "folder", folderPath, null);
        appendId("i_folder_id", folder.getObjectId());
    }

    public void checkout() throws DfException
    {
        String owner = getLockOwner();
        if (owner.length() > 0 && !owner.equals(getSession().getLoginUserName()))
            throw new DfException(597, "unlocked object", getObjectId().getId(), null);
        setString("r_lock_owner", getSession().getLoginUserName());
        fcState().commit();
    }

    public void cancelCheckout() throws DfException
    {
        setString("r_lock_owner", "");
        fcState().commit();
    }

    public String getLockOwner() throws DfException
    {
        return getString("r_lock_owner");
    }

    /**
     * Saves the object as a new version with a new id, locked only if keepLock, which becomes the
     * current version; the old version is unlocked and no longer current.
     */
    public IDfId checkinEx(boolean keepLock, String versionLabels, String oldCompoundArchValue, String oldSpecialAppValue,
                           String newCompoundArchValue, String newSpecialAppValue) throws DfException
    {
        if (!keepLock)
            setString("r_lock_owner", "");
        ObjState version = Docbase.get().saveAsNew(fcState());
        fcState().revert();
        setString("r_lock_owner", "");
        fcState().commit();
        fcState().m_current = false;
        return new DfId(version.m_id);
    }

    /** Saves and unlocks the object; a folder gets a path under each folder it is linked to. */
    public void save() throws DfException
    {
        setString("r_lock_owner", "");
        if (hasAttr("r_folder_path") && getValueCount("i_folder_id") > 0)
        {
            removeAll("r_folder_path");
            for (int i = 0; i < getValueCount("i_folder_id"); i++)
            {
                IDfPersistentObject parent = getSession().getObject(getRepeatingId("i_folder_id", i));
                for (int j = 0; j < parent.getValueCount("r_folder_path"); j++)
                    appendString("r_folder_path", parent.getRepeatingString("r_folder_path", j) + "/" + getObjectName());
            }
        }
        super.save();
    }

    public void setFile(String fileName) throws DfException
    {
        try
        {
            fcState().m_content = Files.readAllBytes(new File(fileName).toPath());
        }
        catch (IOException e)
        {
            throw new DfException(597, "file", fileName, null);
        }
    }

    /** Writes the content to the named file, or to a new temporary file when null; gives its path. */
    public String getFile(String fileName) throws DfException
    {
        try
        {
            File file = fileName == null ? File.createTempFile("content", ".txt") : new File(fileName);
            byte[] content = fcState().m_content;
            Files.write(file.toPath(), content == null ? new byte[0] : content);
            return file.getAbsolutePath();
        }
        catch (IOException e)
        {
            throw new DfException(e.getMessage());
        }
    }
}
