/*
 * Builds DaDocbaseMapStatistics from three parallel lists of protocol, host and port, one index
 * per docbroker. It checks the docbase infos gathered from those docbrokers and the governing,
 * non-federated and member views filtered from them, and that a docbroker with nothing registered
 * makes the call fail.
 */
package com.seldevia.admin.commands;

import static org.junit.Assert.assertEquals;

import com.seldevia.admin.StandIn;
import com.seldevia.admin.object.IDfDocbaseInfo;
import com.seldevia.fc.common.DfException;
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

    /**
     * Each "host:port" string adds one entry at the same index in all three lists with protocol
     * tcp_ip; for example "dmhost:1489" gives host "dmhost" and port "1489". A string without a
     * colon throws ArrayIndexOutOfBoundsException.
     */
    private static DaDocbaseMapStatistics statistics(String... brokers)
    {
        DfList protocols = new DfList(), hosts = new DfList(), ports = new DfList();
        for (String broker : brokers)
        {
            protocols.appendString("tcp_ip");
            hosts.appendString(broker.split(":")[0]);
            ports.appendString(broker.split(":")[1]);
        }
        return new DaDocbaseMapStatistics(protocols, hosts, ports);
    }

    @Test
    public void groupsTheDocbrokersDocbases() throws Exception
    {
        StandIn.freshSession();
        DaDocbaseMapStatistics statistics = statistics("dmhost:1489", "broker2:1490");

        IDfList all = statistics.getDocbaseInfo();
        // Results follow docbroker order, and a docbase seen at both docbrokers appears once per
        // docbroker: testdb from dmhost and again from broker2.
        assertEquals(List.of("testdb", "gov", "fed_member", "testdb", "other"), names(all));
        IDfDocbaseInfo info = (IDfDocbaseInfo) all.get(0);
        assertEquals("1000", info.getDocbaseId());
        assertEquals("dmhost", info.getHostName());
        assertEquals("1489", info.getPortNumber());
        assertEquals(List.of("gov"), names(statistics.getGoverningDocbases()));
        // The filtered view keeps both testdb entries, so duplicates are not merged.
        assertEquals(List.of("testdb", "testdb", "other"), names(statistics.getNonFederatedDocbases()));
        assertEquals(List.of("fed_member"), names(statistics.getMemberDocbases("fed1")));
    }

    @Test(expected = DfException.class)
    public void aDocbrokerWithNothingRegisteredFails() throws Exception
    {
        StandIn.freshSession();
        // "nohost" has nothing registered, so getDocbaseInfo throws DfException instead of
        // returning an empty list.
        statistics("nohost:1489").getDocbaseInfo();
    }
}
