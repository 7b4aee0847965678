/*
 * Runs command-line commands in-process the way the main entry point does, through picocli with
 * beans supplied by a Micronaut application context, and checks exit codes and printed text.
 * Before each test the config and state file locations are pointed into a fresh temp directory and
 * a context is started; after each test the context is closed. Every run clears the shared output
 * and error buffers first, so an assertion sees only the last command's text. The tests that
 * contact a node pick a port with nothing listening on it, so those commands take their error
 * path.
 */
package org.apache.ignite.internal.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.micronaut.configuration.picocli.MicronautFactory;
import io.micronaut.context.ApplicationContext;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.ignite.internal.cli.commands.TopLevelCliCommand;
import org.apache.ignite.internal.cli.commands.TopLevelCliReplCommand;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import picocli.CommandLine;

/** Runs commands of the command line as its main does. */
class CliCommandsTest {
    @TempDir
    Path dir;

    private ApplicationContext context;

    private final StringWriter out = new StringWriter();

    private final StringWriter err = new StringWriter();

    @BeforeEach
    void start() {
        // Set before the context starts; the config file is dir/defaults, which the first test
        // also reads directly.
        System.setProperty("ignite.cli.config.file", dir.resolve("defaults").toString());
        System.setProperty("ignite.cli.state.file", dir.resolve("state").toString());
        // deduceEnvironment(false) keeps Micronaut from deducing environments from the host it
        // runs on.
        context = ApplicationContext.builder().deduceEnvironment(false).start();
    }

    @AfterEach
    void stop() {
        context.close();
    }

    private int run(String... args) {
        return run(TopLevelCliCommand.class, args);
    }

    /**
     * Builds a fresh CommandLine per call over the given top command: the non-interactive one
     * through the overload above, the REPL one in the snapshot test.
     */
    private int run(Class<?> top, String... args) {
        out.getBuffer().setLength(0);
        err.getBuffer().setLength(0);
        // execute returns the exit code instead of exiting the JVM, so each test can assert on it.
        return new CommandLine(top, new MicronautFactory(context))
                .setOut(new PrintWriter(out, true))
                .setErr(new PrintWriter(err, true))
                .execute(args);
    }

    @Test
    void configSetThenGetGoesThroughTheConfigFile() throws Exception {
        assertEquals(0, run("cli", "config", "set", "ignite.cluster-endpoint-url=http://localhost:10399"));
        assertTrue(Files.readString(dir.resolve("defaults")).contains("ignite.cluster-endpoint-url = http://localhost:10399"));

        assertEquals(0, run("cli", "config", "get", "ignite.cluster-endpoint-url"));
        assertEquals("http://localhost:10399", out.toString().trim());

        // The new active profile has no endpoint, so get prints nothing, while --profile default
        // still reads the value set above.
        assertEquals(0, run("cli", "config", "profile", "create", "second", "--activate"));
        assertEquals(0, run("cli", "config", "get", "ignite.cluster-endpoint-url"));
        assertEquals("", out.toString().trim());
        assertEquals(0, run("cli", "config", "get", "ignite.cluster-endpoint-url", "--profile", "default"));
        assertEquals("http://localhost:10399", out.toString().trim());
    }

    @Test
    void connectWhereNoNodeListensTellsTheNodeIsUnavailable() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed again, so nothing
        // listens there when connect tries it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }

        // Exit code 1 and two lines on stderr: a title, then the URL that was tried.
        assertEquals(1, run("connect", "http://localhost:" + port));
        assertEquals("Node unavailable" + System.lineSeparator() + "Could not connect to node with URL http://localhost:" + port,
                err.toString().trim());
    }

    @Test
    void deployToMalformedUrlFailsWithItsCause() throws Exception {
        // Storing a value that is no URL succeeds; the deploy that uses it then fails with exit
        // code 1 and the scheme error in its text.
        assertEquals(0, run("cli", "config", "set", "ignite.cluster-endpoint-url=notaurl"));
        assertEquals(1, run("cluster", "unit", "deploy", "u1", "--version", "1.0.0", "--path", dir.toString()));
        assertTrue(err.toString().contains("Expected URL scheme 'http' or 'https'"), err.toString());
    }

    @Test
    void snapshotCreateTakesTablesAndStructuresTogether() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }

        // The exit code is not checked; seeing "Node unavailable" shows that --tables and
        // --structures were accepted together and the command went on to call the node.
        run(TopLevelCliReplCommand.class, "snapshot", "create", "--url", "http://localhost:" + port,
                "--tables", "T1", "--structures", "S1");
        assertTrue(err.toString().contains("Node unavailable"), err.toString());
    }
}
