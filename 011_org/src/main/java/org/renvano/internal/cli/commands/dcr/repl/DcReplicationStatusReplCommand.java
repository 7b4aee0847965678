/*
 * Shows the status of one named data center replication from the REPL. Picocli fills the URL and
 * the required name group; run settles the cluster URL through the connect question and pairs it
 * with the name in a call input. It then runs the status call and prints the returned replication
 * info, plain or formatted.
 */
package org.renvano.internal.cli.commands.dcr.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;
import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.renvano.internal.cli.call.dcr.ReplicationNameCallInput;
import org.renvano.internal.cli.call.dcr.ReplicationStatusCall;
import org.renvano.internal.cli.commands.dcr.DcReplicationName;
import org.renvano.internal.cli.decorators.ReplicationInfoDecorator;

import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * Command for retrieving the status of a data center replication.
 */
@Command(name = "status", description = "Status data center replication.")
public class DcReplicationStatusReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Multiplicity 1 makes picocli require this group once, so input can read the name without a
     * null check.
     */
    @ArgGroup(multiplicity = "1")
    private DcReplicationName name;

    /**
     * False unless --plain is given; it selects the decorator's plain output.
     */
    @Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain = false;

    @Inject
    private ReplicationStatusCall replicationStatusCall;

    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The URL is settled first because input needs it; failures in the chain are reported with
        // the message below.
        runFlow(question
                .askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(fromCall(replicationStatusCall))
                .exceptionHandler(createReplHandler("Cannot show replication status"))
                .print(new ReplicationInfoDecorator(plain))
        );
    }

    /**
     * Builds an input that holds only the replication name and the URL, with no schema or tables.
     */
    private ReplicationNameCallInput input(String url) {
        return ReplicationNameCallInput.builder()
                .replicationName(name.replicationName())
                .clusterUrl(url)
                .build();
    }
}
