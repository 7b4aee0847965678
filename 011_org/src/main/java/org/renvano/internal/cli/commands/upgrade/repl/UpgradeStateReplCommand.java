/*
 * Handles the REPL command that shows rolling upgrade state. The only input is a cluster URL:
 * run() resolves it through ConnectToClusterQuestion starting from the mixin value, wraps it in a
 * UrlCallInput, and executes the injected UpgradeStateCall. The result is printed without a
 * decorator, and failures are reported under "Cannot show upgrade state".
 */
package org.renvano.internal.cli.commands.upgrade.repl;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.upgrade.UpgradeStateCall;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/** Incremental upgrade status command. **/
@Command(name = "state",
        description = "Show rolling upgrade state."
)
public class UpgradeStateReplCommand extends BaseCommand implements Runnable {

    /** Connect mixin. */
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Option(names = "--plain", description = "Display output with plain formatting. Might be useful if you want "
            + "to pipe the output to another command")
    private boolean plain = false;

    /** Call. */
    @Inject
    private UpgradeStateCall upgradeStateCall;

    /** Question asker. */
    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The resolved URL is the sole request parameter and is wrapped directly by
        // UrlCallInput::new. The handler is attached before print so that errors are reported in
        // place of the state output.
        runFlow(
                question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                        .map(UrlCallInput::new)
                        .then(Flows.fromCall(upgradeStateCall))
                        .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot show upgrade state"))
                        .print()
        );
    }
}
