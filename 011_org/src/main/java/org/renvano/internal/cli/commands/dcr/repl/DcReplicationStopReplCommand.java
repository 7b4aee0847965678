/*
 * Stops data center replication for a named replication from the REPL. It takes the same options
 * as start and builds the same start/stop input type, so both calls receive the name, optional
 * schema, table names and all flag in one shape. run settles the cluster URL through the connect
 * question, runs the stop call and prints the returned info, plain or formatted.
 */
package org.renvano.internal.cli.commands.dcr.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;
import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.renvano.internal.cli.call.dcr.StartStopReplicationCallInput;
import org.renvano.internal.cli.call.dcr.StopReplicationCall;
import org.renvano.internal.cli.commands.dcr.DcReplicationName;
import org.renvano.internal.cli.commands.dcr.DcReplicationTableArgsGroup;
import org.renvano.internal.cli.decorators.ReplicationInfoDecorator;

import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * Command for stopping data center replication.
 */
@Command(name = "stop", description = "Stop data center replication.")
public class DcReplicationStopReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * False unless --plain is given; passed to the info decorator to choose the output format.
     */
    @Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain = false;

    /**
     * Required exactly once by picocli, so the name is present when input runs.
     */
    @ArgGroup(multiplicity = "1")
    private DcReplicationName name;

    /**
     * Optional; null when --schema is omitted and forwarded as is.
     */
    @Option(names = "--schema",
            description = "Schema name. For example, PUBLIC.")
    private String schema;

    /**
     * Required exactly once; input forwards both its table names and its all flag.
     */
    @ArgGroup(multiplicity = "1")
    DcReplicationTableArgsGroup tableArgs;

    @Inject
    private StopReplicationCall stopReplicationCall;

    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The chain matches start except for the call, so a stop failure is reported with its own
        // message through the REPL handler.
        runFlow(question
                .askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(fromCall(stopReplicationCall))
                .exceptionHandler(createReplHandler("Cannot stop replication"))
                .print(new ReplicationInfoDecorator(plain))
        );
    }

    /**
     * Fills the input shared with start, so a field added to that input needs setting in both
     * commands.
     */
    private StartStopReplicationCallInput input(String url) {
        return StartStopReplicationCallInput.builder()
                .clusterUrl(url)
                .replicationName(name.replicationName())
                .schema(schema)
                .tables(tableArgs.tableNames())
                .allTables(tableArgs.all())
                .build();
    }
}
