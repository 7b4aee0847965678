/*
 * Interactive (REPL) partition restart. It first runs the connect question for the cluster URL
 * option and maps the resulting URL, with the restart options, into the call input. It then runs
 * the injected restart call and prints its output.
 */
package org.apache.ignite.internal.cli.commands.recovery.partitions.restart;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;
import org.apache.ignite.internal.cli.call.recovery.restart.RestartPartitionsCall;
import org.apache.ignite.internal.cli.call.recovery.restart.RestartPartitionsCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Restarts partitions. */
@Command(name = "restart", description = "Restarts partitions.")
public class RestartPartitionsReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Mixin
    private RestartPartitionsMixin options;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private RestartPartitionsCall call;

    @Override
    public void run() {
        // The call sees the URL produced by the question flow, not necessarily the option's value.
        // An error anywhere in the chain goes to the REPL handler created with the "Cannot restart
        // partitions" message.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(url -> RestartPartitionsCallInput.of(options, url))
                .then(fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot restart partitions"))
                .print());
    }
}
