package org.apache.ignite.internal.cli.commands.cluster.metric;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine;

/** Facade command for operations with cluster metric source. */
@CommandLine.Command(
        name = "source",
        description = "Cluster metric sources operations",
        subcommands = {
                ClusterMetricSourceEnableCommand.class,
                ClusterMetricSourceDisableCommand.class,
                ClusterMetricSourceListCommand.class
        }
)
public class ClusterMetricSourceCommand extends BaseCommand {
}
