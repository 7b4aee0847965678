/*
 * Runs a source node in a second JVM from this test's class path, then has a node in this JVM
 * replicate the source's tables through the DCR management REST API. Both nodes' tables are
 * reached by H2 JDBC: the source's over TCP, the destination's by its in-memory name within this
 * process. The destination's cluster config allows only `localhost` as a source address. The test
 * therefore creates a replication that is refused and one that is accepted, starts five tables and
 * then adds a sixth, waits for the rows, an update and a delete to arrive, and finally sets a
 * flush point and polls until the replication reports STOPPED.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DCR as the start builds it: a node replicates tables of a second node (another process) until a flush point, and refuses a source
 * outside its allow-list.
 */
class DcrNodeTest {
    /**
     * The first five tables are started in one request and the sixth is added later to the running
     * replication.
     */
    private static final String[] TABLES = {"DCR_PERSON", "DCR_T2", "DCR_T3", "DCR_T4", "DCR_T5", "DCR_T6"};

    @Test
    void replicatesTableOfSourceNode(@TempDir Path dir) throws Exception {
        int sourcePort = freePort();
        Path sourceConfig = Files.writeString(dir.resolve("source.conf"), "node { name = src, workDir = \"" + dir.resolve("src")
                + "\", restPort = -1, clientPort = " + sourcePort + ", cloudMetadataHost = \"127.0.0.1:1\" }");
        // The source runs the same main class with its own config; stdout and stderr both go to
        // `source.log`.
        Process source = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), NodeStart.class.getName(), "--config-path", sourceConfig.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("source.log").toFile()).start();

        Files.createDirectories(dir.resolve("work"));
        Files.writeString(dir.resolve("work/cluster.conf"), "ignite.dcr.sourceClusterAddressAllowList = [localhost]");
        Path config = Files.writeString(dir.resolve("node.conf"), "node { name = dst, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = " + freePort() + ", cloudMetadataHost = \"127.0.0.1:1\" }");
        NodeStart node = new NodeStart(config);
        node.start();

        // The source may not yet accept connections, so `connect` retries. The destination URL
        // names an in-memory H2 database, which only a connection inside this JVM can open.
        try (Connection src = connect("jdbc:h2:tcp://localhost:" + sourcePort + "/mem:ignite");
                Connection dst = DriverManager.getConnection("jdbc:h2:mem:ignite", "sa", "")) {
            // Several tables, whose copies start at once.
            for (String t : TABLES) {
                src.createStatement().execute("CREATE TABLE PUBLIC." + t + " (ID INT PRIMARY KEY, NAME VARCHAR)");
                src.createStatement().execute("INSERT INTO PUBLIC." + t + " VALUES (1, 'a'), (2, 'b')");
                dst.createStatement().execute("CREATE TABLE PUBLIC." + t + " (ID INT PRIMARY KEY, NAME VARCHAR)");
            }

            String url = "http://localhost:" + node.restPort() + "/management/v1/dcr";

            HttpResponse<String> refused = post(url, "{\"name\":\"r\",\"sourceClusterAddresses\":[\"127.0.0.1:" + sourcePort + "\"]}");
            assertTrue(refused.body().contains("not in the allow-list"), refused.body());

            HttpResponse<String> created = post(url, "{\"name\":\"r\",\"sourceClusterAddresses\":[\"localhost:" + sourcePort + "\"]}");
            assertTrue(created.body().contains("\"sourceClusterName\":\"src-cluster\""), created.body());
            // Starting replication answers with the body `true`. `Arrays.copyOf` takes the first
            // five names, `DCR_PERSON` through `DCR_T5`.
            assertEquals("true", start(url, Arrays.copyOf(TABLES, 5)).body());
            // A table added to the running replication keeps the statuses of the others.
            assertEquals("true", start(url, TABLES[5]).body());
            // After the sixth table is added, the replication's status must still list every table
            // as REPLICATING.
            String started = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url + "/r")).build(), BodyHandlers.ofString()).body();
            for (String t : TABLES) {
                assertTrue(started.contains(t + "\",\"status\":\"REPLICATING"), started);
            }

            for (String t : TABLES) {
                awaitRows(dst, t, "1:a,2:b");
            }
            // Changes made after the initial copy must also reach the destination: after the
            // update and the delete, only `2:c` remains.
            src.createStatement().execute("UPDATE PUBLIC.DCR_PERSON SET NAME = 'c' WHERE ID = 2");
            src.createStatement().execute("DELETE FROM PUBLIC.DCR_PERSON WHERE ID = 1");
            awaitRows(dst, "DCR_PERSON", "2:c");

            // A flush point that no later write passes is reached on the idle tables all the same.
            assertEquals("true", post(url + "/r/flush", "{\"flushPoint\":\"" + Instant.now() + "\"}").body());
            String shown = "";
            for (int i = 0; i < 100 && !shown.contains("\"status\":\"STOPPED\",\"fstProgress\""); i++) {
                Thread.sleep(200);
                shown = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url + "/r")).build(), BodyHandlers.ofString()).body();
            }
            assertTrue(shown.contains("\"status\":\"STOPPED\",\"fstProgress\""), shown);
        } finally {
            // The destination node stops first, then the source process is killed.
            node.stop();
            source.destroy();
        }
    }

    private static HttpResponse<String> post(String url, String json) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json")
                .POST(BodyPublishers.ofString(json)).build(), BodyHandlers.ofString());
    }

    /**
     * For tables A and B the body is `{"tables":["A","B"]}`.
     */
    private static HttpResponse<String> start(String url, String... tables) throws Exception {
        return post(url + "/r/start", "{\"tables\":[\"" + String.join("\",\"", tables) + "\"]}");
    }

    /**
     * Tries up to 101 times, 200 ms apart, and rethrows the last SQLException once `i` reaches
     * 100.
     */
    private static Connection connect(String url) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return DriverManager.getConnection(url, "sa", "");
            } catch (SQLException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /**
     * Each read lists `ID:NAME` pairs in ID order, for example `1:a,2:b`. The loop sleeps before
     * every read and stops on a match or after 150 reads (about 30 s); the final assertion reports
     * the last read.
     */
    private static void awaitRows(Connection c, String table, String expected) throws Exception {
        String rows = "";
        for (int i = 0; i < 150 && !rows.equals(expected); i++) {
            Thread.sleep(200);
            try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT ID, NAME FROM PUBLIC." + table + " ORDER BY ID")) {
                StringBuilder sb = new StringBuilder();
                while (rs.next()) {
                    sb.append(sb.length() == 0 ? "" : ",").append(rs.getInt(1)).append(':').append(rs.getString(2));
                }
                rows = sb.toString();
            }
        }
        assertEquals(expected, rows);
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
