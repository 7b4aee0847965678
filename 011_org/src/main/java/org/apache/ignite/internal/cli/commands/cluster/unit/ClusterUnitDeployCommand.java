/*
 * Deploys a unit version from a file or directory path to the cluster. The initial nodes are
 * chosen either by an explicit node list or by a deploy mode alias. The call factory provides the
 * asynchronous deploy call, and the pipeline feeds it one input built from the options and the
 * cluster URL.
 */
package org.apache.ignite.internal.cli.commands.cluster.unit;

import jakarta.inject.Inject;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.cluster.unit.DeployUnitCallFactory;
import org.apache.ignite.internal.cli.call.cluster.unit.DeployUnitCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.rest.client.model.DeployMode;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Deploys a unit from a file or a directory. */
@Command(name = "deploy", description = "Deploys a unit from file or a directory (use --recursive for subdirectories)")
public class ClusterUnitDeployCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Parameters(index = "0", description = "Unit ID")
    private String id;

    @Option(names = "--version", required = true, description = "Unit version (x.y.z)")
    private String version;

    @Option(names = "--path", required = true, description = "Path to deployment unit file or directory")
    private Path path;

    /**
     * Null when absent, in which case neither a mode nor a node list is sent.
     */
    @Option(names = "--nodes", split = ",", description = "Initial set of nodes where the unit will be deployed: node names, "
            + "ALL for all nodes or MAJORITY for the nodes of the cluster management group")
    private List<String> nodes;

    @Inject
    private DeployUnitCallFactory callFactory;

    @Override
    public Integer call() {
        // Only a lone --nodes value is tried as an alias, so a list with several entries is always
        // taken as node names. A null from NodesAlias.parse keeps the single value as a node name.
        NodesAlias alias = nodes != null && nodes.size() == 1 ? NodesAlias.parse(nodes.get(0)) : null;
        // The alias maps to the DeployMode constant with the same name, and valueOf throws if no
        // such constant exists.
        DeployMode deployMode = alias == null ? null : DeployMode.valueOf(alias.name());

        // Mode and node list never both reach the input: with an alias the list is null, and
        // without one the mode is null. E.g. --nodes a,b has two values, so no alias is tried and
        // [a, b] is sent with no mode.
        return runPipeline(CallExecutionPipeline.asyncBuilder(callFactory)
                .input(new DeployUnitCallInput(id, version, path, deployMode, alias == null ? nodes : null, clusterUrl.getClusterUrl()))
                .exceptionHandler(createHandler("Cannot deploy unit")));
    }
}
