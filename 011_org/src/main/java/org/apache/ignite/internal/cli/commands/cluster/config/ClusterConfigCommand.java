package org.apache.ignite.internal.cli.commands.cluster.config;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine.Command;

/** Cluster config operations. */
@Command(name = "config", description = "Cluster config operations",
        subcommands = {ClusterConfigShowCommand.class, ClusterConfigUpdateCommand.class})
public class ClusterConfigCommand extends BaseCommand {
}
