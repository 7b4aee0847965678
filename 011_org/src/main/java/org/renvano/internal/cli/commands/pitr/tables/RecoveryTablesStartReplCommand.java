/*
 * Starts a table point-in-time recovery from the REPL. run takes the URL that the connect question
 * yields for the mixin's cluster URL, and buildCallInput adds --tables and --timestamp to form a
 * TablesRecoveryStartCallInput. That input goes to TablesRecoveryStartCall and the output is
 * printed, with failures going to a REPL handler labelled "Cannot start recovery".
 */
package org.renvano.internal.cli.commands.pitr.tables;

import jakarta.inject.Inject;

import java.time.Instant;
import java.util.List;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.pitr.TablesRecoveryStartCall;
import org.renvano.internal.cli.call.pitr.TablesRecoveryStartCallInput;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * GG REPL table point-in-time recovery start command.
 */
@Command(name = "start",
        description = "Start a table point-in-time recovery")
class RecoveryTablesStartReplCommand extends BaseCommand implements Runnable {

    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Required and split on commas, so "PUBLIC.PERSON,ORDERS" yields two entries. Any schema
     * prefix stays inside each name for the call to handle.
     */
    @Option(names = "--tables", split = ",", required = true,
            description = "Comma-separated names of the tables to recover, optionally with their schema. For example, PUBLIC.PERSON")
    private List<String> tables;

    /**
     * Stays null when absent, and that null goes into the input unchanged.
     */
    @Option(names = "--timestamp", description = "Point in time to recover the tables to, in the ISO-8601 format; now when absent. "
            + "Example: 1970-01-01T00:00:00Z.")
    private Instant timestamp;

    @Inject
    private TablesRecoveryStartCall call;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::buildCallInput)
                .then(Flows.fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot start recovery"))
                .print()
        );
    }

    /**
     * The parameter shadows the clusterUrl mixin field, so the input gets the URL returned by the
     * question rather than the mixin's raw value.
     */
    private TablesRecoveryStartCallInput buildCallInput(String clusterUrl) {
        return TablesRecoveryStartCallInput.builder()
                .tables(tables)
                .timestamp(timestamp)
                .clusterUrl(clusterUrl)
                .build();
    }
}
