package org.apache.ignite.internal.cli.commands.node;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.node.unit.NodeUnitCommand;
import org.apache.ignite.internal.cli.commands.node.metric.NodeMetricCommand;
import org.apache.ignite.internal.cli.commands.node.config.NodeConfigCommand;
import org.apache.ignite.internal.cli.commands.node.status.NodeStatusCommand;
import org.apache.ignite.internal.cli.commands.node.version.NodeVersionCommand;

import picocli.CommandLine.Command;

/** Node operations. */
@Command(name = "node", description = "Node operations", subcommands = {NodeConfigCommand.class, NodeStatusCommand.class, NodeVersionCommand.class,
        NodeMetricCommand.class, NodeUnitCommand.class})
public class NodeCommand extends BaseCommand {
}
