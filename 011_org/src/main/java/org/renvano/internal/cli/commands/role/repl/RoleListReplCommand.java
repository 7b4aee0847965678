/*
 * Lists roles in a REPL flow, optionally narrowed to those of one user. The cluster URL option
 * passes through the connect question, and the URL it yields is put, together with the optional
 * user filter, into the list input. The list call then runs, and its result is printed through a
 * decorator that switches formatting on --plain. Errors are reported through a handler created
 * with "Cannot list roles".
 */
package org.renvano.internal.cli.commands.role.repl;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.rbac.role.ListRolesCall;
import org.renvano.internal.cli.call.rbac.role.ListRolesCallInput;
import org.renvano.internal.cli.decorators.RoleListDecorator;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * GG REPL role list command.
 */
@Command(name = "list", description = "List roles")
public class RoleListReplCommand extends BaseCommand implements Runnable {

    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Null when --user is omitted; the null goes straight into filterByUsername.
     */
    @Option(names = "--user", description = "Filter by user name")
    private String user;

    /**
     * False by default; passed to RoleListDecorator to select plain output.
     */
    @Option(names = "--plain", description = "Display output with plain formatting. Might be useful if you want to pipe the output to another command")
    private boolean plain = false;

    @Inject
    private ListRolesCall listRolesCall;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(Flows.fromCall(listRolesCall))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot list roles"))
                .print(new RoleListDecorator(plain))
        );
    }

    private ListRolesCallInput input(String clusterUrl) {
        // The clusterUrl argument is the value produced by the question step, not the mixin field
        // it shadows.
        return ListRolesCallInput.builder().filterByUsername(user).clusterUrl(clusterUrl).build();
    }
}
