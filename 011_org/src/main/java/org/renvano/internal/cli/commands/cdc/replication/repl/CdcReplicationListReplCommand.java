/*
 * Lists CDC replications as a table. run resolves the cluster URL through the connection question,
 * wraps it in a URL-only call input and runs the injected list call. A cluster-not-initialized
 * failure is reported as "Cannot list replication". Output goes through a custom renderer that
 * flattens the returned replications into table cells.
 */
package org.renvano.internal.cli.commands.cdc.replication.repl;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.decorators.TableDecorator;
import org.apache.ignite.internal.cli.sql.table.Table;
import org.renvano.internal.cli.call.cdc.replication.ListReplicationsCall;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

@Command(name = "list", description = "CDC replication list command.")
public class CdcReplicationListReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Passed to the table decorator at print time to choose plain or decorated output; the table
     * is decorated unless the flag is given.
     */
    @Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain = false;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private ListReplicationsCall listReplicationsCall;

    @Override
    public void run() {
        runFlow(
                question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                        .map(UrlCallInput::new)
                        .then(fromCall(listReplicationsCall))
                        .exceptionHandler(
                                ClusterNotInitializedExceptionHandler.createReplHandler("Cannot list replication"))
                        .print(replications -> {
                            // Holds all cells in one flat list, row after row, rather than one
                            // list per row.
                            List<Object> cells = new ArrayList<>();
                            // Each replication adds exactly seven values, in the same order as the
                            // seven headers below, so two replications give 14 cells. A column
                            // change must update both lists together.
                            replications.forEach(r -> cells.addAll(Arrays.asList(r.getName(), r.getSourceName(), r.getSinkName(),
                                    r.getMode(), r.getExecutionNodes(), r.getStatus(), r.getErrorContext())));
                            // A new decorator is created for each print, using the current value
                            // of the plain flag.
                            return new TableDecorator(plain).decorate(new Table<>(
                                    List.of("name", "source", "sink", "mode", "execution nodes", "status", "error"), cells));
                        }));
    }
}
