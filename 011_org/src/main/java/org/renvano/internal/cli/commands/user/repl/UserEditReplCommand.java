/*
 * Edits a user from the REPL by chaining a connection prompt, input building, the edit call, an
 * error handler and printing into one flow that is handed to runFlow. Only the cluster URL travels
 * through the flow. The username and password are read from fields that picocli fills before run
 * is invoked.
 */
package org.renvano.internal.cli.commands.user.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.rbac.user.EditUserCall;
import org.renvano.internal.cli.call.rbac.user.User;
import org.renvano.internal.cli.call.rbac.user.UserCallInput;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Command for editing user in REPL mode. */
@Command(name = "edit", description = "Edit user if exists")
public class UserEditReplCommand extends BaseCommand implements Runnable {

    @Mixin
    private ClusterUrlMixin clusterUrl;

    @Parameters(description = "Username")
    private String username;

    /**
     * Optional, so it stays null when --password is absent, and that null reaches the User builder
     * unchanged.
     */
    @Option(names = "--password", description = "Password")
    private String password;

    @Inject
    private EditUserCall editUserCall;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        // The map step has to come before the call, because the call consumes the UserCallInput
        // that map builds. A failure goes to the REPL handler with "Cannot edit user" instead of
        // being printed as a result.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(Flows.fromCall(editUserCall))
                .exceptionHandler(createReplHandler("Cannot edit user"))
                .print()
        );
    }

    /**
     * Combines the URL produced by the connection step with a User built from the parsed fields.
     */
    private UserCallInput input(String clusterUrl) {
        return UserCallInput.builder()
                .clusterUrl(clusterUrl)
                .user(User.builder().username(username).password(password).build())
                .build();
    }
}
