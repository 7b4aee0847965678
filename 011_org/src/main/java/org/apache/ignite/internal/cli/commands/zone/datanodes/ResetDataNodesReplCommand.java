/*
 * Interactive command that asks the cluster to recalculate data nodes of distribution zones. It
 * runs the connect question for the cluster URL option and wraps the resulting URL with the
 * optional zone list in the call input. It then runs the injected call and prints its output.
 */
package org.apache.ignite.internal.cli.commands.zone.datanodes;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;
import java.util.List;
import org.apache.ignite.internal.cli.call.management.zone.ResetDataNodesCall;
import org.apache.ignite.internal.cli.call.management.zone.ResetDataNodesCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/** Recalculates the data nodes of zones. */
@Command(name = "reset", description = "Recalculates data nodes for the distribution zones")
public class ResetDataNodesReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Comma-split by picocli, for example "--zone-names z1,z2" gives two names. When the option is
     * left out the field is null and is passed to the call input unchanged, which the option text
     * describes as all zones.
     */
    @Option(names = "--zone-names", split = ",", description = "Names of the zones to recalculate data nodes of. "
            + "Case-sensitive, without quotes, all zones if not set")
    private List<String> zoneNames;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private ResetDataNodesCall call;

    @Override
    public void run() {
        // The call input is created only after the question flow yields a URL. An error at any
        // step goes to the REPL handler created with the "Cannot reset data nodes" message.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(url -> new ResetDataNodesCallInput(url, zoneNames))
                .then(fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot reset data nodes"))
                .print());
    }
}
