package org.apache.ignite.internal.cli.commands.node.metric;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import picocli.CommandLine.Command;

/** Node metric source command of the REPL: an entry point for metric source related sub-commands. */
@Command(
        name = "source",
        description = "Node metric sources operations",
        subcommands = {
                NodeMetricSourceEnableReplCommand.class,
                NodeMetricSourceDisableReplCommand.class,
                NodeMetricSourceListReplCommand.class,
        })
public class NodeMetricSourceReplCommand extends BaseCommand {
}
