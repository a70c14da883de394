package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): an object id.
 */
public interface IDfId
{
    String getId();

    boolean isNull();
}
