package org.apache.ignite.internal.cli.commands.cluster.topology;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine;

/**
 * Command that prints cluster topology.
 */
@CommandLine.Command(
        name = "topology",
        description = "Prints topology information",
        subcommands = {
                PhysicalTopologyCommand.class,
                LogicalTopologyCommand.class
        }
)
public class TopologyCommand extends BaseCommand {
}
