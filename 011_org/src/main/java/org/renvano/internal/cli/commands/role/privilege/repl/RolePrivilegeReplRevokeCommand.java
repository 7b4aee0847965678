/*
 * Revokes one or more actions from one or more roles, optionally on a named object, inside a REPL
 * flow. It builds the same input type as the grant command, and only the call that consumes it
 * differs. The cluster URL goes through the connect question first, and its result becomes the
 * input's cluster URL. The revoke call's result is printed with default formatting, and failures
 * go to a handler carrying "Cannot revoke privilege".
 */
package org.renvano.internal.cli.commands.role.privilege.repl;

import jakarta.inject.Inject;

import java.util.List;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.rbac.assignments.GrantRevokePrivilegeCallInput;
import org.renvano.internal.cli.call.rbac.assignments.RevokePrivilegeCall;
import org.renvano.internal.cli.call.rbac.privilege.Action;
import org.renvano.internal.cli.core.converters.ActionConverter;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * GG REPL Role Revoke privilege command.
 */
@Command(name = "revoke", description = "Revoke privilege from role")
public class RolePrivilegeReplRevokeCommand extends BaseCommand implements Runnable {

    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Comma-split and required, so "--from ops,dev" yields [ops, dev], and picocli refuses to run
     * the command without it.
     */
    @Option(names = "--from", description = "From role", required = true, split = ",")
    private List<String> roleName;

    /**
     * ActionConverter turns each comma-separated piece into an Action during parsing; an
     * unconvertible piece stops the command before run.
     */
    @Option(names = "--action", description = "Action", required = true, converter = ActionConverter.class, split = ",")
    private List<Action> action;

    /**
     * Null when --on is omitted; the builder receives that null as is.
     */
    @Option(names = "--on", description = "Object")
    private String object;

    @Inject
    private RevokePrivilegeCall revokePrivilegeCall;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(Flows.fromCall(revokePrivilegeCall))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot revoke privilege"))
                .print()
        );
    }

    /**
     * The field is named roleName but holds every role given with --from; the whole list goes into
     * roleNames.
     */
    private GrantRevokePrivilegeCallInput input(String clusterUrl) {
        return GrantRevokePrivilegeCallInput.builder()
                .clusterUrl(clusterUrl)
                .roleNames(roleName)
                .actions(action)
                .object(object)
                .build();
    }
}
