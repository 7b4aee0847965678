package org.renvano.internal.cli.commands.role.repl;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.renvano.internal.cli.commands.role.privilege.repl.RolePrivilegeReplCommand;
import picocli.CommandLine.Command;

/** Role commands of the REPL. */
@Command(name = "role", description = "Role management commands", subcommands = {
        RoleListReplCommand.class,
        RoleShowReplCommand.class,
        RolePrivilegeReplCommand.class
})
public class RoleReplCommand extends BaseCommand {
}
