package org.apache.ignite.internal.cli.commands.cluster.metric;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine;

/** Facade command for operations with cluster metric. */
@CommandLine.Command(
        name = "metric",
        description = "Cluster metric operations",
        subcommands = ClusterMetricSourceCommand.class
)
public class ClusterMetricCommand extends BaseCommand {
}
