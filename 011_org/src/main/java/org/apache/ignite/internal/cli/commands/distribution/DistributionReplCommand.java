package org.apache.ignite.internal.cli.commands.distribution;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.distribution.reset.ResetDistributionReplCommand;
import picocli.CommandLine;

/** Distribution commands of the REPL. */
@CommandLine.Command(
        name = "distribution",
        subcommands = {ResetDistributionReplCommand.class},
        description = "Manages partition distribution in zones."
)
public class DistributionReplCommand extends BaseCommand {
}
