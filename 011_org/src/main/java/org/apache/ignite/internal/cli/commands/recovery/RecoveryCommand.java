package org.apache.ignite.internal.cli.commands.recovery;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.recovery.cluster.RecoveryClusterCommand;
import org.apache.ignite.internal.cli.commands.recovery.partitions.PartitionsCommand;
import picocli.CommandLine.Command;

/** Recovery commands. */
@Command(name = "recovery", subcommands = {PartitionsCommand.class, RecoveryClusterCommand.class}, description = "Recovery commands")
public class RecoveryCommand extends BaseCommand {
}
