/*
 * Creates a table through an embedded client and opens three key-value views on it: two with
 * near-cache options that differ only in the fourth value (100 against 0), and one plain view.
 * Writes go through the plain view and through SQL. `awaitCached` polls until the first cached
 * view shows each new value, including a removal, while the second cached view keeps answering the
 * value it read first.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.NearCacheOptions;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.mapper.Mapper;
import org.apache.ignite.tx.Transaction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A near-cached view of a node's table serves gets from its cache and sees updates and removals made elsewhere. */
class NearCacheTest {
    @Test
    void nearCachedViewSeesUpdateOfAnotherView(@TempDir Path dir) throws Exception {
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try (TcpIgniteClient client = TcpIgniteClient.embedded()) {
            // The result of each DDL or DML statement is closed at once.
            client.execute((Transaction) null, "CREATE TABLE PUBLIC.NC_PERSON (ID INT PRIMARY KEY, NAME VARCHAR)").close();
            client.execute((Transaction) null, "INSERT INTO PUBLIC.NC_PERSON VALUES (1, 'a'), (2, 'x')").close();
            Table table = client.table(QualifiedName.parse("PUBLIC.NC_PERSON"));
            KeyValueView<Integer, String> cached = table.keyValueView(Mapper.of(Integer.class), Mapper.of(String.class),
                    new NearCacheOptions(0, 0, 0, 100, 0));
            KeyValueView<Integer, String> unpolled = table.keyValueView(Mapper.of(Integer.class), Mapper.of(String.class),
                    new NearCacheOptions(0, 0, 0, 0, 0));
            KeyValueView<Integer, String> plain = table.keyValueView(Mapper.of(Integer.class), Mapper.of(String.class));

            // These first reads fill both caches; the cached view answers `a` for key 1 before the
            // write.
            assertEquals("a", cached.get(null, 1));
            assertEquals("x", cached.get(null, 2));
            assertEquals("a", unpolled.get(null, 1));
            plain.put(null, 1, "b");

            awaitCached(cached, 1, "b");
            // After the first view has seen `b`, the second still answers `a` from its cache.
            assertEquals("a", unpolled.get(null, 1), "served from the near cache");

            // A removal reaches the cache as one, and later changes still arrive.
            client.execute((Transaction) null, "DELETE FROM PUBLIC.NC_PERSON WHERE ID = 2").close();
            // A row deleted by SQL must show up as null in the cached view, and the later put must
            // still arrive.
            awaitCached(cached, 2, null);
            plain.put(null, 1, "c");
            awaitCached(cached, 1, "c");
            cached.close();
        } finally {
            node.stop();
        }
    }

    /**
     * Polls up to 50 times at 100 ms, about 5 s. `Objects.equals` allows a null expected value for
     * a removed key.
     */
    private static void awaitCached(KeyValueView<Integer, String> cached, int key, String expected) throws InterruptedException {
        for (int i = 0; i < 50 && !Objects.equals(expected, cached.get(null, key)); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, cached.get(null, key));
    }
}
