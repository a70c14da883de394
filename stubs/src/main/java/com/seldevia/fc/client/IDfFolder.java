package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a folder.
 */
public interface IDfFolder extends IDfSysObject
{
    String getFolderPath(int index) throws DfException;
}
