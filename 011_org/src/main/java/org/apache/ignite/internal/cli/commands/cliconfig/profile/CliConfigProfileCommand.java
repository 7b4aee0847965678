package org.apache.ignite.internal.cli.commands.cliconfig.profile;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine;

/**
 * Profile command.
 */
@CommandLine.Command(name = "profile", description = "Profile commands", subcommands = {
        CliConfigProfileCreateCommand.class,
        CliConfigProfileActivateCommand.class,
        CliConfigProfileListCommand.class,
        CliConfigProfileShowCommand.class
})
public class CliConfigProfileCommand extends BaseCommand {
}
