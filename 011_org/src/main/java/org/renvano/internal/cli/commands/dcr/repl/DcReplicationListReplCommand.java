/*
 * Lists the replications of a cluster from the REPL. The connect question settles the cluster URL,
 * that URL alone becomes the call input, and the list call's result is printed through a list
 * decorator that is told whether to use plain formatting.
 */
package org.renvano.internal.cli.commands.dcr.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;
import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.renvano.internal.cli.call.dcr.ListReplicationCall;
import org.renvano.internal.cli.call.dcr.ListReplicationCallInput;
import org.renvano.internal.cli.decorators.ReplicationInfoListDecorator;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * Command for listing replications in the cluster.
 */
@Command(name = "list", description = "List all replications in the cluster.")
public class DcReplicationListReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * False unless --plain is given; run passes it to the list decorator, which picks the output
     * format from it.
     */
    @Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain = false;

    @Inject
    private ListReplicationCall listReplicationCall;

    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Failures anywhere in the chain go to the REPL handler with the message below, so they do
        // not escape run.
        runFlow(question
                .askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(fromCall(listReplicationCall))
                .exceptionHandler(createReplHandler("Cannot list replications"))
                .print(new ReplicationInfoListDecorator(plain))
        );
    }

    /**
     * Only the URL goes into the input, because listing takes no name, schema or table filter.
     */
    private ListReplicationCallInput input(String url) {
        return ListReplicationCallInput.builder()
                .clusterUrl(url)
                .build();
    }
}
