/*
 * Revokes roles from users in the REPL, mirroring the assign command. The same kind of
 * AssignRevokeCallInput is built from the cluster URL and the two lists. It is sent to the revoke
 * call, and "Cannot revoke role" is the error message.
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
import org.renvano.internal.cli.call.rbac.assignments.RevokeRoleCall;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/** Command for revoking role from user in REPL mode. */
@Command(name = "revoke", description = "Revoke role from user")
public class UserRoleRevokeReplCommand extends BaseCommand implements Runnable {

    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Required and comma-split, so "--from a,b" gives two usernames. If the option is missing,
     * picocli stops before run is invoked.
     */
    @Option(names = "--from", description = "From username", required = true, split = ",")
    private List<String> username;

    /**
     * Accepts --role or -r with the same comma splitting, for example "-r r1,r2" gives two role
     * names.
     */
    @Option(names = {"--role", "-r"}, description = "Role name", required = true, split = ",")
    private List<String> roleName;

    @Inject
    private RevokeRoleCall revokeRoleCall;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(Flows.fromCall(revokeRoleCall))
                .exceptionHandler(createReplHandler("Cannot revoke role"))
                .print()
        );
    }

    /**
     * Passes the lists as parsed. The URL used here comes from the connection step, not directly
     * from the mixin.
     */
    private AssignRevokeCallInput input(String clusterUrl) {
        return AssignRevokeCallInput.builder()
                .clusterUrl(clusterUrl).roleNames(roleName).usernames(username).build();
    }
}
