/*
 * Shows one user from the REPL. After the connection step supplies a cluster URL, input combines
 * it with the positional username and the --with-roles flag into a ShowUserCallInput. The get-user
 * call then runs, errors go to the REPL handler with "Cannot show user", and the result is printed
 * through a UserDecorator.
 */
package org.renvano.internal.cli.commands.user.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.rbac.user.GetUserCall;
import org.renvano.internal.cli.call.rbac.user.ShowUserCallInput;
import org.renvano.internal.cli.decorators.UserDecorator;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Command for showing user in REPL mode. */
@Command(name = "show", description = "Show user information")
public class UserShowReplCommand extends BaseCommand implements Runnable {

    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Parameters(description = "Username")
    private String username;

    /**
     * A boolean flag that is false unless --with-roles is given. It reaches the call as showRoles.
     */
    @Option(names = "--with-roles", description = "Show user with assigned roles")
    private boolean roles;

    @Inject
    private GetUserCall getUserCall;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        // Unlike the edit command, this print step takes a decorator, so UserDecorator decides how
        // the call's result is formatted.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(Flows.fromCall(getUserCall))
                .exceptionHandler(createReplHandler("Cannot show user"))
                .print(new UserDecorator())
        );
    }

    private ShowUserCallInput input(String clusterUrl) {
        return ShowUserCallInput.builder()
                .clusterUrl(clusterUrl)
                .username(username)
                .showRoles(roles)
                .build();
    }
}
