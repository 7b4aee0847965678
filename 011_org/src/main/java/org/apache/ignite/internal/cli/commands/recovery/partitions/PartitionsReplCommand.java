package org.apache.ignite.internal.cli.commands.recovery.partitions;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.recovery.partitions.reset.ResetPartitionsReplCommand;
import org.apache.ignite.internal.cli.commands.recovery.partitions.restart.RestartPartitionsReplCommand;
import org.apache.ignite.internal.cli.commands.recovery.partitions.states.PartitionStatesReplCommand;

import picocli.CommandLine.Command;

/** Parent command for managing partitions. */
@Command(name = "partitions",
        subcommands = {
                RestartPartitionsReplCommand.class,
                ResetPartitionsReplCommand.class,
                PartitionStatesReplCommand.class
        },
        description = "Manages disaster recovery of Ignite partitions")
public class PartitionsReplCommand extends BaseCommand {}
