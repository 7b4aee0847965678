package org.apache.ignite.internal.cli.commands.node.config;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine;

/**
 * Repl command for node config operations.
 */
@CommandLine.Command(name = "config", description = "Node config operations",
  subcommands = {
    NodeConfigShowReplCommand.class,
    NodeConfigUpdateReplCommand.class})
public class NodeConfigReplCommand extends BaseCommand {

}
