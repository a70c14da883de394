package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a folder.
 */
class DfFolder extends DfSysObject implements IDfFolder
{
    public String getFolderPath(int index) throws DfException
    {
        return getRepeatingString("r_folder_path", index);
    }
}
