/*
 * Interactive (REPL) partition reset. It first runs the connect question for the cluster URL
 * option and maps the URL that flow yields, with the reset options, into the call input. It then
 * runs the injected reset call and prints its output.
 */
package org.apache.ignite.internal.cli.commands.recovery.partitions.reset;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;
import org.apache.ignite.internal.cli.call.recovery.reset.ResetPartitionsCall;
import org.apache.ignite.internal.cli.call.recovery.reset.ResetPartitionsCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Resets partitions. */
@Command(name = "reset", description = "Resets partitions.")
public class ResetPartitionsReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Mixin
    private ResetPartitionsMixin options;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private ResetPartitionsCall call;

    @Override
    public void run() {
        // The URL handed to the call is the one produced by the question flow rather than the raw
        // option value. An error anywhere in the chain goes to the REPL handler created with the
        // "Cannot reset partitions" message.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(url -> ResetPartitionsCallInput.of(options, url))
                .then(fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot reset partitions"))
                .print());
    }
}
