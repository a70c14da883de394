package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): the plain base class of the
 * admin objects that are not docbase objects; it declares nothing.
 */
public class DfObject
{
}
