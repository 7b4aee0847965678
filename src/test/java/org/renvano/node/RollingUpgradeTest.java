/*
 * Starts a single node and drives the rolling upgrade through the REPL, a direct REST call, and
 * the upgrade manager with security bypassed. After each step it checks that
 * LOCAL_SNAPSHOT_SCANNING is reported as unsupported only while an upgrade is in progress. It
 * covers a commit and a cancel with nothing in progress, a start then cancel, and a start then
 * commit.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.micronaut.configuration.picocli.MicronautFactory;
import io.micronaut.context.ApplicationContext;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.ignite.internal.cli.commands.TopLevelCliReplCommand;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.upgrade.RenvaNoFeature;
import picocli.CommandLine;

/** The REPL's upgrade commands reach the node's secured upgrade manager; features count only outside an upgrade. */
class RollingUpgradeTest {
    @Test
    void upgradeCommandsReachTheManager(@TempDir Path dir) throws Exception {
        System.setProperty("ignite.cli.config.file", dir.resolve("cli").toString());
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try (ApplicationContext cli = ApplicationContext.builder().deduceEnvironment(false).start()) {
            String url = "http://localhost:" + node.restPort();
            StringWriter out = new StringWriter();
            StringWriter err = new StringWriter();
            CommandLine repl = new CommandLine(TopLevelCliReplCommand.class, new MicronautFactory(cli))
                    .setOut(new PrintWriter(out, true)).setErr(new PrintWriter(err, true));

            // With no upgrade in progress, commit prints an error, and a cancel over HTTP is
            // answered with 409.
            repl.execute("upgrade", "commit", "--url", url);
            assertTrue(err.toString().contains("No upgrade is in progress"), err.toString());
            assertEquals(409, HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url + "/management/v1/upgrade/cancel"))
                    .POST(HttpRequest.BodyPublishers.noBody()).build(), BodyHandlers.discarding()).statusCode());
            // Outside an upgrade, the feature is supported.
            assertTrue(node.featureChecker.isSupported(RenvaNoFeature.LOCAL_SNAPSHOT_SCANNING));

            // The upgrade is started on the manager directly, with security bypassed; while it is
            // in progress the feature is reported as unsupported.
            RenvaNoSecurity.bypass(() -> node.upgradeManager.startUpgrade("1.1.0")).join();
            assertFalse(node.featureChecker.isSupported(RenvaNoFeature.LOCAL_SNAPSHOT_SCANNING));
            repl.execute("upgrade", "state", "--url", url);
            // The state output must show 1.0.0 and 1.1.0 separated by padding and one character,
            // followed by the node n1.
            assertTrue(out.toString().matches("(?s).*1\\.0\\.0 +. 1\\.1\\.0 +. n1 .*"), out.toString());

            // Cancel ends the upgrade and the feature is supported again; a second upgrade to
            // 1.2.0 is then started and committed.
            repl.execute("upgrade", "cancel", "--url", url);
            assertTrue(node.featureChecker.isSupported(RenvaNoFeature.LOCAL_SNAPSHOT_SCANNING));
            RenvaNoSecurity.bypass(() -> node.upgradeManager.startUpgrade("1.2.0")).join();
            repl.execute("upgrade", "commit", "--url", url);
            // Both the cancel and the commit print their success lines to out.
            assertTrue(out.toString().contains("Upgrade was canceled.") && out.toString().contains("Upgrade was committed."), out.toString());
            assertTrue(node.featureChecker.isSupported(RenvaNoFeature.LOCAL_SNAPSHOT_SCANNING));
            // After the commit, the node still reports its version as 1.0.0.
            assertEquals("1.0.0", node.upgradeMessaging.nodeVersion("n1").join());
        } finally {
            node.stop();
        }
    }
}
