/*
 * Runs the CLI "reset" subcommand: the two mixins collect the required zone names and a cluster
 * URL, and call() hands them to the injected reset call through the shared pipeline, whose result
 * becomes the exit code.
 */
package org.apache.ignite.internal.cli.commands.distribution.reset;

import jakarta.inject.Inject;

import java.util.concurrent.Callable;

import org.apache.ignite.internal.cli.call.distribution.ResetDistributionCall;
import org.apache.ignite.internal.cli.call.distribution.ResetDistributionCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;

import picocli.CommandLine;

/**
 * Command to reset distribution of partitions.
 */
@CommandLine.Command(name = "reset", description = "Reset distribution of partitions.")
public class ResetDistributionCommand extends BaseCommand implements Callable<Integer> {
    /**
     * Supplies the cluster URL, read only when call() runs.
     */
    @CommandLine.Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Holds the required --zones option, split on commas.
     */
    @CommandLine.Mixin
    private ResetDistributionMixin options;

    /**
     * Filled by field injection after the no-argument constructor runs.
     */
    @Inject
    private ResetDistributionCall call;

    @Override
    public Integer call() throws Exception {
        // Failures are reported with the "Cannot reset distribution" message prefix.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(ResetDistributionCallInput.of(options, clusterUrl.getClusterUrl()))
                .exceptionHandler(createHandler("Cannot reset distribution")));
    }
}
