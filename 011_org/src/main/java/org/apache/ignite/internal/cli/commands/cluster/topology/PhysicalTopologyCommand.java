/*
 * Shows the physical topology of the cluster. The physical topology call queries the URL resolved
 * by the mixin, and a topology decorator renders the returned nodes, in plain form when --plain is
 * set. The init pre-check uses the same call to test node names.
 */
package org.apache.ignite.internal.cli.commands.cluster.topology;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.call.cluster.topology.PhysicalTopologyCall;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.decorators.TopologyDecorator;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Shows the physical topology of the cluster. */
@Command(name = "physical")
public class PhysicalTopologyCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Read when the pipeline is built, after picocli has set it from the arguments.
     */
    @Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain;

    @Inject
    private PhysicalTopologyCall call;

    @Override
    public Integer call() {
        // The logical topology command uses the same decorator class, so both views print in the
        // same layout.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new UrlCallInput(clusterUrl.getClusterUrl()))
                .decorator(new TopologyDecorator(plain))
                .exceptionHandler(createHandler("Cannot show physical topology")));
    }
}
