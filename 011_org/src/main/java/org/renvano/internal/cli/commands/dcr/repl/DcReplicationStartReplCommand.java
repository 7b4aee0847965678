/*
 * Starts data center replication for a named replication from the REPL. Picocli fills the URL, the
 * required name group, the optional schema and the required table group. run settles the cluster
 * URL through the connect question, builds a start/stop input from it and these options, runs the
 * start call and prints the returned replication info, plain or formatted.
 */
package org.renvano.internal.cli.commands.dcr.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;
import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.renvano.internal.cli.call.dcr.StartReplicationCall;
import org.renvano.internal.cli.call.dcr.StartStopReplicationCallInput;
import org.renvano.internal.cli.commands.dcr.DcReplicationName;
import org.renvano.internal.cli.commands.dcr.DcReplicationTableArgsGroup;
import org.renvano.internal.cli.decorators.ReplicationInfoDecorator;

import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * Command for starting data center replication.
 */
@Command(name = "start", description = "Start data center replication.")
public class DcReplicationStartReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Required exactly once, so name is set by the time input reads the replication name.
     */
    @ArgGroup(multiplicity = "1")
    private DcReplicationName name;

    /**
     * Optional; stays null when --schema is absent and is passed on unchanged.
     */
    @Option(names = "--schema",
            description = "Schema name. For example, PUBLIC.")
    private String schema;

    /**
     * Required exactly once; input reads both its table names and its all flag.
     */
    @ArgGroup(multiplicity = "1")
    DcReplicationTableArgsGroup tableArgs;

    @Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain = false;

    @Inject
    private StartReplicationCall startReplicationCall;

    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Same chain as the other replication commands: settle the URL, build the input, run the
        // start call, handle failures with the message below, then print through the info
        // decorator.
        runFlow(question
                .askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(fromCall(startReplicationCall))
                .exceptionHandler(createReplHandler("Cannot start replication"))
                .print(new ReplicationInfoDecorator(plain))
        );
    }

    /**
     * Passes the table names and the all flag from the group side by side, so the call receives
     * both and the group alone decides what the user chose.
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
