/*
 * Uses an IgniteMap taken from the node's API with two kinds of keys and values. One map is typed
 * by the Long and String classes; the other uses ByteArrayMarshaller on both sides and holds list
 * keys. Getting the same name again gives a map over the same stored entries. After destroy, a map
 * newly got under that name starts empty.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.apache.ignite.marshalling.ByteArrayMarshaller;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.structure.IgniteMap;

/** Maps of the node's API live in tables of the SYSTEM schema. */
class StructuresTest {
    @Test
    void mapOperationsWorkOnItsSystemTable(@TempDir Path dir) throws Exception {
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try {
            IgniteMap<Long, String> map = node.api().structures().getOrCreateMap("people", Long.class, String.class);
            map.put(1L, "a");
            map.put(2L, "b");
            assertEquals("a", map.get(1L));
            assertEquals(2, map.size());
            // A null value is stored as an entry, so containsKey is true for key 3.
            map.putAll(Collections.singletonMap(3L, null));
            assertTrue(map.containsKey(3L));
            // remove returns true because key 1 was present.
            assertTrue(map.remove(1L));
            assertNull(map.get(1L));
            assertEquals("b", node.api().structures().getOrCreateMap("people", Long.class, String.class).get(2L));

            IgniteMap<List<Integer>, String> objects = node.api().structures().getOrCreateMap("objects", ByteArrayMarshaller.create(),
                    ByteArrayMarshaller.create());
            objects.put(List.of(1, 2), "x");
            // getAndPut returns the previous value x and stores y in its place.
            assertEquals("x", objects.getAndPut(List.of(1, 2), "y"));
            assertTrue(objects.containsKey(List.of(1, 2)));
            objects.destroy();
            assertFalse(node.api().structures().getOrCreateMap("objects", ByteArrayMarshaller.create(), ByteArrayMarshaller.create())
                    .containsKey(List.of(1, 2)));
        } finally {
            node.stop();
        }
    }
}
