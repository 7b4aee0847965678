package org.apache.ignite.internal.cli.commands.cliconfig;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cliconfig.profile.CliConfigProfileCommand;

import picocli.CommandLine;

/**
 * Command for reading and updating CLI tool configuration.
 */
@CommandLine.Command(
        name = "config",
        description = "CLI configuration commands",
        subcommands = {
                CliConfigGetCommand.class,
                CliConfigSetCommand.class,
                CliConfigRemoveCommand.class,
                CliConfigShowCommand.class,
                CliConfigProfileCommand.class
        }
)
public class CliConfigCommand extends BaseCommand {
}
