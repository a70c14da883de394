package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): one attribute value.
 */
public interface IDfValue
{
    String asString();
}
