/*
 * Runs cluster initialization inside the REPL as a flow. It first resolves the cluster URL, asking
 * to connect when the session is not connected. It then builds the call input from the options and
 * runs the pre-check. The init call runs only when the check passes, failures go to the REPL
 * handler for not-initialized clusters, and the outcome is printed.
 */
package org.apache.ignite.internal.cli.commands.cluster.init;

import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;
import org.apache.ignite.internal.cli.call.cluster.ClusterInitCallFactory;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.ProgressTracker;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Initializes the cluster from the REPL, after the pre-check of its arguments. */
@Command(name = "init", description = "Initializes an Ignite cluster")
public class ClusterInitReplCommand extends BaseCommand implements Runnable {
    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Mixin
    private ClusterInitOptions options;

    @Inject
    private ConnectToClusterQuestion question;

    @Inject
    private ClusterInitCallFactory callFactory;

    @Inject
    private ClusterInitPreCheck preCheck;

    @Override
    public void run() {
        // The question yields the URL that options::callInput turns into the init input, so the
        // mixin value is only what gets offered to the question.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(options::callInput)
                .then(fromCall(input -> {
                    CallOutput<String> check = preCheck.check(input);

                    // The flow step is synchronous, so the asynchronous init call is joined here.
                    // Its tracker's three methods are empty, so no progress is shown while
                    // waiting.
                    return check.isEmpty() ? callFactory.create(new ProgressTracker() {
                        @Override
                        public void track(long size) {
                        }

                        @Override
                        public void maxSize(long size) {
                        }

                        @Override
                        public void done() {
                        }
                    }).execute(input).join() : check;
                }))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot init cluster"))
                .print());
    }
}
