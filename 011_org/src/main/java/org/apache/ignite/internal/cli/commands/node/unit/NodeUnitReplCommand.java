package org.apache.ignite.internal.cli.commands.node.unit;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import picocli.CommandLine.Command;

/** Node unit command of the REPL: an entry point for the deployment units of a node. */
@Command(name = "unit", description = "Manages deployment units of a node", subcommands = NodeUnitInspectReplCommand.class)
public class NodeUnitReplCommand extends BaseCommand {
}
