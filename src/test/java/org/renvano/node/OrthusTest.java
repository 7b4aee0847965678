package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.internal.systemview.api.SystemView;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Orthus extension of a node whose cluster sets isOrthus. */
class OrthusTest {
    @Test
    @SuppressWarnings("unchecked")
    void compatibilityViewListsTheTableRows(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("work"));
        Files.writeString(dir.resolve("work/cluster.conf"), "ignite.system.properties.isOrthus.propertyValue = \"true\"");
        Path table = Files.writeString(dir.resolve("table.csv"), "id,type,name,rules,comment\n1,FUNCTION,NVL,\"a,b\",x\n2,TYPE,NUMBER,r,\n");
        System.setProperty("COMPATIBILITY_TABLE_EXTERNAL_FILE_NAME_PROPERTY", table.toString());
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try {
            SystemView<Object> view = (SystemView<Object>) node.systemViewManager.view("COMPATIBILITY_CONFIGURATION");
            List<List<Object>> rows = new ArrayList<>();
            view.dataProvider().get().forEach(r -> rows.add(view.columns().stream().map(c -> (Object) c.apply(r)).toList()));

            assertEquals(List.of("ID", "TYPE", "NAME", "RULES", "COMMENT"), view.columnNames());
            assertEquals(List.of(1, "FUNCTION", "NVL", "a,b", "x"), rows.get(0));
            assertEquals(2, rows.size());
            assertNull(rows.get(1).get(4));
        } finally {
            node.stop();
            System.clearProperty("COMPATIBILITY_TABLE_EXTERNAL_FILE_NAME_PROPERTY");
        }
    }
}
