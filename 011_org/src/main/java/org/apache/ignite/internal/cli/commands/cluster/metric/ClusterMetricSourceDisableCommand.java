/*
 * Disables one named metric source across the cluster by sending the shared enable call with its
 * enabled flag set to false. The cluster URL comes from the mixin, and failures are reported under
 * a disable message.
 */
package org.apache.ignite.internal.cli.commands.cluster.metric;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.call.cluster.metric.ClusterMetricSourceEnableCall;
import org.apache.ignite.internal.cli.call.metric.MetricSourceEnableCallInput;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Disables a metric source on all nodes. */
@Command(name = "disable", description = "Disables cluster metric source")
public class ClusterMetricSourceDisableCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Exactly one positional argument is required, so picocli rejects a run without a source name
     * before call is invoked.
     */
    @Parameters(arity = "1", description = "Metric source name")
    private String srcName;

    @Inject
    ClusterMetricSourceEnableCall call;

    @Override
    public Integer call() {
        // The same injected call class serves the enable command; only the boolean in the input
        // differs, false here.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new MetricSourceEnableCallInput(srcName, false, clusterUrl.getClusterUrl()))
                .exceptionHandler(createHandler("Cannot disable metrics")));
    }
}
