package org.renvano.internal.cli.commands.role.privilege.repl;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import picocli.CommandLine.Command;

/** Privilege commands of the REPL. */
@Command(name = "privilege", description = "Privilege management commands", subcommands = {
        RolePrivilegeReplGrantCommand.class,
        RolePrivilegeReplRevokeCommand.class
})
public class RolePrivilegeReplCommand extends BaseCommand {
}
