/*
 * Picocli command that requests a cluster reset. call() builds a ResetClusterCallInput from the
 * ResetClusterMixin options and the URL given by the ClusterUrlMixin. It runs the injected
 * ResetClusterCall through the base pipeline, which reports failures as "Cannot reset cluster" and
 * yields the exit code.
 */
package org.apache.ignite.internal.cli.commands.recovery.cluster.reset;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.recovery.cluster.ResetClusterCall;
import org.apache.ignite.internal.cli.call.recovery.cluster.ResetClusterCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Resets cluster. */
@Command(name = "reset", description = "Resets cluster.")
public class ResetClusterCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Reset-specific options live in a mixin, so they are parsed alongside the cluster URL and
     * handed over as one object.
     */
    @Mixin
    private ResetClusterMixin options;

    @Inject
    private ResetClusterCall call;

    @Override
    public Integer call() {
        // ResetClusterCallInput.of reads both mixins, which picocli fills before call() runs, so
        // calling this method before parsing would give it unset options.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(ResetClusterCallInput.of(options, clusterUrl.getClusterUrl()))
                .exceptionHandler(createHandler("Cannot reset cluster")));
    }
}
