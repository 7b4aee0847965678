package org.apache.ignite.internal.cli.commands.node.metric;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine.Command;

/**
 * Node metric command. This command is an entry point for metric related sub-commands.
 */
@Command(
        name = "metric",
        description = "Node metric operations",
        subcommands = {
                NodeMetricSetListCommand.class,
                NodeMetricSourceCommand.class,
        })
public class NodeMetricCommand extends BaseCommand {
}
