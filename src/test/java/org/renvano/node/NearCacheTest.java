package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.NearCacheOptions;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.mapper.Mapper;
import org.apache.ignite.tx.Transaction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A near-cached view of a node's table serves gets from its cache and sees an update made through another view. */
class NearCacheTest {
    @Test
    void nearCachedViewSeesUpdateOfAnotherView(@TempDir Path dir) throws Exception {
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try (TcpIgniteClient client = TcpIgniteClient.embedded()) {
            client.execute((Transaction) null, "CREATE TABLE PUBLIC.NC_PERSON (ID INT PRIMARY KEY, NAME VARCHAR)").close();
            client.execute((Transaction) null, "INSERT INTO PUBLIC.NC_PERSON VALUES (1, 'a')").close();
            Table table = client.table(QualifiedName.parse("PUBLIC.NC_PERSON"));
            KeyValueView<Integer, String> cached = table.keyValueView(Mapper.of(Integer.class), Mapper.of(String.class),
                    new NearCacheOptions(0, 0, 0, 100, 0));
            KeyValueView<Integer, String> unpolled = table.keyValueView(Mapper.of(Integer.class), Mapper.of(String.class),
                    new NearCacheOptions(0, 0, 0, 0, 0));
            KeyValueView<Integer, String> plain = table.keyValueView(Mapper.of(Integer.class), Mapper.of(String.class));

            assertEquals("a", cached.get(null, 1));
            assertEquals("a", unpolled.get(null, 1));
            plain.put(null, 1, "b");

            for (int i = 0; i < 50 && !"b".equals(cached.get(null, 1)); i++) {
                Thread.sleep(100);
            }
            assertEquals("b", cached.get(null, 1));
            assertEquals("a", unpolled.get(null, 1), "served from the near cache");
            cached.close();
        } finally {
            node.stop();
        }
    }
}
