package org.renvano.internal.cli.commands.user.repl;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.renvano.internal.cli.commands.user.role.repl.UserRoleReplCommand;
import picocli.CommandLine.Command;

/** User commands of the REPL. */
@Command(name = "user", description = "User management commands", subcommands = {
        UserListReplCommand.class,
        UserShowReplCommand.class,
        UserEditReplCommand.class,
        UserRoleReplCommand.class
})
public class UserReplCommand extends BaseCommand {
}
