/*
 * Non-interactive partition reset. It builds a call pipeline whose input joins the parsed reset
 * options with the cluster URL option. It runs the injected reset call and returns the pipeline's
 * exit code, reporting a failure under the message "Cannot reset partitions".
 */
package org.apache.ignite.internal.cli.commands.recovery.partitions.reset;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.recovery.reset.ResetPartitionsCall;
import org.apache.ignite.internal.cli.call.recovery.reset.ResetPartitionsCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Resets partitions. */
@Command(name = "reset", description = "Resets partitions.")
public class ResetPartitionsCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Mixin
    private ResetPartitionsMixin options;

    @Inject
    private ResetPartitionsCall call;

    @Override
    public Integer call() {
        // The input is built before the pipeline runs, from fields picocli has already filled, and
        // no connection question is asked, so the URL option's value goes to the call as given.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(ResetPartitionsCallInput.of(options, clusterUrl.getClusterUrl()))
                .exceptionHandler(createHandler("Cannot reset partitions")));
    }
}
