package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): the registry of interfaces and their classes.
 */
public interface IDfDbor
{
    String lookupObject(String interfaceName) throws DfException;
    void register(IDfDborEntry entry) throws DfException;
}
