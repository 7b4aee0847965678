package org.apache.ignite.internal.cli.commands.node.config;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine;

/**
 * Command for node config operations.
 */
@CommandLine.Command(name = "config", description = "Node config operations",
  subcommands = {
    NodeConfigShowCommand.class,
    NodeConfigUpdateCommand.class})
public class NodeConfigCommand extends BaseCommand {

}
