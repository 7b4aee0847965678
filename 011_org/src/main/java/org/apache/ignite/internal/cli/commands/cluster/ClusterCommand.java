package org.apache.ignite.internal.cli.commands.cluster;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.unit.ClusterUnitCommand;
import org.apache.ignite.internal.cli.commands.cluster.topology.TopologyCommand;
import org.apache.ignite.internal.cli.commands.cluster.status.ClusterStatusCommand;
import org.apache.ignite.internal.cli.commands.cluster.metric.ClusterMetricCommand;
import org.apache.ignite.internal.cli.commands.cluster.init.ClusterInitCommand;
import org.apache.ignite.internal.cli.commands.cluster.config.ClusterConfigCommand;

import picocli.CommandLine.Command;

/** Cluster operations. */
@Command(name = "cluster", description = "Cluster operations", subcommands = {ClusterConfigCommand.class, ClusterInitCommand.class, ClusterStatusCommand.class,
        TopologyCommand.class, ClusterUnitCommand.class, ClusterMetricCommand.class})
public class ClusterCommand extends BaseCommand {
}
