/*
 * Builds a REPL flow that resolves the cluster URL, asking to connect when not connected. It then
 * wraps the URL and the --name value into a SourceNameCallInput, runs DeleteSourceCall and prints
 * the outcome.
 */
package org.renvano.internal.cli.commands.cdc.source.repl;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.renvano.internal.cli.call.cdc.source.DeleteSourceCall;
import org.renvano.internal.cli.call.cdc.source.SourceNameCallInput;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * REPL command that deletes the CDC source named by --name.
 */
@Command(name = "delete", description = "CDC source delete command.")
public class CdcSourceDeleteReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Required, so picocli refuses the command before run when --name is missing.
     */
    @Option(names = "--name", required = true, description = "Name of the CDC source.")
    private String name;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private DeleteSourceCall call;

    @Override
    public void run() {
        // The lambda reads the name field when the flow runs, after picocli has set it. Errors
        // from a cluster that is not initialized are handled by the REPL handler with the "Cannot
        // delete source" message.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(url -> SourceNameCallInput.builder().clusterUrl(url).name(name).build())
                .then(fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot delete source"))
                .print());
    }
}
