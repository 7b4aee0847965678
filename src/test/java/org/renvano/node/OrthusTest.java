/*
 * Starts a node whose seeded cluster.conf sets isOrthus and a system property naming an external
 * CSV file, then reads the SYSTEM.COMPATIBILITY_CONFIGURATION view through a thin client. The test
 * checks that the view's columns, row count and values match the CSV, including a quoted field
 * with a comma and an empty trailing field. The property is cleared and the node stopped in
 * finally.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.client.IgniteClient;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Orthus extension of a node whose cluster sets isOrthus. */
class OrthusTest {
    @Test
    void compatibilityViewListsTheTableRows(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("work"));
        Files.writeString(dir.resolve("work/cluster.conf"), "ignite.system.properties.isOrthus.propertyValue = \"true\"");
        // A header row and two data rows: the quoted "a,b" must come through as one RULES value,
        // and the second row's COMMENT is empty.
        Path table = Files.writeString(dir.resolve("table.csv"), "id,type,name,rules,comment\n1,FUNCTION,NVL,\"a,b\",x\n2,TYPE,NUMBER,r,\n");
        // The system property must be set before the start; it is cleared in finally so later
        // tests in the same JVM do not see it.
        System.setProperty("COMPATIBILITY_TABLE_EXTERNAL_FILE_NAME_PROPERTY", table.toString());
        // The client port is reserved up front because the thin client below needs the exact
        // address.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = " + port + ", cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        // The view is read through the node's SQL, under schema SYSTEM.
        try (IgniteClient client = IgniteClient.builder().addresses("127.0.0.1:" + port).build();
                ResultSet<SqlRow> rs = client.sql().execute("SELECT * FROM SYSTEM.COMPATIBILITY_CONFIGURATION ORDER BY ID")) {
            // All rows are collected first so the row count and the second row can be checked
            // after reading the first.
            List<SqlRow> rows = new ArrayList<>();
            rs.forEachRemaining(rows::add);
            List<String> columns = new ArrayList<>();
            List<Object> first = new ArrayList<>();
            // Column names and values of the first row are read by index, so the order in the list
            // follows the view's column order.
            for (int i = 0; i < rows.get(0).columnCount(); i++) {
                columns.add(rows.get(0).columnName(i));
                first.add(rows.get(0).value(i));
            }

            assertEquals(List.of("ID", "TYPE", "NAME", "RULES", "COMMENT"), columns);
            // ID comes back as the integer 1, and the other columns as strings.
            assertEquals(List.of(1, "FUNCTION", "NVL", "a,b", "x"), first);
            assertEquals(2, rows.size());
            // The empty CSV field is read as SQL NULL, not as an empty string.
            assertNull(rows.get(1).value("COMMENT"));
        } finally {
            node.stop();
            System.clearProperty("COMPATIBILITY_TABLE_EXTERNAL_FILE_NAME_PROPERTY");
        }
    }
}
