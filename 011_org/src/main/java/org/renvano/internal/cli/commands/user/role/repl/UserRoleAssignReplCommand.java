/*
 * Assigns roles to users from the REPL. Both options accept comma-separated lists. The whole
 * lists, together with the cluster URL from the connection step, go into one AssignRevokeCallInput
 * that the assign call consumes. Errors are reported with "Cannot assign role", and the result is
 * printed without a decorator.
 */
package org.renvano.internal.cli.commands.user.role.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;

import jakarta.inject.Inject;

import java.util.List;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.rbac.assignments.AssignRevokeCallInput;
import org.renvano.internal.cli.call.rbac.assignments.AssignRoleCall;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/** Command for assigning role to user in REPL mode. */
@Command(name = "assign", description = "Assign role to user")
public class UserRoleAssignReplCommand extends BaseCommand implements Runnable {

    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Required, so picocli rejects the command before run when --to is missing. The comma split
     * lets "--to a,b" yield the two usernames "a" and "b".
     */
    @Option(names = "--to", description = "To username", required = true, split = ",")
    private List<String> username;

    /**
     * Parsed the same way as --to: "-r r1,r2" yields two role names, and -r is a short alias of
     * --role.
     */
    @Option(names = {"--role", "-r"}, description = "Role name", required = true, split = ",")
    private List<String> roleName;

    @Inject
    private AssignRoleCall assignRoleCall;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(Flows.fromCall(assignRoleCall))
                .exceptionHandler(createReplHandler("Cannot assign role"))
                .print()
        );
    }

    /**
     * Hands both lists over as parsed, so each of them keeps its order and any duplicates.
     */
    private AssignRevokeCallInput input(String clusterUrl) {
        return AssignRevokeCallInput.builder()
                .clusterUrl(clusterUrl)
                .roleNames(roleName)
                .usernames(username)
                .build();
    }
}
