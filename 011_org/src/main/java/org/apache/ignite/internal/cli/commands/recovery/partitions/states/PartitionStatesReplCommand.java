/*
 * Interactive (REPL) partition state listing. It runs the connect question for the cluster URL
 * option and lets the shared options build the call input from the resulting URL. It then runs the
 * injected states call and prints the result through a table decorator.
 */
package org.apache.ignite.internal.cli.commands.recovery.partitions.states;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;
import org.apache.ignite.internal.cli.call.recovery.states.PartitionStatesCall;
import org.apache.ignite.internal.cli.decorators.TableDecorator;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Returns partition states. */
@Command(name = "states", description = "Returns partition states.")
public class PartitionStatesReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Mixin
    private PartitionStatesMixin options;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private PartitionStatesCall call;

    @Override
    public void run() {
        // The table decorator is given to print rather than set on the flow. The same plain flag
        // from the options chooses its formatting.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(url -> options.callInput(url))
                .then(fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot list partition states"))
                .print(new TableDecorator(options.plain())));
    }
}
