/*
 * Starts a real node from a temporary configuration and drives it from outside: through the REST
 * management API with the JDK HTTP client, and through the picocli top-level commands built on a
 * Micronaut context. Most tests use startNode, which reserves a client port, writes node.conf and
 * starts the node. Others write their own config and seed work/cluster.conf before the start, so
 * the node reads those cluster settings at start. Each test reads the REST port back from
 * node.restPort() and stops the node in a finally block. Tests that run the CLI first point
 * ignite.cli.config.file into the temporary directory.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import io.micronaut.configuration.picocli.MicronautFactory;
import io.micronaut.context.ApplicationContext;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletionException;
import org.apache.ignite.internal.cli.commands.TopLevelCliCommand;
import org.apache.ignite.internal.cli.commands.TopLevelCliReplCommand;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import picocli.CommandLine;

/** The licence job as the start builds it: no feature without a licence, and a posted licence is refused. */
class NodeStartTest {
    @Test
    void licenceIsRefusedAndNoFeatureIsEnabled(@TempDir Path dir) throws Exception {
        // The node is started before the try block, so if the start throws, stop is never called
        // on it.
        NodeStart node = startNode(dir);

        try {
            HttpClient http = HttpClient.newHttpClient();
            String url = "http://localhost:" + node.restPort() + "/management/v1/license";

            // With no licence loaded, the features endpoint answers an empty array; the body is
            // compared as an exact string, so field order and spacing matter.
            HttpResponse<String> features = http.send(HttpRequest.newBuilder(URI.create(url + "/features")).build(), BodyHandlers.ofString());
            assertEquals("{\"features\":[]}", features.body());

            // A licence JSON with one feature, a date range and a signature the node cannot
            // verify; the POST below must be refused rather than stored.
            String json = "{\"id\":\"x\",\"features\":[\"SNAPSHOTS\"],\"limits\":{\"startDate\":\"2024-01-01\",\"expireDate\":\"2999-01-01\"},"
                    + "\"signatures\":{\"signature_1\":\"abcd\"}}";
            // The licence is posted as plain text to the /raw endpoint; the refusal is a 400 whose
            // body carries the verification message.
            HttpResponse<String> refused = http.send(HttpRequest.newBuilder(URI.create(url + "/raw")).header("Content-Type", "text/plain")
                    .POST(BodyPublishers.ofString(json)).build(), BodyHandlers.ofString());
            assertEquals(400, refused.statusCode());
            assertTrue(refused.body().contains("The license cannot be verified"), refused.body());

            // A three-part, dot-separated token string is posted the same way; only the body's
            // "untrusted key" wording is checked, not the status.
            String jwt = "eyJhbGciOiJFZERTQSIsImtpZCI6ImsxIn0.eyJqdGkiOiJ4In0.c2ln";
            HttpResponse<String> untrusted = http.send(HttpRequest.newBuilder(URI.create(url + "/raw")).header("Content-Type", "text/plain")
                    .POST(BodyPublishers.ofString(jwt)).build(), BodyHandlers.ofString());
            assertTrue(untrusted.body().contains("untrusted key"), untrusted.body());

            // After both refusals the checker still enables nothing, which shows that neither
            // posted licence was applied.
            assertTrue(node.licenseFeatureChecker.enabledFeatures().isEmpty());
        } finally {
            node.stop();
        }
    }

    /** The REPL's licence update and recovery commands reach the node, which refuses them by the licence. */
    @Test
    void replCommandsGetTheLicenceRefusals(@TempDir Path dir) throws Exception {
        // Keeps the command line's own configuration file inside the temporary directory instead
        // of the user's home.
        System.setProperty("ignite.cli.config.file", dir.resolve("cli").toString());
        NodeStart node = startNode(dir);

        // deduceEnvironment(false) keeps Micronaut from detecting an environment. The context is
        // closed by try-with-resources before the finally block stops the node.
        try (ApplicationContext cli = ApplicationContext.builder().deduceEnvironment(false).start()) {
            String url = "http://localhost:" + node.restPort();
            StringWriter err = new StringWriter();
            // MicronautFactory builds the REPL subcommands from the CLI context, so they get their
            // beans injected; errors go to an auto-flushing StringWriter.
            CommandLine repl = new CommandLine(TopLevelCliReplCommand.class, new MicronautFactory(cli)).setErr(new PrintWriter(err, true));

            // Table recovery needs the POINT_IN_TIME_RECOVERY licence feature, which no licence
            // grants here, so the command prints its failure prefix and the licence message.
            repl.execute("recovery", "tables", "start", "--tables", "PUBLIC.PERSON", "--url", url);
            assertTrue(err.toString().startsWith("Cannot start recovery"), err.toString());
            assertTrue(err.toString().contains("POINT_IN_TIME_RECOVERY is not allowed by the license"), err.toString());

            // Clearing the buffer makes the next assertions see only the state command's output.
            err.getBuffer().setLength(0);
            // The state of a recovery, asked for by a UUID, is refused by the same licence check;
            // only the licence message is checked, not a prefix.
            repl.execute("recovery", "tables", "state", "7d8f1c1e-0000-4000-8000-000000000001", "--url", url);
            assertTrue(err.toString().contains("POINT_IN_TIME_RECOVERY is not allowed by the license"), err.toString());

            // The licence file has an id and a signature but no features or limits, so the node
            // refuses it at verification.
            Path licence = Files.writeString(dir.resolve("licence.json"), "{\"id\":\"x\",\"signatures\":{\"signature_1\":\"abcd\"}}");
            // System.err is swapped for a buffer and restored in finally, so a failing command
            // cannot leave the JVM's error stream redirected.
            PrintStream stdErr = System.err;
            ByteArrayOutputStream licenceErr = new ByteArrayOutputStream();
            System.setErr(new PrintStream(licenceErr, true));
            try {
                // The licence update writes to the standard error stream, not to the command line's.
                repl.execute("license", "update", licence.toString(), "--url", url);
            } finally {
                System.setErr(stdErr);
            }
            // The output must begin with the command's failure prefix and also carry the node's
            // verification message.
            assertTrue(licenceErr.toString().startsWith("Cannot update license"), licenceErr.toString());
            assertTrue(licenceErr.toString().contains("The license cannot be verified"), licenceErr.toString());
        } finally {
            node.stop();
        }
    }

    /** The REPL's distribution reset reaches the node's distribution controller. */
    @Test
    void replDistributionResetOfTheDefaultZone(@TempDir Path dir) throws Exception {
        System.setProperty("ignite.cli.config.file", dir.resolve("cli").toString());
        NodeStart node = startNode(dir);

        try (ApplicationContext cli = ApplicationContext.builder().deduceEnvironment(false).start()) {
            StringWriter out = new StringWriter();
            // Resets the distribution of the zone named Default; success is printed with a line
            // separator, hence the trim below.
            new CommandLine(TopLevelCliReplCommand.class, new MicronautFactory(cli)).setOut(new PrintWriter(out, true))
                    .execute("distribution", "reset", "--zones", "Default", "--url", "http://localhost:" + node.restPort());
            assertEquals("Successfully reset partitions distribution.", out.toString().trim());
        } finally {
            node.stop();
        }
    }

    /** The REPL's node config update is written to the node's configuration, node config show reads it back, node status and version answer. */
    @Test
    void replNodeConfigUpdateThenShow(@TempDir Path dir) throws Exception {
        System.setProperty("ignite.cli.config.file", dir.resolve("cli").toString());
        NodeStart node = startNode(dir);

        try (ApplicationContext cli = ApplicationContext.builder().deduceEnvironment(false).start()) {
            String url = "http://localhost:" + node.restPort();
            StringWriter out = new StringWriter();
            CommandLine repl = new CommandLine(TopLevelCliReplCommand.class, new MicronautFactory(cli)).setOut(new PrintWriter(out, true));

            // Each command appends one line to out, so the four outputs can be checked together in
            // call order.
            repl.execute("node", "config", "update", "ignite.pitr.threadPoolSize=3", "--url", url);
            repl.execute("node", "config", "show", "ignite.pitr", "--url", url);
            repl.execute("node", "status", "--url", url);
            repl.execute("node", "version", "--url", url);
            // The expected text, in order: the update message, the show JSON {"threadPoolSize":3},
            // then the status line and the version. The show returns 3 at once even though the
            // update asks for a restart.
            assertEquals(String.join(System.lineSeparator(), "Node configuration updated. Restart the node to apply changes.",
                    "{\"threadPoolSize\":3}", "[name: n1, state: started]", "1.0.0"), out.toString().trim());
        } finally {
            node.stop();
        }
    }

    /** The command line's cluster config update is written to the cluster configuration, and cluster config show reads it back. */
    @Test
    void clusterConfigUpdateThenShow(@TempDir Path dir) throws Exception {
        System.setProperty("ignite.cli.config.file", dir.resolve("cli").toString());
        NodeStart node = startNode(dir);

        try (ApplicationContext cli = ApplicationContext.builder().deduceEnvironment(false).start()) {
            String url = "http://localhost:" + node.restPort();
            StringWriter out = new StringWriter();
            // TopLevelCliCommand, unlike the REPL command, lets execute return the exit code, so
            // success is asserted as 0.
            CommandLine command = new CommandLine(TopLevelCliCommand.class, new MicronautFactory(cli)).setOut(new PrintWriter(out, true));

            // Sets propertyValue of a system property named p; show then prints the whole
            // ignite.system.properties subtree, which must end with p's entry.
            assertEquals(0, command.execute("cluster", "config", "update", "ignite.system.properties.p.propertyValue=v", "--url", url));
            assertEquals(0, command.execute("cluster", "config", "show", "ignite.system.properties", "--url", url));
            assertTrue(out.toString().endsWith("{\"p\":{\"propertyValue\":\"v\"}}" + System.lineSeparator()), out.toString());

            // A key the schema lacks and a value its validation refuses (a licensed feature, a licence that cannot be verified
            // or parsed) are the user's mistakes.
            Map.of("ignite.nosuch.x = 5", "'nosuch'",
                    "ignite.security.authentication.providers.x { type = ldap, url = x }", "LDAP",
                    "ignite.license.content = \"{\\\"id\\\":\\\"x\\\"}\"", "The license cannot be verified: Missing blocked licenses list",
                    "ignite.license.content = garbage", "License parsing error: String: 1: Key 'garbage'"
            ).forEach((update, text) -> {
                // Each update is sent straight to the cluster configuration endpoint as a
                // plain-text PATCH, bypassing the CLI. It must get a 400 whose body contains the
                // mapped fragment; Map.of has no fixed order, but the entries do not depend on
                // each other.
                HttpResponse<String> refused = HttpClient.newHttpClient().sendAsync(HttpRequest.newBuilder(URI.create(url
                        + "/management/v1/configuration/cluster")).header("Content-Type", "text/plain")
                        .method("PATCH", BodyPublishers.ofString(update)).build(), BodyHandlers.ofString()).join();
                assertEquals(400, refused.statusCode(), refused.body());
                assertTrue(refused.body().contains(text), refused.body());
            });
            // Clearing out, then showing ignite.license, checks that none of the refused licence
            // updates was stored: the content is still empty.
            out.getBuffer().setLength(0);
            assertEquals(0, command.execute("cluster", "config", "show", "ignite.license", "--url", url));
            assertEquals("{\"content\":\"\"}", out.toString().trim());

            // The built-in system role keeps its privileges; an element of a named list given "= null" is deleted.
            StringWriter err = new StringWriter();
            // Errors are captured only from here on, for the role updates.
            command.setErr(new PrintWriter(err, true));
            String roles = "ignite.security.authorization.roles.";
            // Deleting the built-in system role is refused with exit code 1 and the message about
            // its privileges.
            assertEquals(1, command.execute("cluster", "config", "update", roles + "system = null", "--url", url));
            assertTrue(err.toString().contains("The built-in \"system\" role must retain the privileges"), err.toString());
            // Adds a role ops with one privilege p1, creating the element in the named list, and
            // then deletes it with "= null".
            assertEquals(0, command.execute("cluster", "config", "update", roles + "ops.privileges.p1 { action = READ_SCHEMA, on = PUBLIC }",
                    "--url", url));
            assertEquals(0, command.execute("cluster", "config", "update", roles + "ops = null", "--url", url));
            out.getBuffer().setLength(0);
            // The roles list shows empty: ops is gone, and the built-in system role is not listed
            // there.
            assertEquals(0, command.execute("cluster", "config", "show", "ignite.security.authorization", "--url", url));
            assertEquals("{\"roles\":{}}", out.toString().trim());
        } finally {
            node.stop();
        }
    }

    /** The REPL's cdc replication commands reach the node's CDC manager, turned on in the cluster configuration. */
    @Test
    void cdcReplicationCommandsReachTheNode(@TempDir Path dir) throws Exception {
        System.setProperty("ignite.cli.config.file", dir.resolve("cli").toString());
        // The work directory and its cluster.conf are created before the start, so the node starts
        // with cdcEnabled set to "true".
        Files.createDirectories(dir.resolve("work"));
        Files.writeString(dir.resolve("work/cluster.conf"), "ignite.system.properties.cdcEnabled.propertyValue = \"true\"");
        // This config quotes the absolute work path and sets clientPort to 0, unlike startNode's
        // fixed reserved port.
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try (ApplicationContext cli = ApplicationContext.builder().deduceEnvironment(false).start()) {
            String url = "http://localhost:" + node.restPort();
            HttpClient http = HttpClient.newHttpClient();
            // Creates a source named cdcSrc and a sink named cdcSink over REST. Each join waits
            // for the response, which is not checked, before the replication commands run.
            Map.of("sources", "{\"type\":\"MSSQL\",\"name\":\"cdcSrc\",\"experimental\":true,\"tables\":[]}",
                    "sinks", "{\"type\":\"RENVANO_8\",\"name\":\"cdcSink\"}").forEach((path, body) -> http.sendAsync(
                    HttpRequest.newBuilder(URI.create(url + "/management/v1/cdc/" + path)).header("Content-Type", "application/json")
                            .POST(BodyPublishers.ofString(body)).build(), BodyHandlers.ofString()).join());
            StringWriter out = new StringWriter();
            StringWriter err = new StringWriter();
            CommandLine repl = new CommandLine(TopLevelCliReplCommand.class, new MicronautFactory(cli))
                    .setOut(new PrintWriter(out, true)).setErr(new PrintWriter(err, true));

            // The same replication is created twice: the first run prints the created message, and
            // the second fails with "already exists".
            for (int i = 0; i < 2; i++) {
                repl.execute("cdc", "replication", "create", "--name", "cdcRepl", "--sink", "cdcSink", "--source", "cdcSrc", "--url", url);
            }
            // Asking the status of an unknown name gives "Replication not found".
            repl.execute("cdc", "replication", "status", "--name", "none", "--url", url);
            // --plain prints tab-separated rows. The row checked below has name, source, sink,
            // "ALL", the node list [n1] and the state CREATED.
            repl.execute("cdc", "replication", "list", "--plain", "--url", url);

            assertTrue(out.toString().startsWith("Replication cdcRepl created."), out.toString());
            assertTrue(out.toString().contains("cdcRepl\tcdcSrc\tcdcSink\tALL\t[n1]\tCREATED\t"), out.toString());
            assertTrue(err.toString().contains("Replication already exists: cdcRepl"), err.toString());
            assertTrue(err.toString().contains("Replication not found: none"), err.toString());
        } finally {
            node.stop();
        }
    }

    /** A start that fails stops the components already started (the client port is free again), prints the cause and answers 1. */
    @Test
    void failedStartStopsTheStartedComponentsAndExits(@TempDir Path dir) throws Exception {
        // The port is taken from a bound socket and freed again, so the test knows which client
        // port the node will bind and can check below that it was released.
        int clientPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            clientPort = socket.getLocalPort();
        }
        // The config is valid except that ignite.sql.nodeMemoryQuota is set to "lots", which fails
        // number parsing during the start, after the client port is already in use.
        Path config = Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = " + clientPort + ", cloudMetadataHost = \"127.0.0.1:1\" }\n"
                + "ignite.sql.nodeMemoryQuota = lots");

        // The static start prints its failure to System.err, so the stream is captured and
        // restored in finally.
        PrintStream stdErr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            // The static NodeStart.start takes the config and a callback, here a no-op, and
            // returns 1 when the start fails.
            assertEquals(1, NodeStart.start(config, node -> { }));
        } finally {
            System.setErr(stdErr);
        }

        assertTrue(err.toString().contains("The node cannot start: java.lang.NumberFormatException: For input string: \"lots\""),
                err.toString());
        // Binding a new socket to the same port would throw if the failed start still held it, so
        // closing it normally proves the port was freed.
        new ServerSocket(clientPort).close();
    }

    /** A licence of a cloud marketplace product (the GCP metadata server answers the mapped product) ends at the licence refusal. */
    @Test
    void cloudLicenceIsRefused(@TempDir Path dir) throws Exception {
        // A local HTTP server on a free port stands in for the GCP metadata server that the node
        // queries at cloudMetadataHost.
        HttpServer metadata = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Any request under the licenses path answers 200 with a JSON list holding one licence id,
        // 1234.
        metadata.createContext("/computeMetadata/v1/instance/licenses/", exchange -> {
            byte[] body = "[{\"id\":\"1234\"}]".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        metadata.start();
        // Maps product code 1234 to the SNAPSHOTS feature set; the file is written beside
        // node.conf.
        Files.writeString(dir.resolve("gcp-mapping.json"), "[{\"productCode\":\"1234\",\"featureSet\":[\"SNAPSHOTS\"]}]");
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:" + metadata.getAddress().getPort() + "\" }"));

        try {
            // The start is inside the try, so both the node and the metadata server are stopped
            // even if the start throws.
            node.start();

            // Even with the product mapped to SNAPSHOTS, no feature is enabled, because the
            // licence built from it is refused.
            assertTrue(node.licenseFeatureChecker.enabledFeatures().isEmpty());
            // The refusal reads the same on every try.
            for (int i = 0; i < 2; i++) {
                // refreshLicense returns a future; join wraps the refusal in a
                // CompletionException, whose cause holds the message, checked on each of two
                // tries.
                Exception e = assertThrows(CompletionException.class, () -> node.licenseManager.refreshLicense().join());
                assertEquals("The license cannot be verified: Missing blocked licenses list", e.getCause().getMessage());
            }
        } finally {
            node.stop();
            // Stops the metadata server with no delay for open exchanges.
            metadata.stop(0);
        }
    }

    /**
     * Reserves a free client port, writes a node.conf with the relative workDir "work", and starts
     * the node; the caller must stop it.
     */
    private static NodeStart startNode(Path dir) throws Exception {
        int clientPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            clientPort = socket.getLocalPort();
        }

        Path config = Files.writeString(dir.resolve("node.conf"),
                "node { name = n1, workDir = work, restPort = -1, clientPort = " + clientPort + ", cloudMetadataHost = \"127.0.0.1:1\" }");
        NodeStart node = new NodeStart(config);
        node.start();
        return node;
    }
}
