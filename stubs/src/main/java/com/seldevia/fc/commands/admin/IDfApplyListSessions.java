package com.seldevia.fc.commands.admin;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): LIST_SESSIONS, the server's sessions.
 */
public interface IDfApplyListSessions extends IDfAdminCommand
{
}
