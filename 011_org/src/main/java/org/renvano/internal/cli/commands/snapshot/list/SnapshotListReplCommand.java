/*
 * Handles the REPL command that lists snapshots as a table. The cluster URL comes from
 * ClusterUrlMixin, and the filter options come from SnapshotListMixin. run() resolves a URL
 * through ConnectToClusterQuestion and lets the options mixin build the SnapshotListCall input
 * from it. It then executes the call and prints the result through a TableDecorator. Errors are
 * reported by a handler labelled "Cannot show snapshot list".
 */
package org.renvano.internal.cli.commands.snapshot.list;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.apache.ignite.internal.cli.decorators.TableDecorator;
import org.renvano.internal.cli.call.snapshot.SnapshotListCall;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/** Shows snapshot list. */
@Command(name = "list", description = "Returns a list of snapshots")
public class SnapshotListReplCommand extends BaseCommand implements Runnable {

    /** Connect mixin. */
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /** Mixin. */
    @Mixin
    private SnapshotListMixin options;

    /**
     * False unless the flag is given. It is read only when the TableDecorator is created at print
     * time, so it changes the formatting but not the request.
     */
    @Option(names = "--plain", description = "Display output with plain formatting. Might be useful if you want "
            + "to pipe the output to another command")
    private boolean plain;

    /** Call. */
    @Inject
    private SnapshotListCall call;

    /** Question asker. */
    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The lambda parameter clusterUrl shadows the mixin field. Inside the lambda it is the
        // String produced by the question step, which is what the options mixin receives.
        runFlow(
                question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                        .map(clusterUrl -> options.buildCallInput(clusterUrl))
                        .then(Flows.fromCall(call))
                        .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot show snapshot list"))
                        .print(new TableDecorator(plain))
        );
    }
}
