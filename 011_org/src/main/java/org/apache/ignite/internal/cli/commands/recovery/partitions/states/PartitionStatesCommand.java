/*
 * Non-interactive partition state listing. It asks the shared options to build the call input for
 * the cluster URL option and runs the injected states call through a pipeline. It prints the
 * result as a table and returns the exit code, reporting a failure under the message "Cannot list
 * partition states".
 */
package org.apache.ignite.internal.cli.commands.recovery.partitions.states;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.recovery.states.PartitionStatesCall;
import org.apache.ignite.internal.cli.decorators.TableDecorator;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Returns partition states. */
@Command(name = "states", description = "Returns partition states.")
public class PartitionStatesCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Mixin
    private PartitionStatesMixin options;

    @Inject
    private PartitionStatesCall call;

    @Override
    public Integer call() {
        // A TableDecorator is set explicitly, so the builder skips its registry lookup by body
        // type. The options' plain flag chooses the table's formatting.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(options.callInput(clusterUrl.getClusterUrl()))
                .decorator(new TableDecorator(options.plain()))
                .exceptionHandler(createHandler("Cannot list partition states")));
    }
}
