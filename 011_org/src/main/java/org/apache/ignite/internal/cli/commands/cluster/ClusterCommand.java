package org.apache.ignite.internal.cli.commands.cluster;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.config.ClusterConfigCommand;

import picocli.CommandLine.Command;

/** Cluster operations. */
@Command(name = "cluster", description = "Cluster operations", subcommands = {ClusterConfigCommand.class})
public class ClusterCommand extends BaseCommand {
}
