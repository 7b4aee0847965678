/*
 * Creates a snapshot from a REPL flow. The cluster URL option goes through the connect question,
 * and the URL it yields is combined with the snapshot options from a second mixin into a create
 * input. The input carries the type, target tables or structures, timestamp, destination, the all
 * flag and the encryption provider. The create call runs, its result is printed with default
 * formatting, and failures go to a handler created with "Cannot create snapshot".
 */
package org.renvano.internal.cli.commands.snapshot.create;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.snapshot.SnapshotCreateCall;
import org.renvano.internal.cli.call.snapshot.SnapshotCreateCallInput;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/**
 * RenvaNo REPL command for creating snapshots.
 */
@Command(name = "create", description = "Creates new snapshot")
public class SnapshotCreateReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * The mixin holds every snapshot option; buildCallInput reads them only after parsing has
     * filled this field.
     */
    @Mixin
    private SnapshotCreateMixin options;

    @Inject
    private SnapshotCreateCall call;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        // The question step must run before buildCallInput, because map passes its String result
        // on as the cluster URL.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::buildCallInput)
                .then(Flows.fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot create snapshot"))
                .print()
        );
    }

    private SnapshotCreateCallInput buildCallInput(String clusterUrl) {
        // Table names, structure names and the all flag all come from tableArgs() and are copied
        // into the input side by side; this method does not check which of them were actually
        // given.
        return SnapshotCreateCallInput.builder()
                .snapshotType(options.snapshotType())
                .tableNames(options.tableArgs().tableNames())
                .structureNames(options.tableArgs().structureNames())
                .timestamp(options.timestampValue())
                .destination(options.destination())
                .all(options.tableArgs().all())
                .encryptionProvider(options.encryptionProvider())
                .clusterUrl(clusterUrl)
                .build();
    }
}
