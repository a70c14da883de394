package com.seldevia.fc.client;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a session manager, only handed on.
 */
public interface IDfSessionManager
{
}
