/*
 * Deletes a data center replication from the REPL. The URL that the connect question yields for
 * the mixin's cluster URL and the positional replication name form a ReplicationNameCallInput,
 * which DeleteReplicationCall receives. The output is printed with the default printer, and
 * failures go to a REPL handler labelled "Cannot delete replication".
 */
package org.renvano.internal.cli.commands.dcr.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;
import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.renvano.internal.cli.call.dcr.DeleteReplicationCall;
import org.renvano.internal.cli.call.dcr.ReplicationNameCallInput;
import org.renvano.internal.cli.commands.dcr.DcReplicationName;
import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/**
 * Command for deleting a stopped data center replication.
 */
@Command(name = "delete", description = "Delete data center replication.")
public class DcReplicationDeleteReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Mandatory positional name (multiplicity 1), so input can read it without a null check.
     */
    @ArgGroup(multiplicity = "1")
    private DcReplicationName name;

    @Inject
    private DeleteReplicationCall deleteReplicationCall;

    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        runFlow(question
                .askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(fromCall(deleteReplicationCall))
                .exceptionHandler(createReplHandler("Cannot delete replication"))
                .print()
        );
    }

    /**
     * Called once per run with the URL from the question, while the name comes from the parsed
     * arguments.
     */
    private ReplicationNameCallInput input(String url) {
        return ReplicationNameCallInput.builder()
                .replicationName(name.replicationName())
                .clusterUrl(url)
                .build();
    }
}
