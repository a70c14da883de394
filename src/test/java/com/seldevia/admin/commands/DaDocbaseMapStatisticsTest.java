package com.seldevia.admin.commands;

import static org.junit.Assert.assertEquals;

import com.seldevia.admin.StandIn;
import com.seldevia.admin.object.IDfDocbaseInfo;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Job 5: docbase information from the docbroker, and the federation views of it.
 */
public class DaDocbaseMapStatisticsTest
{
    private static List<String> names(IDfList docbases) throws Exception
    {
        List<String> retval = new ArrayList<String>();
        for (int i = 0; i < docbases.getCount(); i++)
            retval.add(((IDfDocbaseInfo) docbases.get(i)).getDocbaseName());
        return retval;
    }

    @Test
    public void groupsTheDocbrokersDocbases() throws Exception
    {
        StandIn.freshSession();
        DfList protocols = new DfList(), hosts = new DfList(), ports = new DfList();
        protocols.appendString("tcp_ip");
        hosts.appendString("dmhost");
        ports.appendString("1489");
        DaDocbaseMapStatistics statistics = new DaDocbaseMapStatistics(protocols, hosts, ports);

        IDfList all = statistics.getDocbaseInfo();
        assertEquals(List.of("testdb", "gov", "fed_member", "other"), names(all));
        IDfDocbaseInfo info = (IDfDocbaseInfo) all.get(0);
        assertEquals("1000", info.getDocbaseId());
        assertEquals("dmhost", info.getHostName());
        assertEquals("1489", info.getPortNumber());
        assertEquals(List.of("gov"), names(statistics.getGoverningDocbases()));
        assertEquals(List.of("testdb", "other"), names(statistics.getNonFederatedDocbases()));
        assertEquals(List.of("fed_member"), names(statistics.getMemberDocbases("fed1")));
    }
}
