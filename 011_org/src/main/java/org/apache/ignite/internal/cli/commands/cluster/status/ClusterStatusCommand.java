/*
 * Fetches and prints the cluster status from the URL resolved by the mixin, with no decorator of
 * its own. The command also answers to the alias show, and failures are reported as being unable
 * to show cluster status.
 */
package org.apache.ignite.internal.cli.commands.cluster.status;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.call.cluster.status.ClusterStatusCall;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Prints the status of the cluster. */
@Command(name = "status", aliases = "show", description = "Prints status of the cluster")
public class ClusterStatusCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Inject
    private ClusterStatusCall call;

    @Override
    public Integer call() {
        // The exit code from runPipeline is what picocli returns to the shell for this Callable.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new UrlCallInput(clusterUrl.getClusterUrl()))
                .exceptionHandler(createHandler("Cannot show cluster status")));
    }
}
