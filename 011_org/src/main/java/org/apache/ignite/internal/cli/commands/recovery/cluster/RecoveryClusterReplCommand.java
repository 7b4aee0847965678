package org.apache.ignite.internal.cli.commands.recovery.cluster;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.recovery.cluster.reset.ResetClusterReplCommand;
import picocli.CommandLine.Command;

/** Cluster recovery command of the REPL. */
@Command(name = "cluster", subcommands = ResetClusterReplCommand.class, description = "Manages disaster recovery of Ignite cluster")
public class RecoveryClusterReplCommand extends BaseCommand {
}
