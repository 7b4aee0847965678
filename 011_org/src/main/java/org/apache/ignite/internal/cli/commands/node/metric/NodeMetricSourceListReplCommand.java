/*
 * REPL command that lists the metric sources of one node. It follows the same path as the metric
 * set listing: the node URL comes from the mixin, the injected call runs on it, and a source-list
 * decorator and an error handler complete the pipeline.
 */
package org.apache.ignite.internal.cli.commands.node.metric;

import jakarta.inject.Inject;

import java.util.concurrent.Callable;

import org.apache.ignite.internal.cli.call.node.metric.NodeMetricSourceListCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.node.NodeUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.decorators.MetricSourceListDecorator;

import picocli.CommandLine;

/** Node metric source list command. */
@CommandLine.Command(name = "list", description = "Lists node metric sources")
public class NodeMetricSourceListReplCommand extends BaseCommand implements Callable<Integer> {
    /** Node URL option. */
    @CommandLine.Mixin
    private NodeUrlMixin nodeUrl;

    /**
     * Passed to the decorator. When set, the output is formatted plainly so that it can be piped.
     */
    @CommandLine.Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain;

    /**
     * Filled by injection, so the command only works when it is created through the injector.
     */
    @Inject
    private NodeMetricSourceListCall call;

    /** {@inheritDoc} */
    @Override
    public Integer call() {
        // Failures that reach the handler are reported under "Cannot list metric sources". An
        // unknown --node name fails earlier, while the input is being built.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new UrlCallInput(nodeUrl.getNodeUrl()))
                .decorator(new MetricSourceListDecorator(plain))
                .exceptionHandler(createHandler("Cannot list metric sources"))
        );
    }
}
