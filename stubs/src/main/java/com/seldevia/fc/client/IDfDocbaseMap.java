package com.seldevia.fc.client;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a docbroker's docbase map.
 */
public interface IDfDocbaseMap extends IDfTypedObject
{
}
