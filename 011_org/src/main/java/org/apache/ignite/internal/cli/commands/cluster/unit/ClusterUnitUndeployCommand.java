/*
 * Undeploys one version of a deployment unit from the cluster. The unit id and the required
 * version go, with the cluster URL, into a single undeploy call input. Failures are reported under
 * an undeploy message.
 */
package org.apache.ignite.internal.cli.commands.cluster.unit;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.cluster.unit.UndeployUnitCall;
import org.apache.ignite.internal.cli.call.cluster.unit.UndeployUnitCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Undeploys a unit version. */
@Command(name = "undeploy", description = "Undeploys a unit")
public class ClusterUnitUndeployCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * The first positional argument; the version must come from --version, since picocli rejects a
     * run without it.
     */
    @Parameters(index = "0", description = "Unit ID")
    private String id;

    @Option(names = "--version", required = true, description = "Unit version (x.y.z)")
    private String version;

    @Inject
    private UndeployUnitCall call;

    @Override
    public Integer call() {
        // Unlike deploy, this uses a synchronous call directly rather than a call factory.
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new UndeployUnitCallInput(id, version, clusterUrl.getClusterUrl()))
                .exceptionHandler(createHandler("Cannot undeploy unit")));
    }
}
