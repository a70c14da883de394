package com.seldevia.fc.commands.admin;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): LIST_RESOURCES, the server's files.
 */
public interface IDfApplyListResources extends IDfAdminCommand
{
}
