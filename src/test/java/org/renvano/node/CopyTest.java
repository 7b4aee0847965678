package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.client.IgniteClient;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.s3.LocalS3Server;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** COPY through the node's SQL: a CSV file into a table, a table and a query into CSV, Parquet and Iceberg files, local and on S3. */
class CopyTest {
    @Test
    void copiesBetweenTablesAndFiles(@TempDir Path dir) throws Exception {
        // A format template whose `%d` is filled with the local S3 server's port once that server
        // is running. It starts with a comma so it can be appended to an existing WITH list.
        String s3Props = ", 's3.endpoint' = 'http://127.0.0.1:%d', 's3.path-style-access' = 'true', 's3.client-region' = 'us-east-1', "
                + "'s3.access-key-id' = 'k', 's3.secret-access-key' = 's'";
        // The root is the resolved real path of the temp directory. The same string goes into the
        // config's `importRoots` and into every local path in the statements, so both use one
        // spelling.
        String root = dir.toRealPath().toString();
        int port;
        // Binding port 0 and closing the socket picks a free port, which the node then uses as its
        // client port for the thin client.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = " + port + ", cloudMetadataHost = \"127.0.0.1:1\" }\nignite.importExport { fileAccessEnabled = true, "
                + "importRoots = [\"" + root + "\"], allowedS3Buckets = [bkt], allowedS3Endpoints = [\"127.0.0.1\"], allowedIcebergClasses = "
                + "[org.apache.iceberg.hadoop.HadoopCatalog, org.apache.iceberg.jdbc.JdbcCatalog, org.apache.iceberg.aws.s3.S3FileIO] }"));
        node.start();

        // The resources close in reverse order, before the `finally` block stops the node.
        try (LocalS3Server s3 = new LocalS3Server(0); TcpIgniteClient sql = TcpIgniteClient.embedded();
                IgniteClient client = IgniteClient.builder().addresses("127.0.0.1:" + port).build()) {
            String s3With = String.format(s3Props, s3.port());
            sql.execute("CREATE TABLE CP_SRC (ID INT PRIMARY KEY, NAME VARCHAR, PRICE DOUBLE)");
            sql.execute("CREATE TABLE CP_DST (ID INT PRIMARY KEY, NAME VARCHAR, PRICE DOUBLE)");
            // The header orders the columns price, id, name, unlike the table. With `header =
            // true` the values still land by name: the data row `1.5,1,a` becomes `1:a:1.5` in the
            // check below.
            Files.writeString(dir.resolve("in.csv"), "price,id,name\n1.5,1,a\n2.5,2,b\n3.5,3,c\n");

            assertEquals(3, copy(sql, "COPY FROM '" + root + "/in.csv' INTO CP_SRC (ID, NAME, PRICE) FORMAT CSV WITH 'header' = 'true'"));
            assertEquals("1:a:1.5,2:b:2.5,3:c:3.5", rows(sql, "CP_SRC"));

            // The export writes no header line, so `out.csv` holds exactly the three data rows in
            // ID order.
            assertEquals(3, copy(sql, "COPY FROM CP_SRC (ID, NAME, PRICE) INTO '" + root + "/out.csv' FORMAT CSV"));
            assertEquals("1,a,1.5\n2,b,2.5\n3,c,3.5\n", Files.readString(dir.resolve("out.csv")));

            // A thin client's query source is the query's text, whatever its operators; an unknown table fails as the SQL does.
            assertEquals(1, copy(client.sql(), "COPY FROM (SELECT ID, NAME, PRICE FROM CP_SRC WHERE PRICE > 3) INTO '" + root
                    + "/q1.csv' FORMAT CSV"));
            // Only ID 3 has a price above 3, so the first query copies 1 row. `ID <> 3` leaves IDs
            // 1 and 2, so this query copies 2 rows with a single column.
            assertEquals(2, copy(client.sql(), "COPY FROM (SELECT ID FROM CP_SRC WHERE ID <> 3) INTO '" + root + "/q2.csv' FORMAT CSV"));
            assertEquals("3,c,3.5\n", Files.readString(dir.resolve("q1.csv")));
            // The unknown name is refused both as a source and as a target. The expected text
            // contains the name followed by an escaped pair of quotes.
            assertRefused(client.sql(), "COPY FROM NOSUCH INTO '" + root + "/n.csv' FORMAT CSV", "NOSUCH\"\" not found");
            assertRefused(client.sql(), "COPY FROM CP_SRC INTO NOSUCH FORMAT CSV", "NOSUCH\"\" not found");
            // A query's columns fill the target's listed columns by position, whatever their names.
            assertEquals(3, copy(sql, "COPY FROM (SELECT ID, NAME AS N, PRICE FROM CP_SRC) INTO CP_DST (ID, NAME, PRICE) FORMAT CSV"));
            // The query renames NAME to N, yet the rows arrive unchanged in CP_DST.
            assertEquals("1:a:1.5,2:b:2.5,3:c:3.5", rows(sql, "CP_DST"));

            // A Hadoop catalog whose warehouse is a directory under the root. Iceberg targets are
            // named by `table-identifier` rather than by a file path.
            String iceberg = ", 'catalog-impl' = 'org.apache.iceberg.hadoop.HadoopCatalog', 'warehouse' = '" + root + "/wh'";
            sql.execute("CREATE TABLE CP_TS (ID INT PRIMARY KEY, TS TIMESTAMP WITH TIME ZONE)");
            // A TIMESTAMP WITH TIME ZONE row checks that this type can be written to both Parquet
            // and Iceberg.
            sql.execute("INSERT INTO CP_TS VALUES (1, ?)", java.time.OffsetDateTime.parse("2024-01-02T03:04:05Z"));
            assertEquals(1, copy(sql, "COPY FROM CP_TS INTO '" + root + "/ts.parquet' FORMAT PARQUET"));
            assertEquals(1, copy(sql, "COPY FROM CP_TS INTO 'ts' FORMAT ICEBERG WITH 'table-identifier' = 'db.ts'" + iceberg
                    + ", 's3.access-key-id' = 'k', 's3.secret-access-key' = 'sec'"));
            // The S3 keys serve the catalog's IO; the table's metadata does not keep them.
            assertFalse(Files.readString(dir.resolve("wh/db/ts/metadata/v1.metadata.json")).contains("s3.secret-access-key"));
            String s3Iceberg = ", 'catalog-impl' = 'org.apache.iceberg.jdbc.JdbcCatalog', 'io-impl' = 'org.apache.iceberg.aws.s3.S3FileIO', "
                    + "'uri' = 'jdbc:h2:" + root + "/catalog', 'warehouse' = 's3://bkt/wh'" + s3With;
            // Each row holds a format, a path (empty for Iceberg) and extra WITH properties. The
            // six rows cover local and S3 targets for each format.
            String[][] targets = {
                    {"CSV", root + "/t.csv", ""}, {"PARQUET", root + "/t.parquet", ""}, {"ICEBERG", "", iceberg},
                    {"CSV", "s3://bkt/t.csv", s3With}, {"PARQUET", "s3://bkt/t.parquet", s3With}, {"ICEBERG", "", s3Iceberg}};
            for (int i = 0; i < targets.length; i++) {
                String fmt = targets[i][0];
                // Iceberg rows get a placeholder path and a table identifier instead. For i = 2,
                // path is `x2` and `with` starts with `'table-identifier' = 'db.t2'`.
                String path = targets[i][1].isEmpty() ? "x" + i : targets[i][1];
                String with = (targets[i][1].isEmpty() ? ", 'table-identifier' = 'db.t" + i + "'" : "") + targets[i][2];
                String t2 = path.replace(".", "2.").replace("x" + i, "y" + i);
                // Iceberg's second export goes to table `db.u2` rather than `db.t2`. For file rows
                // there is no `db.t` in the string, so it stays the same.
                String with2 = with.replace("db.t" + i, "db.u" + i);

                // With `batchSize = 2`, the three rows take more than one batch, in both the
                // export and the import below.
                assertEquals(3, copy(sql, "COPY FROM CP_SRC (ID, NAME, PRICE) INTO '" + path + "' FORMAT " + fmt + " WITH 'batchSize' = '2'" + with));
                assertEquals(1, copy(sql, "COPY FROM (SELECT ID, NAME, PRICE FROM CP_SRC WHERE ID = 2) INTO '" + t2 + "' FORMAT " + fmt
                        + " WITH 'batchSize' = '2'" + with2), fmt + " " + path);

                // Each round starts from an empty CP_DST. The row with ID 2 then arrives in both
                // imports: the second still reports 1, and the table ends with three rows.
                sql.execute("DELETE FROM CP_DST");
                assertEquals(3, copy(sql, "COPY FROM '" + path + "' INTO CP_DST (ID, NAME, PRICE) FORMAT " + fmt + " WITH 'batchSize' = '2'" + with));
                assertEquals(1, copy(sql, "COPY FROM '" + t2 + "' INTO CP_DST (ID, NAME, PRICE) FORMAT " + fmt + " WITH 'batchSize' = '2'" + with2));
                assertEquals("1:a:1.5,2:b:2.5,3:c:3.5", rows(sql, "CP_DST"), fmt + " " + path);
            }

            // The guard refuses a location outside the import roots; bad properties are refused by their validation.
            assertRefused(sql, "COPY FROM '/etc/hostname' INTO CP_DST (ID) FORMAT CSV", "outside the configured import roots");
            // The S3 properties are the only WITH entries here, so their leading comma is turned
            // into the WITH keyword.
            assertRefused(sql, "COPY FROM CP_SRC (ID) INTO 's3://other/x.csv' FORMAT CSV" + s3With.replaceFirst(",", " WITH"),
                    "not in the configured allow-list (importExport.allowedS3Buckets)");
            // Each of these statements breaks one property rule: a two-character delimiter, a zero
            // batch size, or a property Parquet export does not know.
            assertRefused(sql, "COPY FROM '" + root + "/in.csv' INTO CP_DST (ID) FORMAT CSV WITH 'delimiter' = ';;'", "exactly one character");
            assertRefused(sql, "COPY FROM '" + root + "/in.csv' INTO CP_DST (ID) FORMAT CSV WITH 'batchSize' = '0'", "positive integer");
            assertRefused(sql, "COPY FROM CP_SRC (ID) INTO '" + root + "/p.parquet' FORMAT PARQUET WITH 'compression' = 'x'", "Unknown property");
        } finally {
            // The node is stopped even when an assertion fails, so its ports and work directory
            // are released.
            node.stop();
        }
    }

    /**
     * A COPY statement answers with one row whose first column is the number of rows copied. A
     * refused statement throws from `execute`, before any row is read.
     */
    private static long copy(IgniteSql sql, String statement) {
        try (ResultSet<SqlRow> rs = sql.execute(statement)) {
            return rs.next().longValue(0);
        }
    }

    /**
     * Builds an `ID:NAME:PRICE` entry per row in ID order, joined by commas, for example
     * `1:a:1.5,2:b:2.5`. The cast makes the first operand an Object, so `+` concatenates strings.
     */
    private static String rows(IgniteSql sql, String table) {
        List<String> rows = new ArrayList<>();
        try (ResultSet<SqlRow> rs = sql.execute("SELECT ID, NAME, PRICE FROM " + table + " ORDER BY ID")) {
            rs.forEachRemaining(r -> rows.add((Object) r.value(0) + ":" + r.value(1) + ":" + r.value(2)));
        }
        return String.join(",", rows);
    }

    /**
     * Any exception type passes, as long as its message contains the expected text; otherwise the
     * full message is shown in the failure.
     */
    private static void assertRefused(IgniteSql sql, String statement, String message) {
        Exception e = assertThrows(Exception.class, () -> copy(sql, statement));
        assertTrue(e.getMessage().contains(message), e.getMessage());
    }
}
