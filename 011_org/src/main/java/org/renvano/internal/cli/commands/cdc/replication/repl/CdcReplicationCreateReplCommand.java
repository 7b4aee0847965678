/*
 * Creates a CDC replication from the REPL. Picocli fills the option fields first. run then builds
 * a flow that resolves the cluster URL through the connection question and passes it to input,
 * which assembles the call input from those fields. The flow runs the injected create call,
 * reports a cluster-not-initialized failure as "Cannot create replication", and prints the result.
 */
package org.renvano.internal.cli.commands.cdc.replication.repl;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import java.util.List;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.rest.client.model.ReplicationMode;
import org.renvano.internal.cli.call.cdc.replication.CreateCdcReplicationCallInput;
import org.renvano.internal.cli.call.cdc.replication.CreateReplicationCall;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

@Command(name = "create", description = "CDC replication create command.")
public class CdcReplicationCreateReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Option(names = "--name", required = true, description = "Name of the CDC replication.")
    private String name;

    @Option(names = "--sink", required = true, description = "Name of the CDC sink to use for replication. "
            + "If not set, then the first sink will be used.")
    private String sinkName;

    @Option(names = "--source", required = true, description = "Name of the CDC source to use for replication. "
            + "If not set, then the first source will be used.")
    private String sourceName;

    /**
     * Stays null when the option is omitted, and input passes it on unchanged, so any default mode
     * is chosen beyond this class.
     */
    @Option(names = "--mode", description = "Replication mode. Possible values: 'ALL', 'NEW_DATA'. If not set, "
            + "then 'ALL' mode will be used.")
    private ReplicationMode mode;

    /**
     * Picocli splits each value on commas, so "--execution-nodes a,b" yields the list [a, b]. When
     * the option is absent, the field keeps its null initial value.
     */
    @Option(names = "--execution-nodes", description = "Names of nodes (use comma-separated list of node names "
            + "'--nodes node1, node2' to specify more than one node) that will host the CDC replication. If not set, then a random node will "
            + "be used.", split = ",")
    private List<String> executionNodes;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private CreateReplicationCall createReplicationCall;

    @Override
    public void run() {
        runFlow(
                question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                        .map(this::input)
                        .then(fromCall(createReplicationCall))
                        .exceptionHandler(
                                ClusterNotInitializedExceptionHandler.createReplHandler("Cannot create replication"))
                        .print());
    }

    /**
     * Reads the option fields only when the flow reaches this step, after picocli has parsed them.
     * Each field is copied as is, including null for mode and execution nodes.
     */
    private CreateCdcReplicationCallInput input(String url) {
        return CreateCdcReplicationCallInput.builder()
                .clusterUrl(url)
                .name(name)
                .sinkName(sinkName)
                .sourceName(sourceName)
                .mode(mode)
                .executionNodes(executionNodes)
                .build();
    }
}
