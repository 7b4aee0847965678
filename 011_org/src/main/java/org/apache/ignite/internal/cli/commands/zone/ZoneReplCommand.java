package org.apache.ignite.internal.cli.commands.zone;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.zone.datanodes.DataNodesReplCommand;

import picocli.CommandLine.Command;

/** Zone parent command. */
@Command(name = "zone",
        subcommands = {DataNodesReplCommand.class},
        description = "Manages distribution zones")
public class ZoneReplCommand extends BaseCommand {
}
