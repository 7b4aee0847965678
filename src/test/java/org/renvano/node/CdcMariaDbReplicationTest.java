/*
 * Drives one CDC replication end to end. It starts a node with CDC enabled, creates MariaDB tables
 * and rows over JDBC, and sets up a source, sinks and a replication through the REPL's cdc
 * commands. It then polls the Iceberg warehouse until the table there shows the expected rows. The
 * same run stops and restarts the replication to check that changes made while it was stopped
 * still arrive. All REPL output, normal and error, goes into one buffer that the assertions
 * search.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.micronaut.configuration.picocli.MicronautFactory;
import io.micronaut.context.ApplicationContext;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.TreeMap;
import org.apache.hadoop.conf.Configuration;
import org.apache.iceberg.Table;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.data.IcebergGenerics;
import org.apache.iceberg.data.Record;
import org.apache.iceberg.hadoop.HadoopCatalog;
import org.apache.iceberg.io.CloseableIterable;
import org.apache.ignite.internal.cli.commands.TopLevelCliReplCommand;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import picocli.CommandLine;

/**
 * A MariaDB replication through the node start and the REPL's cdc commands into an Iceberg table of a local warehouse.
 * Needs a MariaDB server with a row-based binlog on 127.0.0.1 ($CDC_MARIADB_PORT, user and database cdc), as .ci/run starts.
 */
class CdcMariaDbReplicationTest {
    /**
     * Port of the MariaDB server, taken from the environment and otherwise 3306.
     */
    private static final String PORT = System.getenv().getOrDefault("CDC_MARIADB_PORT", "3306");

    @Test
    void replicationCarriesChangesAndResumesFromItsWatermark(@TempDir Path dir) throws Exception {
        // Connecting comes first, so when no server answers the test is aborted, not failed,
        // before any node starts.
        Connection mariaDb = connect();

        // The command line's own configuration file is placed in the temp dir.
        System.setProperty("ignite.cli.config.file", dir.resolve("cli").toString());
        Files.createDirectories(dir.resolve("work"));
        // The cluster configuration in the node's work dir turns on the cdcEnabled system
        // property; it is written before the node starts.
        Files.writeString(dir.resolve("work/cluster.conf"), "ignite.system.properties.cdcEnabled.propertyValue = \"true\"");
        // restPort is -1 and clientPort 0 here, so the REST URL below is read from node.restPort()
        // rather than from this config.
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        // Resources close in reverse order, the CLI context first and the JDBC connection last,
        // and all of them close before the finally block stops the node.
        try (mariaDb; Statement sql = mariaDb.createStatement(); ApplicationContext cli = ApplicationContext.builder().deduceEnvironment(false).start()) {
            // Dropping first gives each run an empty cdc_items table.
            sql.execute("DROP TABLE IF EXISTS cdc_items");
            sql.execute("CREATE TABLE cdc_items (id INT PRIMARY KEY, name VARCHAR(20)) ENGINE=InnoDB CHARSET=utf8mb4");
            // A table whose name the underscore of cdc_items matches as a pattern; its columns must not be taken.
            sql.execute("CREATE TABLE IF NOT EXISTS cdcXitems (id INT PRIMARY KEY, name VARCHAR(20), extra INT)");
            // These two rows exist before any replication, yet they must still reach the sink.
            sql.execute("INSERT INTO cdc_items VALUES (1, 'a'), (2, 'b')");

            String warehouse = dir.resolve("warehouse").toString();
            HadoopCatalog iceberg = new HadoopCatalog(new Configuration(), warehouse);

            String url = "http://localhost:" + node.restPort();
            StringWriter out = new StringWriter();
            CommandLine repl = new CommandLine(TopLevelCliReplCommand.class, new MicronautFactory(cli)).setOut(new PrintWriter(out, true))
                    .setErr(new PrintWriter(out, true));

            // The source covers only cdc_items, named in quoted schema and table form, with its
            // connection settings passed as repeated --parameters.
            repl.execute("cdc", "source", "create", "--name", "maria", "--type", "MARIADB", "--tables", "\"cdc\".\"cdc_items\"", "--url", url,
                    "--parameters", "host=127.0.0.1", "--parameters", "port=" + PORT, "--parameters", "database=cdc",
                    "--parameters", "user=cdc", "--parameters", "password=cdc");
            repl.execute("cdc", "sink", "create", "--name", "ice", "--type", "ICEBERG", "--parameters", "warehouse=" + warehouse, "--url", url);
            // A sink with no warehouse parameter; its error is looked for in the output below.
            repl.execute("cdc", "sink", "create", "--name", "bad", "--type", "ICEBERG", "--url", url);
            // The source's status output is expected to contain "violations: null".
            repl.execute("cdc", "source", "status", "--name", "maria", "--url", url);
            repl.execute("cdc", "sink", "status", "--name", "bad", "--url", url);
            // Mode ALL, started straight away.
            repl.execute("cdc", "replication", "create", "--name", "r", "--source", "maria", "--sink", "ice", "--mode", "ALL", "--url", url);
            repl.execute("cdc", "replication", "start", "--name", "r", "--url", url);

            // Normal and error output share one buffer, so success messages and errors are
            // searched in the same text.
            assertTrue(out.toString().contains("Source maria created.") && out.toString().contains("Sink ice created."), out.toString());
            assertTrue(out.toString().contains("violations: null"), out.toString());
            assertTrue(out.toString().contains("Missing warehouse for Iceberg sink"), out.toString());
            // The rows written before the replication was created must reach the Iceberg table.
            awaitRows(iceberg, "{1=a, 2=b}");

            sql.execute("INSERT INTO cdc_items VALUES (3, 'c')");
            sql.execute("UPDATE cdc_items SET name = 'x' WHERE id = 1");
            sql.execute("DELETE FROM cdc_items WHERE id = 2");
            // Insert, update and delete all reach the sink: 1 renamed to x, 2 gone, 3 added, each
            // id once.
            awaitRows(iceberg, "{1=x, 3=c}");

            repl.execute("cdc", "replication", "stop", "--name", "r", "--url", url);
            // Changes while stopped: the delete reaches the sink only if the replication resumes at its stored watermark.
            sql.execute("DELETE FROM cdc_items WHERE id = 3");
            sql.execute("INSERT INTO cdc_items VALUES (4, 'd')");
            // After the restart, both the delete of 3 and the insert of 4 made while stopped must
            // arrive.
            repl.execute("cdc", "replication", "start", "--name", "r", "--url", url);
            awaitRows(iceberg, "{1=x, 4=d}");
            // Stopped again before the finally block stops the node.
            repl.execute("cdc", "replication", "stop", "--name", "r", "--url", url);
        } finally {
            node.stop();
        }
    }

    /**
     * Opens the JDBC connection to the cdc database, or aborts the test through Assumptions when
     * the server cannot be reached.
     */
    private static Connection connect() {
        try {
            return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + PORT + "/cdc", "cdc", "cdc");
        } catch (SQLException e) {
            return Assumptions.abort("No MariaDB reachable: " + e.getMessage());
        }
    }

    /** Waits until the Iceberg table, created by the sink, holds these rows (id=name); a key written twice would show two names. */
    private static void awaitRows(HadoopCatalog catalog, String expected) throws Exception {
        // The table is looked up under an upper-case namespace and name.
        TableIdentifier id = TableIdentifier.of("CDC", "CDC_ITEMS");
        String rows = null;
        // Up to 100 reads, 200 ms apart (about 20 seconds), stopping as soon as the rows match.
        for (int i = 0; i < 100 && !expected.equals(rows); i++) {
            Thread.sleep(200);
            // Until the sink has created the table, the loop only waits.
            if (!catalog.tableExists(id)) {
                continue;
            }
            Table table = catalog.loadTable(id);
            Map<Integer, String> byId = new TreeMap<>();
            try (CloseableIterable<Record> records = IcebergGenerics.read(table).build()) {
                // The TreeMap keeps ids sorted so the string is stable; merge joins two names for
                // one id with |, so a duplicated id 1 reads {1=a|x} and never matches.
                records.forEach(r -> byId.merge((Integer) r.getField("ID"), (String) r.getField("NAME"), (a, b) -> a + "|" + b));
            }
            rows = byId.toString();
        }
        // After the last try, the last read is asserted; null means the table never appeared.
        assertEquals(expected, rows);
    }
}
