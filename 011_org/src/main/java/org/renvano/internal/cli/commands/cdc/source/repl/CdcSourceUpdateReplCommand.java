/*
 * Updates a CDC source from the REPL. The URL that the connect question yields for the mixin's
 * cluster URL is turned into the call input by CdcSourceMixin.input. That input goes to the
 * injected UpdateSourceCall and the result is printed, with a REPL handler labelled "Cannot update
 * source" for failures.
 */
package org.renvano.internal.cli.commands.cdc.source.repl;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.renvano.internal.cli.call.cdc.source.UpdateSourceCall;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/**
 * REPL command that replaces the definition of the CDC source named by --name with the option values.
 */
@Command(name = "update", description = "CDC source update command.")
public class CdcSourceUpdateReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Holds the source definition options, and its input method builds the call input from them
     * and the URL. Every option that reaches the call therefore passes through that method.
     */
    @Mixin
    private CdcSourceMixin options;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private UpdateSourceCall call;

    @Override
    public void run() {
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(options::input)
                .then(fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot update source"))
                .print());
    }
}
