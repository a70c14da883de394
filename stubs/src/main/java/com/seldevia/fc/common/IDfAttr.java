package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): an attribute's declaration.
 */
public interface IDfAttr
{
}
