/*
 * REPL variant of the node config update command. Picocli sets the URL mixin and the required
 * HOCON text. call() wraps both in a NodeConfigUpdateCallInput and runs the injected
 * NodeConfigUpdateCall through the base pipeline, with failures shown as "Cannot update node
 * config".
 */
package org.apache.ignite.internal.cli.commands.node.config;

import jakarta.inject.Inject;

import java.util.concurrent.Callable;

import org.apache.ignite.internal.cli.call.configuration.NodeConfigUpdateCall;
import org.apache.ignite.internal.cli.call.configuration.NodeConfigUpdateCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.node.NodeUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Parameters;

/** Updates the node configuration with HOCON. */
@Command(name = "update", description = "Updates node configuration")
public class NodeConfigUpdateReplCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private NodeUrlMixin nodeUrl;

    /**
     * A single-value positional with default arity, so the update cannot run without a
     * configuration argument.
     */
    @Parameters(description = "Configuration in HOCON format")
    private String config;

    /**
     * Unlike the other commands' call fields this one is package-private, but it is still filled
     * by injection and must be set before call() runs.
     */
    @Inject
    NodeConfigUpdateCall call;

    @Override
    public Integer call() {
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(NodeConfigUpdateCallInput.builder().config(config).nodeUrl(nodeUrl.getNodeUrl()).build())
                .exceptionHandler(createHandler("Cannot update node config")));
    }
}
