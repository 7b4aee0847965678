package org.apache.ignite.internal.cli.commands.recovery.partitions;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.recovery.partitions.reset.ResetPartitionsCommand;
import org.apache.ignite.internal.cli.commands.recovery.partitions.restart.RestartPartitionsCommand;
import org.apache.ignite.internal.cli.commands.recovery.partitions.states.PartitionStatesCommand;

import picocli.CommandLine.Command;

/**
 * Partitions disaster recovery top level command.
 */
@Command(
        name = "partitions",
        subcommands = {
                RestartPartitionsCommand.class,
                ResetPartitionsCommand.class,
                PartitionStatesCommand.class
        },
        description = "Manages disaster recovery of Ignite partitions"
)
public class PartitionsCommand extends BaseCommand {
}
