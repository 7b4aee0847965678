/*
 * Collects the log records of the eviction scanner's logger while a node starts with an in-memory
 * `aimem` profile whose RANDOM eviction has a threshold of "1" and a check interval of 100. It
 * waits for the first record and expects eviction to be refused by the licence check, with
 * MissingRequiredFeaturesException as the thrown cause. The handler is added before the node
 * starts and removed after it stops.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.eviction.EvictionScannerTask;
import org.renvano.internal.license.MissingRequiredFeaturesException;

/** Eviction of a volatile storage profile above its threshold, as the start creates it: it ends at the licence check. */
class EvictionNodeTest {
    @Test
    void evictionOfAFullVolatileProfileIsRefusedByTheLicence(@TempDir Path dir) throws Exception {
        Logger log = Logger.getLogger(EvictionScannerTask.class.getName());
        // The handler is called on the scanner's thread while the test thread reads the list,
        // hence a concurrent list.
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
        // The handler is attached before the node starts, so the first scan's record cannot be
        // missed.
        log.addHandler(handler);

        int clientPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            clientPort = socket.getLocalPort();
        }
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = " + clientPort + ", cloudMetadataHost = \"127.0.0.1:1\" }\n"
                + "ignite { storage.profiles.mem { engine = aimem, eviction { mode = RANDOM, threshold = \"1\" } }, eviction.checkInterval = 100 }"));
        node.start();

        try {
            // Waits up to 200 × 50 ms, about 10 s, for the first record.
            for (int i = 0; i < 200 && records.isEmpty(); i++) {
                Thread.sleep(50);
            }

            assertFalse(records.isEmpty());
            assertTrue(records.get(0).getMessage().contains("not allowed by the license"), records.get(0).getMessage());
            assertInstanceOf(MissingRequiredFeaturesException.class, records.get(0).getThrown());
        } finally {
            node.stop();
            // The logger belongs to the whole JVM, so the handler is removed to stop it collecting
            // records after this test.
            log.removeHandler(handler);
        }
    }
}
