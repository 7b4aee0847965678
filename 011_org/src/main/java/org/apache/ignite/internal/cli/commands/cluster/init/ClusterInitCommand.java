/*
 * Runs cluster initialization from the command line as one asynchronous pipeline. The URL and
 * options mixins build the call input, and the pre-check tests that input against the running
 * cluster. The init call runs only when the check passes, and errors from any stage reach a
 * handler that prefixes them with the init failure message.
 */
package org.apache.ignite.internal.cli.commands.cluster.init;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.cli.call.cluster.ClusterInitCallFactory;
import org.apache.ignite.internal.cli.call.cluster.ClusterInitCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Initializes the cluster, after the pre-check of its arguments. */
@Command(name = "init", description = "Initializes an Ignite cluster")
public class ClusterInitCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Mixin
    private ClusterInitOptions options;

    @Inject
    private ClusterInitCallFactory callFactory;

    @Inject
    private ClusterInitPreCheck preCheck;

    @Override
    public Integer call() {
        // The async builder gives each run a progress tracker, and that tracker goes to the init
        // call created for this execution.
        return runPipeline(CallExecutionPipeline.<ClusterInitCallInput, String>asyncBuilder(tracker -> input -> {
            CallOutput<String> check = preCheck.check(input);

            // A non-empty check output is wrapped in an already completed future, so the failure
            // passes through the same pipeline and handler without any init request reaching the
            // cluster.
            return check.isEmpty() ? callFactory.create(tracker).execute(input) : CompletableFuture.completedFuture(check);
        })
                .input(options.callInput(clusterUrl.getClusterUrl()))
                .exceptionHandler(createHandler("Cannot init cluster")));
    }
}
