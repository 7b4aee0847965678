/*
 * Resets the cluster from the REPL through a single flow. The connection question yields a cluster
 * URL, and that URL plus the parsed reset options become the call input. The injected reset call
 * then runs and its result is printed. Unlike the distribution reset, this flow registers no
 * cluster-not-initialized handler.
 */
package org.apache.ignite.internal.cli.commands.recovery.cluster.reset;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.call.recovery.cluster.ResetClusterCall;
import org.apache.ignite.internal.cli.call.recovery.cluster.ResetClusterCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/**
 * Command for resetting cluster.
 */
@Command(name = "reset", description = "Resets cluster.")
public class ResetClusterReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Options from this mixin are parsed by picocli before run, which hands the whole mixin to the
     * input factory.
     */
    @Mixin
    private ResetClusterMixin options;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private ResetClusterCall call;

    @Override
    public void run() {
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(url -> ResetClusterCallInput.of(options, url))
                .then(fromCall(call))
                .print());
    }
}
