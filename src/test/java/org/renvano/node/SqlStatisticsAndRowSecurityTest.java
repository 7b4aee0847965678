/*
 * Starts a node, fills the SYSTEM table that backs the map "people", and tests three node parts
 * against that table. They are the statistic manager's create, collect and reload cycle, the row
 * security checkers, and the secondary storage's partition access. peopleTable gives every test
 * the same data: keys 1, 2 and 3 with values a, b and a.
 */
package org.renvano.node;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.unimi.dsi.fastutil.ints.IntSet;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.raft.RaftGroupConfiguration;
import org.apache.ignite.internal.raft.RaftGroupConfigurationConverter;
import org.apache.ignite.internal.sql.engine.statistic.ColumnGroupStatistic;
import org.apache.ignite.internal.sql.engine.statistic.TableStatisticsSnapshot;
import org.apache.ignite.internal.table.distributed.storage.SecondaryStoragePartitionAccess;
import org.apache.ignite.internal.table.policy.AllowForAllChecker;
import org.apache.ignite.internal.table.policy.AllowForSystemUserChecker;
import org.apache.ignite.internal.tx.TxMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.structure.IgniteMap;

/** SQL statistics, row-level security and the secondary storage's partition access as the node start joins them. */
class SqlStatisticsAndRowSecurityTest {
    private static NodeStart start(Path dir) throws Exception {
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();
        return node;
    }

    /**
     * Filling the map makes the table exist. Its id is then read from the SYSTEM schema of the
     * latest catalog.
     */
    private static int peopleTable(NodeStart node) {
        IgniteMap<Long, String> map = node.structures.getOrCreateMap("people", Long.class, String.class);
        map.put(1L, "a");
        map.put(2L, "b");
        map.put(3L, "a");
        return node.catalog.latestCatalog().schema("SYSTEM").table("people").id();
    }

    @Test
    void statisticsAreCollectedForATableAndReadBack(@TempDir Path dir) throws Exception {
        NodeStart node = start(dir);

        try {
            int tableId = peopleTable(node);
            // createStatistics returns the table id but collects nothing, so statistics stays null
            // until collect runs.
            assertEquals(tableId, node.statisticManager.createStatistics("SYSTEM", "people",
                    List.of(List.of("KEY"), List.of("VAL"), List.of("KEY", "VAL"))).get(10, SECONDS));
            assertNull(node.statisticManager.statistics(tableId));

            node.statisticManager.collect(tableId).get(10, SECONDS);

            TableStatisticsSnapshot stats = node.statisticManager.statistics(tableId);
            // The counts identify the groups: values a, b, a give 3 in total, 2 distinct and 0
            // null, while keys 1, 2, 3 give 3 distinct.
            ColumnGroupStatistic val = stats.groups().get(IntSet.of(1));
            assertEquals(3, val.totalCount());
            assertEquals(2, val.distinctCount());
            assertEquals(0, val.nullCount());
            assertEquals(3, stats.groups().get(IntSet.of(0)).distinctCount());
            // A multi-column group counts distinct combinations and has no null count.
            assertEquals(3, stats.groups().get(IntSet.of(0, 1)).distinctCount());
            assertEquals(-1, stats.groups().get(IntSet.of(0, 1)).nullCount());

            // Once the table's statistics are dropped from the catalog, a reload clears the cached ones.
            CatalogCommand drop = ctx -> List.of((catalog, ts) -> catalog.withStatistics(List.of()));
            // The command replaces every statistics entry in the catalog with an empty list, not
            // only this table's entries.
            node.catalog.execute(drop).get(10, SECONDS);
            node.statisticManager.collect(tableId).get(10, SECONDS);
            assertNull(node.statisticManager.statistics(tableId));
        } finally {
            node.stop();
        }
    }

    /** Without the ROW_SECURITY licence a table without row security stays open and any other is restricted, at any time. */
    @Test
    void rowSecurityCheckEndsAtItsLicence(@TempDir Path dir) throws Exception {
        NodeStart node = start(dir);

        try {
            int tableId = peopleTable(node);

            // The people table gets the permissive checker, while a different id gets the
            // restricted one, both checked at the earliest hybrid timestamp.
            assertSame(AllowForAllChecker.PERMISSIVE_CHECKER, node.rlsPolicyManager.checkerForTable(tableId, HybridTimestamp.MIN_VALUE));
            assertSame(AllowForSystemUserChecker.RESTRICTED_CHECKER,
                    node.rlsPolicyManager.checkerForTable(tableId + 1000, HybridTimestamp.MIN_VALUE));

            // The partition access for table and partition 0 must report index 7 as written. It
            // must also return the saved group configuration after a byte round trip through the
            // converter, and refuse addTxMeta.
            node.secondaryStorage.storage(tableId, 0).setLastApplied(7, 2);
            RaftGroupConfiguration config = new RaftGroupConfiguration(List.of("n1"), List.of());
            node.secondaryStorage.storage(tableId, 0).saveRaftNodeConfiguration(new RaftGroupConfigurationConverter().toBytes(config));
            SecondaryStoragePartitionAccess access = node.secondaryStorage.partitionAccess(tableId, 0);
            assertEquals(7, access.lastAppliedIndex());
            assertEquals(config, access.committedGroupConfiguration());
            assertThrows(UnsupportedOperationException.class, () -> access.addTxMeta(UUID.randomUUID(), new TxMeta(true, null)));
        } finally {
            node.stop();
        }
    }
}
