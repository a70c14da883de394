package com.seldevia.com;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfQuery;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): the factory of client objects.
 */
public class DfClientX
{
    public IDfQuery getQuery()
    {
        return new DfQuery();
    }
}
