/*
 * Prints the cluster configuration, whole or at a path. Picocli fills in the URL option and an
 * optional selector. call() builds the show input from both and runs the injected call through the
 * inherited pipeline, with an error handler headed "Cannot show cluster config", and returns the
 * exit code.
 */
package org.apache.ignite.internal.cli.commands.cluster.config;

import jakarta.inject.Inject;

import java.util.concurrent.Callable;

import org.apache.ignite.internal.cli.call.configuration.ClusterConfigShowCall;
import org.apache.ignite.internal.cli.call.configuration.ClusterConfigShowCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Parameters;

/** Shows the cluster configuration, or its part at a selector. */
@Command(name = "show", description = "Shows cluster configuration")
public class ClusterConfigShowCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Arity 0..1 makes the selector optional; when it is absent it is null and goes into the input
     * as null.
     */
    @Parameters(arity = "0..1", description = "Configuration path selector")
    private String selector;

    @Inject
    private ClusterConfigShowCall call;

    @Override
    public Integer call() {
        // The URL comes from ClusterUrlMixin. That mixin falls back to the profile URL only
        // outside the REPL, so the URL can be null.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(ClusterConfigShowCallInput.builder().selector(selector).clusterUrl(clusterUrl.getClusterUrl()).build())
                .exceptionHandler(createHandler("Cannot show cluster config")));
    }
}
