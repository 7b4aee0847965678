/*
 * Handles the REPL command that shows snapshot operations as a table. Picocli fills the cluster
 * URL mixin, the plain flag and SnapshotStatusMixin. run() resolves a cluster URL through
 * ConnectToClusterQuestion and has the options mixin build the SnapshotStatusCall input from that
 * URL and the current picocli CommandLine. It then runs the call and prints the result through a
 * TableDecorator. Errors are reported under "Cannot show snapshot operations".
 */
package org.renvano.internal.cli.commands.snapshot.status;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.apache.ignite.internal.cli.decorators.TableDecorator;
import org.renvano.internal.cli.call.snapshot.SnapshotStatusCall;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/** Shows snapshot operations. */
@Command(name = "status", description = "Returns snapshot operations")
public class SnapshotStatusReplCommand extends BaseCommand implements Runnable {

    /** Connect mixin. */
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * False by default. It is passed only to the TableDecorator at print time, so it affects the
     * output layout and not the request.
     */
    @Option(names = "--plain", description = "Display output with plain formatting. Might be useful if you want "
            + "to pipe the output to another command")
    private boolean plain;

    /**
     * Holds the status filter options and builds the call input from them.
     */
    @Mixin
    private SnapshotStatusMixin options;

    /** Call. */
    @Inject
    private SnapshotStatusCall call;

    /** Question asker. */
    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Unlike the list command, this step also passes spec.commandLine() to the options mixin
        // along with the resolved URL. The lambda's clusterUrl is the String from the question
        // step, not the mixin field it shadows.
        runFlow(
                question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                        .map(clusterUrl -> options.buildCallInput(spec.commandLine(), clusterUrl))
                        .then(Flows.fromCall(call))
                        .exceptionHandler(
                                ClusterNotInitializedExceptionHandler.createReplHandler("Cannot show snapshot operations")
                        ).print(new TableDecorator(plain))
        );
    }
}
