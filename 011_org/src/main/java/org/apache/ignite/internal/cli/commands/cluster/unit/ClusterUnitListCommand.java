/*
 * Lists the deployment units of the cluster, optionally narrowed to one unit id, an exact version
 * and a set of statuses. All filters go into one list call input together with the cluster URL. A
 * unit list decorator renders the result.
 */
package org.apache.ignite.internal.cli.commands.cluster.unit;

import jakarta.inject.Inject;
import java.util.List;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.cluster.unit.ClusterListUnitCall;
import org.apache.ignite.internal.cli.call.unit.ListUnitCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.decorators.UnitListDecorator;
import org.apache.ignite.rest.client.model.DeploymentStatus;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Shows the units of the cluster. */
@Command(name = "list", description = "Shows a list of deployed units")
public class ClusterUnitListCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Optional; when absent it stays null and is passed that way in the input.
     */
    @Parameters(arity = "0..1", description = "Deployment unit id")
    private String unitId;

    @Option(names = "--version", description = "Filters out deployment unit by version (exact match assumed)")
    private String version;

    /**
     * Picocli converts each comma-separated value to a DeploymentStatus constant, so an unknown
     * status fails argument parsing before call runs.
     */
    @Option(names = "--statuses", split = ",", description = "Filters out deployment unit by status")
    private List<DeploymentStatus> statuses;

    @Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain;

    @Inject
    private ClusterListUnitCall call;

    @Override
    public Integer call() {
        // Filters left unset reach the input as null; the decorator takes the plain flag set by
        // picocli.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new ListUnitCallInput(clusterUrl.getClusterUrl(), unitId, version, statuses))
                .decorator(new UnitListDecorator(plain))
                .exceptionHandler(createHandler("Cannot list units")));
    }
}
