/*
 * Starts a node and drives its snapshot manager in three ways. First, a create request goes to the
 * local node through the messaging service. Second, a delete operation is written straight into
 * the meta storage. Third, the REPL runs five snapshot commands against the node's REST port. The
 * delete path shares state only through meta storage keys: the test writes the operation's global
 * state, then polls n1's local state key until it reports COMPLETED.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.micronaut.configuration.picocli.MicronautFactory;
import io.micronaut.context.ApplicationContext;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Set;
import java.util.UUID;
import org.apache.ignite.internal.cli.commands.TopLevelCliReplCommand;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.SnapshotTablesNotFoundException;
import org.renvano.internal.snapshots.communication.messages.ErrorResponseMessage;
import org.renvano.internal.snapshots.communication.messages.SnapshotMessagesFactory;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystemManager;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;
import picocli.CommandLine;

/** The snapshot manager as the node starts it, and the REPL's snapshot commands against the started node. */
class SnapshotNodeTest {
    /**
     * The started node takes the coordinator role, which checks a snapshot request that comes through the message group; the delete
     * watch deletes a snapshot's files on this node and reports it; the REPL's commands are refused by the licence.
     */
    @Test
    void snapshotManagerStartsWithTheNode(@TempDir Path dir) throws Exception {
        // The CLI configuration file property is set to a path in the temporary directory before
        // the CLI context below is built.
        System.setProperty("ignite.cli.config.file", dir.resolve("cli").toString());
        int clientPort;
        // Binding port 0 makes the OS pick a free port. Closing the socket frees that port so the
        // node can take it as its client port.
        try (ServerSocket socket = new ServerSocket(0)) {
            clientPort = socket.getLocalPort();
        }
        Path config = Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = " + clientPort + ", cloudMetadataHost = \"127.0.0.1:1\" }");
        NodeStart node = new NodeStart(config);
        node.start();

        try (ApplicationContext cli = ApplicationContext.builder().deduceEnvironment(false).start()) {
            SnapshotManagerContext context = node.snapshotManager.context();

            // Requests a snapshot of PUBLIC.NONE, a table that does not exist, with a 10-second
            // timeout. The reply must be an ErrorResponseMessage whose unwrapped error is
            // SnapshotTablesNotFoundException.
            NetworkMessage reply = context.messagingService().invoke(context.localNode(), new SnapshotMessagesFactory().createSnapshotMessage()
                    .snapshotTypeOrdinal(0).tableNames(Set.of("PUBLIC.NONE")).structureNames(Set.of()).build(), 10_000).get();
            assertInstanceOf(SnapshotTablesNotFoundException.class, ExceptionUtils.unwrapCause(((ErrorResponseMessage) reply).error()));

            // Derives a snapshot directory for a fresh id from the work directory and the URI
            // returned for null. A meta.json file is written into it so there are files to delete.
            SnapshotUri uri = new SnapshotFileSystemManager(dir.resolve("work")).snapshotUri(null);
            UUID snapshotId = UUID.randomUUID();
            Path snapshotDir = new SnapshotFileSystemManager(dir.resolve("work")).snapshotFileSystem(snapshotId, uri).snapshotDir();
            Files.createDirectories(snapshotDir);
            Files.writeString(snapshotDir.resolve("meta.json"), "{}");
            UUID operationId = UUID.randomUUID();
            // Writes a STARTED delete state for this operation, naming node n1 and the snapshot
            // id. The node is expected to remove the directory and set its local state to
            // COMPLETED.
            context.metaStorageManager().put(MetaStorageKeys.deleteSnapshotGlobalStateKey(operationId), DeleteSnapshotGlobalStateSerializer
                    .serialize(new DeleteSnapshotGlobalState(operationId, SnapshotStatus.STARTED, Set.of("n1"), snapshotId, Instant.now(), "",
                            null, uri))).get();

            ByteArray localState = MetaStorageKeys.deleteSnapshotLocalStateKey(operationId, "n1");
            // Polls up to 100 times at 100 ms intervals, about ten seconds in all, and stops as
            // soon as the local state is COMPLETED.
            for (int i = 0; i < 100 && !completed(context, localState); i++) {
                Thread.sleep(100);
            }
            assertTrue(completed(context, localState));
            assertFalse(Files.exists(snapshotDir));

            StringWriter err = new StringWriter();
            // Builds the picocli command from the Micronaut CLI context. Its error stream goes to
            // err with autoflush, so every refusal message is captured.
            CommandLine repl = new CommandLine(TopLevelCliReplCommand.class, new MicronautFactory(cli)).setErr(new PrintWriter(err, true));
            String url = "http://localhost:" + node.restPort();
            repl.execute("snapshot", "create", "--tables", "PUBLIC.T1", "--url", url);
            repl.execute("snapshot", "restore", "--id", snapshotId.toString(), "--url", url);
            repl.execute("snapshot", "delete", "--id", snapshotId.toString(), "--url", url);
            repl.execute("snapshot", "list", "--url", url);
            repl.execute("snapshot", "status", "--url", url);
            String refusal = "License violation detected: SNAPSHOTS is not allowed by the license";
            // split with limit -1 keeps trailing empty strings, so the number of pieces minus one
            // counts the occurrences. For example, "xRyR" split on R gives x, y and an empty
            // string, which is 3 - 1 = 2. A count of exactly 5 means each command was refused
            // once.
            assertEquals(5, err.toString().split(refusal, -1).length - 1, err.toString());
        } finally {
            node.stop();
        }
    }

    /**
     * A missing value means the node has not written its local state yet, which counts as not
     * completed.
     */
    private static boolean completed(SnapshotManagerContext context, ByteArray key) throws Exception {
        byte[] value = context.metaStorageManager().get(key).get().value();
        return value != null && LocalSnapshotStateSerializer.deserialize(value).status() == SnapshotStatus.COMPLETED;
    }
}
