/*
 * REPL variant of the metric source disable command. call() sends the source name, the flag false
 * and the URL from the NodeUrlMixin to the shared NodeMetricSourceEnableCall through the base
 * pipeline. Failures are reported as "Cannot disable metrics".
 */
package org.apache.ignite.internal.cli.commands.node.metric;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.call.metric.MetricSourceEnableCallInput;
import org.apache.ignite.internal.cli.call.node.metric.NodeMetricSourceEnableCall;
import org.apache.ignite.internal.cli.commands.node.NodeUrlMixin;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Disables a metric source of the node. */
@Command(name = "disable", description = "Disables node metric source")
public class NodeMetricSourceDisableReplCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private NodeUrlMixin nodeUrl;

    /**
     * Exactly one source name is required per invocation, so sources are disabled one at a time.
     */
    @Parameters(arity = "1", description = "Metric source name")
    private String srcName;

    @Inject
    private NodeMetricSourceEnableCall call;

    @Override
    public Integer call() {
        // Passing false to the enable call input is what turns this into a disable request; the
        // enable REPL command differs only in passing true.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new MetricSourceEnableCallInput(srcName, false, nodeUrl.getNodeUrl()))
                .exceptionHandler(createHandler("Cannot disable metrics")));
    }
}
