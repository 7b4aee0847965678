/*
 * Interactive command that invalidates cached SQL planner plans. It runs the connect question for
 * the cluster URL option and pairs the resulting URL with the optional table list in the call
 * input. It then runs the injected call and prints its output.
 */
package org.apache.ignite.internal.cli.commands.sql.planner;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;
import java.util.List;
import org.apache.ignite.internal.cli.call.sql.InvalidatePlannerCacheCall;
import org.apache.ignite.internal.cli.call.sql.InvalidatePlannerCacheCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/** Invalidates the SQL planner cache. */
@Command(name = "invalidate-cache", description = "Invalidates SQL planner cache.")
public class InvalidateCacheReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Picocli splits the value on commas, so "--tables a,b" yields ["a", "b"]. When the option is
     * absent the field stays null and reaches the call input as null, which the option text
     * describes as all plans.
     */
    @Option(names = "--tables", split = ",", description = "Names of the tables (comma-separated) to invalidate the cached plans of. "
            + "All plans if not set")
    private List<String> tables;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private InvalidatePlannerCacheCall call;

    @Override
    public void run() {
        // The input is built lazily inside the flow, after the connection question resolves the
        // URL. An error at any step goes to the REPL handler created with the "Cannot invalidate
        // SQL planner cache" message.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(url -> new InvalidatePlannerCacheCallInput(url, tables))
                .then(fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot invalidate SQL planner cache"))
                .print());
    }
}
