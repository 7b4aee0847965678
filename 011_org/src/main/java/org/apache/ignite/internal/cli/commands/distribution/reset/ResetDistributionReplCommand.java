/*
 * Resets the distribution of partition states from the REPL with a single flow built in run. The
 * connection question is seeded with any URL from the command line and yields the cluster URL.
 * That URL and the parsed reset options become the call input, and the injected reset call runs. A
 * cluster-not-initialized failure is reported with the prefix "Cannot reset distribution", and the
 * result is printed.
 */
package org.apache.ignite.internal.cli.commands.distribution.reset;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.call.distribution.ResetDistributionCall;
import org.apache.ignite.internal.cli.call.distribution.ResetDistributionCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/**
 * Command for resetting distribution.
 */
@Command(name = "reset", description = "Reset distribution of partition states.")
public class ResetDistributionReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Picocli merges the reset options declared in this mixin into the command, so they are parsed
     * before run reads them.
     */
    @Mixin
    private ResetDistributionMixin options;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private ResetDistributionCall call;

    @Override
    public void run() {
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(url -> ResetDistributionCallInput.of(options, url))
                .then(fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot reset distribution"))
                .print());
    }
}
