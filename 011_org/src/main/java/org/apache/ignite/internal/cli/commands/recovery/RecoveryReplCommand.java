package org.apache.ignite.internal.cli.commands.recovery;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.recovery.partitions.PartitionsReplCommand;
import org.apache.ignite.internal.cli.commands.recovery.cluster.RecoveryClusterReplCommand;
import org.renvano.internal.cli.commands.pitr.tables.RecoveryTablesReplCommand;
import picocli.CommandLine.Command;

/** Recovery commands of the REPL. */
@Command(name = "recovery",
        subcommands = {
                RecoveryTablesReplCommand.class,
                PartitionsReplCommand.class,
                RecoveryClusterReplCommand.class
        },
        description = "Recovery commands")
public class RecoveryReplCommand extends BaseCommand {
}
