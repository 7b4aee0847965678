package org.apache.ignite.internal.cli.commands.zone.datanodes;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine.Command;

/** Data nodes parent command. */
@Command(name = "datanodes",
        subcommands = {
                ResetDataNodesReplCommand.class
        },
        description = "Manages data nodes for distribution zones")
public class DataNodesReplCommand extends BaseCommand {
}
