/*
 * Grants one or more actions to one or more roles, optionally on a named object, inside a REPL
 * flow. The cluster URL option first passes through the connect question, and its result becomes
 * the cluster URL of the grant/revoke input built from the parsed options. The grant call then
 * runs. Its result is printed without a custom decorator, and errors go to a handler created with
 * the message "Cannot grant privilege".
 */
package org.renvano.internal.cli.commands.role.privilege.repl;

import jakarta.inject.Inject;

import java.util.List;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.rbac.assignments.GrantPrivilegeCall;
import org.renvano.internal.cli.call.rbac.assignments.GrantRevokePrivilegeCallInput;
import org.renvano.internal.cli.call.rbac.privilege.Action;
import org.renvano.internal.cli.core.converters.ActionConverter;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * GG REPL Role Grant privilege command.
 */
@Command(name = "grant", description = "Grant privilege to role")
public class RolePrivilegeReplGrantCommand extends BaseCommand implements Runnable {

    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Values are split on commas, so "--to admin,auditor" yields [admin, auditor]; required makes
     * picocli reject the command before run when the option is absent.
     */
    @Option(names = "--to", description = "To role name", required = true, split = ",")
    private List<String> roleName;

    /**
     * Each comma-separated piece is converted to an Action by ActionConverter, so a piece that
     * cannot be converted fails during parsing instead of reaching the call.
     */
    @Option(names = "--action", description = "Action", required = true, converter = ActionConverter.class, split = ",")
    private List<Action> action;

    /**
     * Stays null when --on is omitted, and that null is passed into the input unchanged.
     */
    @Option(names = "--on", description = "Object")
    private String object;

    @Inject
    private GrantPrivilegeCall grantPrivilegeCall;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::input)
                .then(Flows.fromCall(grantPrivilegeCall))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot grant privilege"))
                .print()
        );
    }

    /**
     * The role and action lists go in as parsed; this method does no deduplication, so "--to a,a"
     * keeps both entries.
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
