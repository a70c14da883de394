package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): the registry has no entry for an interface.
 */
public class DfServiceNotFoundException extends DfException
{
    public DfServiceNotFoundException(String interfaceName)
    {
        super(597, "interface", interfaceName, null);
    }
}
