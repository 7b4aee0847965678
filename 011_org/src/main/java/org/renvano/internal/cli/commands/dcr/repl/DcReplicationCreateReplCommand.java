/*
 * Creates a data center replication from the REPL. run takes the URL that the connect question
 * yields for the mixin's cluster URL, and input builds a CreateReplicationCallInput from that URL
 * and the options. CreateReplicationCall runs with that input, and the resulting ReplicationInfo
 * is printed through ReplicationInfoDecorator, in plain form only when --plain is given. Failures
 * go to a REPL handler labelled "Cannot create replication".
 */
package org.renvano.internal.cli.commands.dcr.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;
import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;
import java.util.List;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.rest.client.model.AuthConfig;
import org.renvano.internal.cli.call.dcr.CreateReplicationCall;
import org.renvano.internal.cli.call.dcr.CreateReplicationCallInput;
import org.renvano.internal.cli.commands.dcr.DcReplicationName;
import org.renvano.internal.cli.decorators.ReplicationInfoDecorator;
import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * Command for creating a data center replication.
 */
@Command(name = "create", description = "Create data center replication.")
public class DcReplicationCreateReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Multiplicity 1 makes the positional replication name mandatory, so name is non-null by the
     * time input reads it.
     */
    @ArgGroup(multiplicity = "1")
    private DcReplicationName name;

    /**
     * Required and split on commas, so "h1:10800,h2:10800" gives two entries. The entries are
     * passed on as given, without any parsing here.
     */
    @Option(names = "--source-cluster-address", required = true, split = ",",
            description = "Addresses (host:port) of the source cluster's client connectors, comma-separated.")
    private List<String> sourceClusterAddresses;

    /**
     * Optional, and left null when absent; the null is passed to the input as it is.
     */
    @Option(names = "--replication-nodes", split = ",",
            description = "Names of the nodes that may run the replication, comma-separated. If not set, the node that receives the request.")
    private List<String> replicationNodes;

    /**
     * Only a non-null username makes input build credentials. A password given without a username
     * is not sent.
     */
    @Option(names = "--username", description = "User name at the source cluster.")
    private String username;

    @Option(names = "--password", description = "Password at the source cluster.")
    private String password;

    /**
     * Passed to the decorator to select plain rendering; it is false unless the flag is given.
     */
    @Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain = false;

    @Inject
    private CreateReplicationCall createReplicationCall;

    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        runFlow(question
                .askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(fromCall(createReplicationCall))
                .exceptionHandler(createReplHandler("Cannot create replication"))
                .print(new ReplicationInfoDecorator(plain))
        );
    }

    private CreateReplicationCallInput input(String url) {
        // authConfig is null when --username is absent. Otherwise it carries the username and the
        // password, and the password is itself null if --password was not given.
        return CreateReplicationCallInput.builder()
                .clusterUrl(url)
                .name(name.replicationName())
                .sourceClusterAddresses(sourceClusterAddresses)
                .replicationNodes(replicationNodes)
                .authConfig(username == null ? null : new AuthConfig().username(username).password(password))
                .build();
    }
}
