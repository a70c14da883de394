package com.seldevia.fc.commands.admin;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a server command sent through apply.
 */
public interface IDfAdminCommand
{
    IDfCollection execute(IDfSession session) throws DfException;
}
