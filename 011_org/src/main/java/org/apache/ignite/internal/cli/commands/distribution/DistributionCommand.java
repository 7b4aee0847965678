package org.apache.ignite.internal.cli.commands.distribution;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.distribution.reset.ResetDistributionCommand;

import picocli.CommandLine;

/**
 * Command that is used for managing partition distribution in zones.
 */
@CommandLine.Command(
        name = "distribution",
        subcommands = {ResetDistributionCommand.class, BalanceLeasesCommand.class},
        description = "Manages partition distribution in zones."
)
public class DistributionCommand extends BaseCommand {
}
