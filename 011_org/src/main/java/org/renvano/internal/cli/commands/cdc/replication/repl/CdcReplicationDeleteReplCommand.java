/*
 * Deletes a named CDC replication from the REPL. run builds a flow in which the connection
 * question supplies a cluster URL and input pairs it with the replication name. The injected
 * delete call then runs, a cluster-not-initialized failure is reported as "Cannot delete
 * replication", and the outcome is printed.
 */
package org.renvano.internal.cli.commands.cdc.replication.repl;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.renvano.internal.cli.call.cdc.replication.DeleteReplicationCall;
import org.renvano.internal.cli.call.cdc.replication.ReplicationNameCallInput;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

@Command(name = "delete", description = "CDC replication delete command.")
public class CdcReplicationDeleteReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Marked required, so picocli rejects the command before run when the name is missing.
     */
    @Option(names = "--name", required = true, description = "Name of the CDC replication.")
    private String name;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private DeleteReplicationCall deleteReplicationCall;

    @Override
    public void run() {
        runFlow(
                question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                        .map(this::input)
                        .then(fromCall(deleteReplicationCall))
                        .exceptionHandler(
                                ClusterNotInitializedExceptionHandler.createReplHandler("Cannot delete replication"))
                        .print());
    }

    /**
     * Builds the call input from the resolved URL and the name field, which picocli has already
     * set by the time the flow reaches this step.
     */
    private ReplicationNameCallInput input(String url) {
        return ReplicationNameCallInput.builder().clusterUrl(url).name(name).build();
    }
}
