/*
 * Starts a real single node whose cluster config sets an expiration checkInterval of 100 and the
 * given batch size. It then creates a table with one past and one future TS, sets TS as the expire
 * column, and waits for the expiry handler's log. Records of that handler's java.util.logging
 * logger go into a thread-safe list, because node threads add to it while the test thread polls
 * it. The run passes when the first record reports the EXPIRY feature as not allowed and both rows
 * remain.
 */
package org.apache.ignite.internal.table.distributed.expiration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.apache.ignite.client.IgniteClient;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.renvano.node.NodeStart;

/**
 * The expired-rows cleaner of a node, as the start creates it: this node is the primary of the partitions of a table with an expire
 * column, the cleaner finds its expired rows (also when they fill a whole batch) and, without a licence for EXPIRY, deletes none.
 */
class ExpiredRowsCleanerTest {
    @ParameterizedTest
    @ValueSource(ints = {1000, 1})
    void expiredRowsAreKeptWithoutTheExpiryLicence(int batchSize, @TempDir Path dir) throws Exception {
        Logger log = Logger.getLogger(RowExpiryHandler.class.getName());
        List<LogRecord> records = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        log.addHandler(handler);

        int port;
        // Binding port 0 and closing yields a port the OS reported free, used as the node's client
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Files.createDirectories(dir.resolve("work"));
        Files.writeString(dir.resolve("work/cluster.conf"), "ignite.expiration { checkInterval = 100, batchSize = " + batchSize + " }");
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = " + port + ", cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try (IgniteClient client = IgniteClient.builder().addresses("127.0.0.1:" + port).build()) {
            client.sql().execute("CREATE TABLE EXP (ID INT PRIMARY KEY, TS TIMESTAMP WITH LOCAL TIME ZONE)").close();
            // Row 1's TS lies in the past and row 2's far in the future, so only row 1 is expired.
            client.sql().execute("INSERT INTO EXP VALUES (1, TIMESTAMP WITH TIME ZONE '2001-01-01 00:00:00+00'), "
                    + "(2, TIMESTAMP WITH TIME ZONE '2999-01-01 00:00:00+00')").close();
            client.sql().execute("ALTER TABLE EXP SET EXPIRE AT TS").close();

            // Waits at most 100 × 50 ms = 5 s for the first record.
            for (int i = 0; i < 100 && records.isEmpty(); i++) {
                Thread.sleep(50);
            }

            assertFalse(records.isEmpty());
            assertTrue(records.get(0).getMessage().contains("EXPIRY feature is not allowed"), records.get(0).getMessage());
            try (ResultSet<SqlRow> rs = client.sql().execute("SELECT COUNT(*) FROM EXP")) {
                // Both rows remain: the expired one was found but not deleted.
                assertEquals(2L, rs.next().longValue(0));
            }
        } finally {
            node.stop();
            // Removing the handler keeps records from later tests out of this list.
            log.removeHandler(handler);
        }
    }
}
