package org.apache.ignite.internal.cli.commands.node.unit;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import picocli.CommandLine.Command;

/** Node unit command: an entry point for the deployment units of a node. */
@Command(name = "unit", description = "Manages deployment units of a node", subcommands = NodeUnitInspectCommand.class)
public class NodeUnitCommand extends BaseCommand {
}
