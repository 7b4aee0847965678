/*
 * Lists users from the REPL, optionally filtered by role. The flow obtains a cluster URL and wraps
 * it with the role filter into a ListUsersCallInput. It then runs the list call, sends failures to
 * the REPL handler and prints the result through a UserListDecorator.
 */
package org.renvano.internal.cli.commands.user.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.rbac.user.ListUsersCall;
import org.renvano.internal.cli.call.rbac.user.ListUsersCallInput;
import org.renvano.internal.cli.decorators.UserListDecorator;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/** Command for listing users in REPL mode. */
@Command(name = "list", description = "List users")
public class UserListReplCommand extends BaseCommand implements Runnable {

    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Left null when --role is absent, and that null is passed to filterByRoleName as it is.
     */
    @Option(names = "--role", description = "Filter by role name")
    private String role;

    /**
     * Defaults to false. The value is given only to the decorator constructor, so it changes how
     * the result is printed but is not part of the request.
     */
    @Option(names = "--plain", description = "Display output with plain formatting. Might be useful"
            + " if you want to pipe the output to another command")
    private boolean plain = false;

    @Inject
    private ListUsersCall listUsersCall;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(Flows.fromCall(listUsersCall))
                .exceptionHandler(createReplHandler("Cannot list users"))
                .print(new UserListDecorator(plain))
        );
    }

    /**
     * Reads role when the flow runs, after picocli has parsed the options.
     */
    private ListUsersCallInput input(String clusterUrl) {
        return ListUsersCallInput.builder()
                .clusterUrl(clusterUrl)
                .filterByRoleName(role)
                .build();
    }
}
