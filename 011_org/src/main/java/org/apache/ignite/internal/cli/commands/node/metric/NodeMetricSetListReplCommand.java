/*
 * REPL command that lists the metric sets of one node. It resolves the node's URL through the
 * mixin, runs the injected call on that URL, and prints the result through a decorator, which
 * formats it plainly or richly depending on the --plain flag.
 */
package org.apache.ignite.internal.cli.commands.node.metric;

import jakarta.inject.Inject;

import java.util.concurrent.Callable;

import org.apache.ignite.internal.cli.call.node.metric.NodeMetricSetListCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.node.NodeUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.decorators.MetricSetListDecorator;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * Command to list node metrics.
 */
@Command(name = "list", description = "Lists node metrics")
public class NodeMetricSetListReplCommand extends BaseCommand implements Callable<Integer> {
    /** Node URL option. */
    @Mixin
    private NodeUrlMixin nodeUrl;

    /** Plain formatting option. */
    @Option(names = "--plain",
            description = "Display output with plain formatting. "
                    + "Might be useful if you want to pipe the output to another command")
    private boolean plain;

    /** Call. */
    @Inject
    private NodeMetricSetListCall call;

    /**
     * Builds and runs a new pipeline on each invocation. The node is taken from --url, else from
     * --node by name, else from the connected node, else from the current profile's cluster URL.
     */
    @Override
    public Integer call() {
        // The URL is resolved while the builder is being assembled. So an unknown --node name
        // throws IllegalArgumentException here, before the exception handler is attached.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new UrlCallInput(nodeUrl.getNodeUrl()))
                .decorator(new MetricSetListDecorator(plain))
                .exceptionHandler(createHandler("Cannot list metrics"))
        );
    }
}
