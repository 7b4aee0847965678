/*
 * Picocli command that prints a node's configuration, or only the part at an optional selector.
 * Picocli first fills the URL mixin and the positional selector. Then call() builds a
 * NodeConfigShowCallInput from the selector and the mixin's node URL. It runs the injected
 * NodeConfigShowCall through the base class pipeline, reports failures as "Cannot show node
 * config", and returns the pipeline's Integer as the exit code.
 */
package org.apache.ignite.internal.cli.commands.node.config;

import jakarta.inject.Inject;

import java.util.concurrent.Callable;

import org.apache.ignite.internal.cli.call.configuration.NodeConfigShowCall;
import org.apache.ignite.internal.cli.call.configuration.NodeConfigShowCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.node.NodeUrlProfileMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Parameters;

/** Shows the node configuration, or its part at a selector. */
@Command(name = "show", description = "Shows node configuration")
public class NodeConfigShowCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private NodeUrlProfileMixin nodeUrl;

    /**
     * Arity 0..1 makes the selector optional: when the user gives none, the field stays null and
     * null is what reaches the call input.
     */
    @Parameters(arity = "0..1", description = "Configuration path selector")
    private String selector;

    @Inject
    private NodeConfigShowCall call;

    @Override
    public Integer call() {
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(NodeConfigShowCallInput.builder().selector(selector).nodeUrl(nodeUrl.getNodeUrl()).build())
                .exceptionHandler(createHandler("Cannot show node config")));
    }
}
