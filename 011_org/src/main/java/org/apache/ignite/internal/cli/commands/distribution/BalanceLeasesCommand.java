/*
 * Defines the picocli balance-leases command: when run, it sends the cluster URL from its mixin to
 * an injected call through the shared execution pipeline and returns the pipeline's exit code.
 */
package org.apache.ignite.internal.cli.commands.distribution;

import jakarta.inject.Inject;

import java.util.concurrent.Callable;

import org.apache.ignite.internal.cli.call.distribution.BalanceLeasesCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;

import picocli.CommandLine;

/**
 * Command for balancing leases.
 */
@CommandLine.Command(name = "balance-leases", description = "Balance leases across cluster nodes.")
public class BalanceLeasesCommand extends BaseCommand implements Callable<Integer> {

    @CommandLine.Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Set by reflection through the container's generated bean definition, not by picocli.
     */
    @Inject
    private BalanceLeasesCall call;

    @Override
    public Integer call() throws Exception {
        // Reads the URL only when the command runs, after options are parsed; failures are
        // reported with the prefix "Cannot balance leases".
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new UrlCallInput(clusterUrl.getClusterUrl()))
                .exceptionHandler(createHandler("Cannot balance leases")));
    }
}
