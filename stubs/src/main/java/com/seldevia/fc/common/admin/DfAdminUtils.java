package com.seldevia.fc.common.admin;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): the empty base class of the
 * project's DaAdminUtils.
 */
public class DfAdminUtils
{
}
