/*
 * REPL variant of the node status command. call() takes the URL from the NodeUrlMixin, wraps it in
 * a UrlCallInput and runs NodeStatusCall through the base pipeline, reporting failures as "Cannot
 * get node status".
 */
package org.apache.ignite.internal.cli.commands.node.status;

import jakarta.inject.Inject;

import java.util.concurrent.Callable;

import org.apache.ignite.internal.cli.call.node.status.NodeStatusCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.node.NodeUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Prints the name and state of the node. */
@Command(name = "status", description = "Prints status of the node")
public class NodeStatusReplCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private NodeUrlMixin nodeUrl;

    @Inject
    private NodeStatusCall call;

    @Override
    public Integer call() {
        // The URL is read from the mixin only when call() runs, so it reflects the options parsed
        // for this invocation.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new UrlCallInput(nodeUrl.getNodeUrl()))
                .exceptionHandler(createHandler("Cannot get node status")));
    }
}
