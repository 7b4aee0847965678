package org.apache.ignite.internal.cli.commands.node;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.node.config.NodeConfigReplCommand;
import org.apache.ignite.internal.cli.commands.node.status.NodeStatusReplCommand;
import org.apache.ignite.internal.cli.commands.node.version.NodeVersionReplCommand;

import picocli.CommandLine.Command;

/** Node operations of the REPL. */
@Command(name = "node", description = "Node operations", subcommands = {NodeConfigReplCommand.class, NodeStatusReplCommand.class, NodeVersionReplCommand.class})
public class NodeReplCommand extends BaseCommand {
}
