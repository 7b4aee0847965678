package org.apache.ignite.internal.cli.commands.cluster;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.init.ClusterInitReplCommand;
import picocli.CommandLine.Command;

/** Cluster command of the REPL. */
@Command(name = "cluster", description = "Cluster operations", subcommands = ClusterInitReplCommand.class)
public class ClusterReplCommand extends BaseCommand {
}
