/*
 * Sets the flush point of one named data center replication from the REPL. Picocli fills the URL
 * mixin, the name group and the required timestamp before run is called. run then settles the
 * cluster URL through the connect question, packs it with the name and timestamp into a call
 * input, runs the flush call and prints its result.
 */
package org.renvano.internal.cli.commands.dcr.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;
import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import java.time.Instant;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.renvano.internal.cli.call.dcr.FlushReplicationCall;
import org.renvano.internal.cli.call.dcr.FlushReplicationCallInput;
import org.renvano.internal.cli.commands.dcr.DcReplicationName;

import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * Command for setting the flush point of a data center replication.
 */
@Command(name = "flush", description = "Set replication flush point with provided timestamp.")
public class DcReplicationFlushReplCommand extends BaseCommand implements Runnable {
    /**
     * Holds the cluster URL given on the command line, if any; run passes it to the connect
     * question, which yields the URL the call uses.
     */
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Multiplicity 1 makes picocli require this group exactly once, so name is set by the time
     * input reads it.
     */
    @ArgGroup(multiplicity = "1")
    private DcReplicationName name;

    /**
     * Picocli converts the text to an Instant, so a value such as 1970-01-01T00:00:00Z is parsed
     * before run; a missing or unparsable value stops the command first.
     */
    @Option(names = "--flush-point", description = "The flush point is a timestamp in the ISO-8601 format "
            + "that is used to determine whether the replicated data is sufficient. After setting a flush point, "
            + "replication will be considered completed at the moment when all replicated tables have all received "
            + "data older than this flush point. Example: 1970-01-01T00:00:00Z.", required = true)
    private Instant flushPoint;

    @Inject
    private FlushReplicationCall flushReplicationCall;

    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The URL has to be settled before input can build the request; the handler covers
        // failures in the chain with the message below, and the result is printed without a
        // decorator.
        runFlow(question
                .askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(fromCall(flushReplicationCall))
                .exceptionHandler(createReplHandler("Cannot set replication flush point"))
                .print()
        );
    }

    /**
     * Runs once per flow with the URL from the connect step and combines it with the parsed name
     * and flush point.
     */
    private FlushReplicationCallInput input(String url) {
        return FlushReplicationCallInput.builder()
                .clusterUrl(url)
                .replicationName(name.replicationName())
                .flushPoint(flushPoint)
                .build();
    }
}
