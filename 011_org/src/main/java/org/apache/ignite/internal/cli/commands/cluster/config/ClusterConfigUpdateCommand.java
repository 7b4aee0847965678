/*
 * Updates the cluster configuration from a HOCON text argument. Picocli fills in the URL option
 * and the required config text. call() puts both into an input for the injected update call and
 * runs it through the inherited pipeline, with an error handler headed "Cannot update cluster
 * config", returning the exit code.
 */
package org.apache.ignite.internal.cli.commands.cluster.config;

import jakarta.inject.Inject;

import java.util.concurrent.Callable;

import org.apache.ignite.internal.cli.call.configuration.ClusterConfigUpdateCall;
import org.apache.ignite.internal.cli.call.configuration.ClusterConfigUpdateCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Parameters;

/** Updates the cluster configuration with HOCON. */
@Command(name = "update", description = "Updates cluster configuration")
public class ClusterConfigUpdateCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * This is a positional parameter, so the HOCON text is required.
     */
    @Parameters(description = "Configuration in HOCON format")
    private String config;

    @Inject
    ClusterConfigUpdateCall call;

    @Override
    public Integer call() {
        // The URL comes from ClusterUrlMixin. It is null in the REPL when --url is omitted, and
        // outside it when the profile has none.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new ClusterConfigUpdateCallInput(config, clusterUrl.getClusterUrl()))
                .exceptionHandler(createHandler("Cannot update cluster config")));
    }
}
