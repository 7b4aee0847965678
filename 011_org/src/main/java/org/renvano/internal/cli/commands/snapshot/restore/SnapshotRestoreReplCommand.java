/*
 * Handles the REPL command that restores a snapshot. Picocli fills ClusterUrlMixin and
 * SnapshotRestoreMixin, and the second holds all restore parameters. run() resolves a cluster URL
 * through ConnectToClusterQuestion and copies the resolved URL and every mixin value into a
 * SnapshotRestoreCallInput. It then executes the injected SnapshotRestoreCall and prints the
 * outcome. A cluster-not-initialized handler labelled "Cannot restore snapshot" covers failures
 * anywhere in the chain.
 */
package org.renvano.internal.cli.commands.snapshot.restore;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.snapshot.SnapshotRestoreCall;
import org.renvano.internal.cli.call.snapshot.SnapshotRestoreCallInput;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Restores a snapshot. */
@Command(name = "restore", description = "Restores a snapshot")
public class SnapshotRestoreReplCommand extends BaseCommand implements Runnable {

    /** Connect mixin. */
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Holds the parsed restore parameters: snapshot ID, table names, structure names, force,
     * source and decryption provider. They are read only inside buildCallInput.
     */
    @Mixin
    private SnapshotRestoreMixin options;

    /** Call. */
    @Inject
    private SnapshotRestoreCall call;

    /** Question asker. */
    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Mapping to the call input comes after the question step because the input needs the
        // resolved URL. The handler sits before print so that errors replace normal output.
        runFlow(
                question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                        .map(this::buildCallInput)
                        .then(Flows.fromCall(call))
                        .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot restore snapshot"))
                        .print()
        );
    }

    /**
     * Runs during the flow, after picocli has parsed the options, so every accessor returns the
     * values of the current invocation. Each value is passed to the builder exactly as the mixin
     * returns it.
     */
    private SnapshotRestoreCallInput buildCallInput(String clusterUrl) {
        return SnapshotRestoreCallInput.builder()
                .clusterUrl(clusterUrl)
                .snapshotId(options.snapshotId())
                .tableNames(options.tableNames())
                .structureNames(options.structureNames())
                .force(options.force())
                .source(options.source())
                .decryptionProvider(options.decryptionProvider())
                .build();
    }
}
