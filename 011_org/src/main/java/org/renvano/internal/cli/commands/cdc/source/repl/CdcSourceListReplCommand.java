/*
 * Resolves the cluster URL, asking to connect when needed, wraps it in a UrlCallInput, runs
 * ListSourcesCall and prints what it returns.
 */
package org.renvano.internal.cli.commands.cdc.source.repl;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.renvano.internal.cli.call.cdc.source.ListSourcesCall;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/**
 * REPL command that lists the CDC sources. It needs only the cluster URL.
 */
@Command(name = "list", description = "CDC source list command.")
public class CdcSourceListReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Provides the first flow step, which yields the URL to use and asks the connect question only
     * when the CLI is not already connected.
     */
    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private ListSourcesCall call;

    @Override
    public void run() {
        // The URL is the only input, so the UrlCallInput constructor is the whole mapping step. A
        // cluster that is not initialized is handled by the REPL handler under "Cannot list
        // sources".
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(UrlCallInput::new)
                .then(fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot list sources"))
                .print());
    }
}
