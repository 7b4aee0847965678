/*
 * Shows one role, named by a positional argument, in a REPL flow. The cluster URL passes through
 * the connect question, and its result, the role name and two flags go into the show input. The
 * flags decide whether the input asks for the role's users and granted privileges. The get call's
 * result is printed with RoleDecorator, and failures go to a handler created with "Cannot show
 * role".
 */
package org.renvano.internal.cli.commands.role.repl;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.rbac.role.GetRoleCall;
import org.renvano.internal.cli.call.rbac.role.ShowRoleCallInput;
import org.renvano.internal.cli.decorators.RoleDecorator;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/**
 * GG REPL show role command.
 */
@Command(name = "show", description = "Show role information")
public class RoleShowReplCommand extends BaseCommand implements Runnable {

    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Positional parameter, so the role name is given without an option name, as in "show admin".
     */
    @Parameters(description = "Role name")
    private String roleName;

    /**
     * False unless --with-users is given; becomes showUsers in the input.
     */
    @Option(names = "--with-users", description = "Show role with assigned users")
    private boolean users;

    /**
     * False unless --with-privileges is given; becomes showPrivileges in the input.
     */
    @Option(names = "--with-privileges", description = "Show role with granted privileges")
    private boolean privileges;

    @Inject
    private GetRoleCall getRoleCall;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(Flows.fromCall(getRoleCall))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot show role"))
                .print(new RoleDecorator())
        );
    }

    private ShowRoleCallInput input(String clusterUrl) {
        // Both flags are passed on regardless of each other, so giving both requests users and
        // privileges in one call.
        return ShowRoleCallInput.builder().clusterUrl(clusterUrl).roleName(roleName)
                .showUsers(users).showPrivileges(privileges).build();
    }
}
