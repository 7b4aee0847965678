/*
 * Starts one node for the whole class with a known client port, then runs command-line commands
 * against its REST URL through picocli with a Micronaut context and compares their output text.
 * The run helper appends --url to each command and returns normal and error output together,
 * trimmed. Tests also call the node's management HTTP API directly, open H2 JDBC sessions on its
 * client port and query the REPL's completer registry. The node, CLI context, URL and port live in
 * static fields set in start and released in stop, so all tests share one node and its state.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.micronaut.configuration.picocli.MicronautFactory;
import io.micronaut.context.ApplicationContext;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.cli.commands.TopLevelCliCommand;
import org.apache.ignite.internal.cli.commands.TopLevelCliReplCommand;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterActivationPoint;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterRegistry;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command line's cluster, node, recovery, zone and sql planner commands run against a started node. */
class ClusterCommandsTest {
    /**
     * One temp dir for the whole class, holding the CLI config, the node config, its work dir and
     * the unit to deploy.
     */
    @TempDir
    static Path dir;

    private static NodeStart node;

    private static ApplicationContext cli;

    private static String url;

    private static int clientPort;

    /**
     * Buffers of the test instance, which run empties before each command.
     */
    private final StringWriter out = new StringWriter();

    private final StringWriter err = new StringWriter();

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("ignite.cli.config.file", dir.resolve("cli").toString());
        // Binds a free port and releases it at once, so the node gets a client port that the JDBC
        // test knows.
        try (ServerSocket socket = new ServerSocket(0)) {
            clientPort = socket.getLocalPort();
        }
        // restPort -1 in the config; the REST URL is then taken from node.restPort() below.
        node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = " + clientPort + ", cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();
        url = "http://localhost:" + node.restPort();
        // A Micronaut context without environment deduction, shared by every command and by the
        // completer test.
        cli = ApplicationContext.builder().deduceEnvironment(false).start();
    }

    @AfterAll
    static void stop() {
        // Closes the CLI context before stopping the node.
        cli.close();
        node.stop();
    }

    /** Runs the command (REPL command if repl) with the node's URL and gives its output, then its errors. */
    private String run(boolean repl, String... args) {
        // Clears what earlier commands wrote, so the result holds only this command's text.
        out.getBuffer().setLength(0);
        err.getBuffer().setLength(0);
        // Copies the arguments with two more slots for --url and the node's URL; for example,
        // cluster status becomes cluster status --url followed by the URL.
        String[] withUrl = java.util.Arrays.copyOf(args, args.length + 2);
        withUrl[args.length] = "--url";
        withUrl[args.length + 1] = url;
        new picocli.CommandLine(repl ? TopLevelCliReplCommand.class : TopLevelCliCommand.class, new MicronautFactory(cli))
                .setOut(new PrintWriter(out, true)).setErr(new PrintWriter(err, true)).execute(withUrl);
        // Output then errors, trimmed, so a failed command's message appears in the same string.
        return (out.toString() + err.toString()).trim();
    }

    @Test
    void clusterCommands() throws Exception {
        // Initializing with only n1 in the metastorage group succeeds.
        assertEquals("Cluster was initialized successfully", run(false, "cluster", "init", "--name", "n1-cluster", "--metastorage-group", "n1"));
        // A second init naming n2, which is not in the topology, is refused with that name.
        assertEquals("Node(s) not found in the physical topology: [n2]",
                run(false, "cluster", "init", "--name", "n1-cluster", "--metastorage-group", "n1,n2"));
        assertEquals("[name: n1-cluster, nodes: 1, status: active, cmgNodes: [n1], msNodes: [n1]]", run(false, "cluster", "status"));
        // The plain topology output is a header, then n1 and a 36-character id.
        assertTrue(run(false, "cluster", "topology", "logical", "--plain").matches("name\tid\\s+n1\t[-0-9a-f]{36}"), out.toString());

        // A unit directory with one 5-byte file, hello, which inspect lists with size 5 below.
        Files.writeString(Files.createDirectories(dir.resolve("unit")).resolve("a.txt"), "hello");
        assertEquals("Done", run(false, "cluster", "unit", "deploy", "u1", "--version", "1.0.0", "--path", dir.resolve("unit").toString()));
        // Deploying to a node that does not exist fails and names it; removing \r makes the line
        // break compare the same on each platform.
        assertEquals("Cannot deploy unit\nSome nodes are missing: [n2]", run(false, "cluster", "unit", "deploy", "u2", "--version", "1.0.0",
                "--path", dir.resolve("unit").toString(), "--nodes", "n2").replace("\r", ""));
        assertEquals("id\tversion\tstatus\nu1\t1.0.0\tDEPLOYED", run(false, "cluster", "unit", "list", "--plain").replace("\r", ""));
        assertEquals("name\tsize\na.txt\t5", run(false, "node", "unit", "inspect", "u1", "--version", "1.0.0", "--plain").replace("\r", ""));
        // The deployed unit is removed again.
        assertEquals("Unit was undeployed successfully", run(false, "cluster", "unit", "undeploy", "u1", "--version", "1.0.0"));

        // Disables the license metric source cluster-wide; the node's source list then shows it as
        // disabled.
        assertEquals("Metric source was disabled successfully", run(false, "cluster", "metric", "source", "disable", "license"));
        assertTrue(run(false, "node", "metric", "source", "list", "--plain").contains("license\tdisabled"), out.toString());
        // Enabling a source that does not exist fails with its name.
        assertEquals("Cannot enable metrics\nMetrics source with given name doesn't exist: nope",
                run(false, "node", "metric", "source", "enable", "nope").replace("\r", ""));
    }

    @Test
    void recoveryCommands() {
        // Global state of partition 1 in zone Default.
        assertEquals("Zone name\tPartition ID\tState\nDefault\t1\tAVAILABLE",
                run(false, "recovery", "partitions", "states", "--global", "--partitions", "1", "--plain").replace("\r", ""));
        assertEquals("Successfully restarted partitions.", run(false, "recovery", "partitions", "restart", "--zone", "Default", "--nodes", "n1"));
        // The expected message refuses a restart with cleanup for partitions whose only replica
        // holds the data.
        assertEquals("Cannot restart partitions\nPartitions of zone Default cannot be restarted with cleanup: nothing would restore the data"
                + " of their only replica", run(false, "recovery", "partitions", "restart", "--zone", "Default", "--with-cleanup").replace("\r", ""));
        // Resetting an unknown zone fails and names it.
        assertEquals("Cannot reset partitions\nDistribution zones were not found [zoneNames=[Nope]]",
                run(false, "recovery", "partitions", "reset", "--zone", "Nope").replace("\r", ""));
        assertEquals("Successfully initiated cluster repair.", run(false, "recovery", "cluster", "reset", "--cluster-management-group", "n1"));
    }

    @Test
    void replZoneAndSqlPlannerCommands() {
        // These are REPL command classes, so run is called with repl true.
        assertEquals("Successfully reset data nodes.", run(true, "zone", "datanodes", "reset", "--zone-names", "Default"));
        assertEquals("Successfully cleared SQL query plan cache.", run(true, "sql", "planner", "invalidate-cache", "--tables", "T1"));
    }

    /** The transaction and SQL query routes list the sessions of the node's database and end them. */
    @Test
    void transactionAndSqlQueryRoutes() throws Exception {
        // H2 over TCP on the client port chosen in start, database mem:ignite.
        String jdbc = "jdbc:h2:tcp://127.0.0.1:" + clientPort + "/mem:ignite";
        // Two sessions: one holds an open transaction, the other runs a long query.
        try (Connection tx = DriverManager.getConnection(jdbc, "sa", ""); Connection query = DriverManager.getConnection(jdbc, "sa", "")) {
            tx.createStatement().execute("CREATE TABLE TX_T(ID INT)");
            // With auto-commit off, the insert leaves a transaction open, which the route lists as
            // PENDING.
            tx.setAutoCommit(false);
            tx.createStatement().execute("INSERT INTO TX_T VALUES (1)");
            // The session id is the id the transaction route lists.
            ResultSet session = tx.createStatement().executeQuery("SELECT SESSION_ID()");
            session.next();
            String txId = session.getString(1);

            assertTrue(http("GET", "/transaction").contains("{\"id\":\"" + txId + "\",\"user\":\"SA\",\"state\":\"PENDING\"}"));
            // Ending it gives status 200 and an empty body, so the commit after it must fail.
            assertEquals("200 ", http("DELETE", "/transaction/" + txId));
            assertThrows(SQLException.class, tx::commit);

            // The long sum runs on another thread and fails there once the query is ended.
            CompletableFuture<?> running = CompletableFuture.runAsync(() -> {
                try {
                    query.createStatement().executeQuery("SELECT SUM(X) FROM SYSTEM_RANGE(1, 100000000000)");
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            });
            String queries = "";
            // Polls up to 100 times, 50 ms apart, until the listing shows the running query.
            for (int i = 0; i < 100 && !queries.contains("SYSTEM_RANGE"); i++) {
                Thread.sleep(50);
                queries = http("GET", "/sql/queries");
            }
            assertTrue(queries.contains("\"user\":\"SA\",\"sql\":\"SELECT SUM(X) FROM SYSTEM_RANGE(1, 100000000000)\""), queries);
            // The greedy pattern keeps the last numeric id in the body, and that id is used to end
            // the query.
            assertEquals("200 ", http("DELETE", "/sql/queries/" + queries.replaceAll("(?s).*\"id\":\"(\\d+)\".*", "$1")));
            // join throws once the query thread's statement has failed.
            assertThrows(Exception.class, running::join);
        }
    }

    /** The low watermark's drop-locks route answers a client that accepts JSON. */
    @Test
    void dropLowWatermarkLocksAnswersJson() throws Exception {
        // POST with both JSON headers and olderThanMillis 0.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url
                + "/management/v1/recovery/lowWatermark/drop-locks")).header("Accept", "application/json").header("Content-Type",
                "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"olderThanMillis\":0}")).build(), BodyHandlers.ofString());
        // Status and body are compared together: 200 and a body of 0.
        assertEquals("200 0", response.statusCode() + " " + response.body());
    }

    /** Sends a request to the node's management API and gives the status and the body. */
    private static String http(String method, String path) throws Exception {
        // A request with no body on the management v1 path; only the status code and the body text
        // are returned.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url + "/management/v1" + path))
                .method(method, HttpRequest.BodyPublishers.noBody()).build(), BodyHandlers.ofString());
        return response.statusCode() + " " + response.body();
    }

    /** The REPL's dynamic completers: the keys of the command line's configuration and the initial nodes of a deploy. */
    @Test
    void replCompleters() {
        // Completers are activated on the registry before they are looked up.
        DynamicCompleterRegistry registry = cli.getBean(DynamicCompleterRegistry.class);
        cli.getBean(DynamicCompleterActivationPoint.class).activateDynamicCompleter(registry);

        // The completer for cli config get offers the cluster endpoint key.
        assertTrue(registry.findCompleters(new String[] {"cli", "config", "get"}).get(0).complete(new String[0])
                .contains("ignite.cluster-endpoint-url"));
        // --nodes of a deploy offers ALL and MAJORITY.
        assertEquals(List.of("ALL", "MAJORITY"), registry.findCompleters(new String[] {"cluster", "unit", "deploy", "u1", "--nodes"})
                .get(0).complete(new String[0]));
        // --path has no dynamic completer.
        assertTrue(registry.findCompleters(new String[] {"cluster", "unit", "deploy", "u1", "--path"}).isEmpty());
    }
}
