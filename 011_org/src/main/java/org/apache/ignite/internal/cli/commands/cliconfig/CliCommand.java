package org.apache.ignite.internal.cli.commands.cliconfig;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine;

/**
 * Parent command for CLI specific commands.
 */
@CommandLine.Command(
        name = "cli",
        description = "CLI specific commands",
        subcommands = {
                CliConfigCommand.class
        }
)
public class CliCommand extends BaseCommand {
}
