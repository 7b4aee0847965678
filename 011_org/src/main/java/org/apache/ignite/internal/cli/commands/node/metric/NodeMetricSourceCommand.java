package org.apache.ignite.internal.cli.commands.node.metric;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine.Command;

/**
 * Node metric source command. This command is an entry point for metric source related sub-commands.
 */
@Command(
        name = "source",
        description = "Node metric sources operations",
        subcommands = {
                NodeMetricSourceEnableCommand.class,
                NodeMetricSourceDisableCommand.class,
                NodeMetricSourceListCommand.class,
        })
public class NodeMetricSourceCommand extends BaseCommand {
}
