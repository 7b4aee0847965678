/*
 * Builds a REPL flow that resolves the cluster URL, asking to connect when not connected. It then
 * wraps the URL and the --name value into a SinkNameCallInput, runs DeleteSinkCall and prints the
 * outcome.
 */
package org.renvano.internal.cli.commands.cdc.sink.repl;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.renvano.internal.cli.call.cdc.sink.DeleteSinkCall;
import org.renvano.internal.cli.call.cdc.sink.SinkNameCallInput;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * REPL command that deletes the CDC sink named by --name.
 */
@Command(name = "delete", description = "CDC sink delete command.")
public class CdcSinkDeleteReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Required, so picocli rejects the command before run when --name is missing.
     */
    @Option(names = "--name", required = true, description = "Name of the CDC sink.")
    private String name;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private DeleteSinkCall call;

    @Override
    public void run() {
        // The lambda reads the name field when the flow runs, after picocli has filled it. Errors
        // from a cluster that is not initialized are handled by the REPL handler with the "Cannot
        // delete sink" message.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(url -> SinkNameCallInput.builder().clusterUrl(url).name(name).build())
                .then(fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot delete sink"))
                .print());
    }
}
