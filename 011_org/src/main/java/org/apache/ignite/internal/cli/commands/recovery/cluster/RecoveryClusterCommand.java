package org.apache.ignite.internal.cli.commands.recovery.cluster;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.recovery.cluster.reset.ResetClusterCommand;
import picocli.CommandLine.Command;

/** Cluster recovery command. */
@Command(name = "cluster", subcommands = ResetClusterCommand.class, description = "Manages disaster recovery of Ignite cluster")
public class RecoveryClusterCommand extends BaseCommand {
}
