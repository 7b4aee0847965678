package org.renvano.internal.cli.commands.user.role.repl;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine.Command;

/** Command for managing user role assignments in REPL mode. */
@Command(
        name = "role",
        description = "Role assignment management commands",
        subcommands = {
            UserRoleAssignReplCommand.class,
            UserRoleRevokeReplCommand.class
        }
)
public class UserRoleReplCommand extends BaseCommand {
    // Do nothing
}
