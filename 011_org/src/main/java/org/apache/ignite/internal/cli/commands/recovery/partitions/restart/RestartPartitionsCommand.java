/*
 * Non-interactive partition restart. It builds a call pipeline whose input joins the parsed
 * restart options with the cluster URL option. It runs the injected restart call and returns the
 * pipeline's exit code, reporting a failure under the message "Cannot restart partitions".
 */
package org.apache.ignite.internal.cli.commands.recovery.partitions.restart;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.recovery.restart.RestartPartitionsCall;
import org.apache.ignite.internal.cli.call.recovery.restart.RestartPartitionsCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Restarts partitions. */
@Command(name = "restart", description = "Restarts partitions.")
public class RestartPartitionsCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Mixin
    private RestartPartitionsMixin options;

    @Inject
    private RestartPartitionsCall call;

    @Override
    public Integer call() {
        // No decorator is set here, so the builder picks one from the call's output body. No
        // connection question is asked, so the option's URL is used as given.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(RestartPartitionsCallInput.of(options, clusterUrl.getClusterUrl()))
                .exceptionHandler(createHandler("Cannot restart partitions")));
    }
}
