/*
 * Handles the REPL command that revokes a token. Picocli fills the cluster URL mixin and a
 * required RevokeArgument group. run() resolves a cluster URL through ConnectToClusterQuestion and
 * builds a RevokeTokenCallInput from that URL plus the group's token and username. It then
 * executes the injected RevokeTokenCall and prints the result, with failures labelled "Cannot
 * revoke token".
 */
package org.renvano.internal.cli.commands.token.repl;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.rbac.token.RevokeTokenCall;
import org.renvano.internal.cli.call.rbac.token.RevokeTokenCallInput;
import org.renvano.internal.cli.commands.token.RevokeArgument;

import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Revoke token command. */
@Command(name = "revoke", description = "Revoke token")
public class RevokeReplCommand extends BaseCommand implements Runnable {

    /** Connect mixin. */
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Multiplicity "1" makes picocli require this group exactly once, so revokeArgument is
     * populated by the time run() builds the input.
     */
    @ArgGroup(multiplicity = "1")
    private RevokeArgument revokeArgument;

    /**
     * The call that performs the revocation; it is executed with the input built by input().
     */
    @Inject
    private RevokeTokenCall revokeTokenCall;

    /**
     * Resolves the cluster URL that feeds the flow.
     */
    @Inject
    private ConnectToClusterQuestion question;

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The question step yields the URL that input() needs, so it must come first. The handler
        // is attached before print so that call errors are shown with the revoke message.
        runFlow(
                question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                        .map(this::input)
                        .then(Flows.fromCall(revokeTokenCall))
                        .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot revoke token"))
                        .print()
        );
    }

    /**
     * Invoked once per run via map. It copies both the token and the username exactly as
     * RevokeArgument returns them.
     */
    private RevokeTokenCallInput input(String clusterUrl) {
        return RevokeTokenCallInput.builder()
                .clusterUrl(clusterUrl)
                .token(revokeArgument.token())
                .username(revokeArgument.username())
                .build();
    }
}
