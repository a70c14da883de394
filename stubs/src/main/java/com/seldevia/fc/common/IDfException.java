package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): the exception interface.
 */
public interface IDfException
{
    int getErrorCode();
}
