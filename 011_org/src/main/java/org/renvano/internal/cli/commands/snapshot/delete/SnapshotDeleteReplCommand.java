/*
 * Handles the REPL command that deletes one snapshot by its ID. Picocli fills the cluster URL
 * mixin and the required snapshot UUID before run() is called. run() then chains four steps into a
 * single flow handed to runFlow: resolve a cluster URL through ConnectToClusterQuestion, turn it
 * into a SnapshotDeleteCallInput, execute the injected SnapshotDeleteCall, and print the result.
 * Failures in the chain go to a cluster-not-initialized REPL handler labelled "Cannot delete
 * snapshot".
 */
package org.renvano.internal.cli.commands.snapshot.delete;

import jakarta.inject.Inject;

import java.util.UUID;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.snapshot.SnapshotDeleteCall;
import org.renvano.internal.cli.call.snapshot.SnapshotDeleteCallInput;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/** Deletes a snapshot. */
@Command(name = "delete", description = "Deletes a snapshot")
public class SnapshotDeleteReplCommand extends BaseCommand implements Runnable {

    /** Connect mixin. */
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Marked required, so picocli rejects the command before run() when --id is absent. Picocli
     * converts the text to a UUID, so a malformed ID fails during parsing and never reaches the
     * call.
     */
    @Option(names = "--id", required = true, description = "ID of the snapshot")
    private UUID snapshotId;

    /** Call. */
    @Inject
    private SnapshotDeleteCall call;

    /** Question asker. */
    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The question step must come first because the call input needs the URL it yields. The
        // exception handler is attached before print, so an error from the call is reported with
        // this message instead of normal output.
        runFlow(
                question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                        .map(this::buildCallInput)
                        .then(Flows.fromCall(call))
                        .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot delete snapshot"))
                        .print()
        );
    }

    /**
     * Invoked once per run through map, with the URL resolved by the question step, not the raw
     * mixin value. It is joined with the snapshotId that picocli parsed earlier.
     */
    private SnapshotDeleteCallInput buildCallInput(String clusterUrl) {
        return SnapshotDeleteCallInput.builder()
                .clusterUrl(clusterUrl)
                .snapshotId(snapshotId)
                .build();
    }
}
