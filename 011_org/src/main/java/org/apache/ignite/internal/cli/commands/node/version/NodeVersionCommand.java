/*
 * Picocli command that prints a node's build version. call() wraps the URL from the
 * NodeUrlProfileMixin in a UrlCallInput and runs the injected NodeVersionCall through the base
 * pipeline. Failures are reported as "Cannot get node version" and the pipeline result becomes the
 * exit code.
 */
package org.apache.ignite.internal.cli.commands.node.version;

import jakarta.inject.Inject;

import java.util.concurrent.Callable;

import org.apache.ignite.internal.cli.call.node.version.NodeVersionCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.node.NodeUrlProfileMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Prints the build version of the node. */
@Command(name = "version", description = "Prints the node build version")
public class NodeVersionCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private NodeUrlProfileMixin nodeUrl;

    @Inject
    private NodeVersionCall call;

    @Override
    public Integer call() {
        // Only the URL is passed; no decorator is attached here, unlike the list and inspect
        // commands.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new UrlCallInput(nodeUrl.getNodeUrl()))
                .exceptionHandler(createHandler("Cannot get node version")));
    }
}
