package org.renvano.internal.cli.commands.token.repl;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine.Command;

/** Token command group. */
@Command(name = "token", description = "Jwt management commands",
        subcommands = {
                RevokeReplCommand.class
        }
)
public class TokenReplCommand extends BaseCommand {
}
