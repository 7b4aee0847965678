/*
 * Resolves the cluster URL, asking to connect when not yet connected. It pairs the URL with the
 * required sink name in a SinkNameCallInput, runs StatusSinkCall and prints the result.
 */
package org.renvano.internal.cli.commands.cdc.sink.repl;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.renvano.internal.cli.call.cdc.sink.SinkNameCallInput;
import org.renvano.internal.cli.call.cdc.sink.StatusSinkCall;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * REPL command that shows the status and the violations of the CDC sink named by --name.
 */
@Command(name = "status", description = "CDC sink status command.")
public class CdcSinkStatusReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Required; picocli stops the command before run if --name is absent, so the flow never starts
     * without a name from the command line.
     */
    @Option(names = "--name", required = true, description = "Name of the CDC sink.")
    private String name;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private StatusSinkCall call;

    @Override
    public void run() {
        // Errors from a cluster that is not initialized are handled by the REPL handler with the
        // "Cannot get sink status" message, and any other result goes to print.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(url -> SinkNameCallInput.builder().clusterUrl(url).name(name).build())
                .then(fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot get sink status"))
                .print());
    }
}
