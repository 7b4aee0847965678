/*
 * Picocli command named unit that only groups the deploy, undeploy and list subcommands; the class
 * adds no members of its own.
 */
package org.apache.ignite.internal.cli.commands.cluster.unit;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine;

@CommandLine.Command(name = "unit", description = {"Manages deployment units"}, subcommands = {ClusterUnitDeployCommand.class, ClusterUnitUndeployCommand.class, ClusterUnitListCommand.class})
public class ClusterUnitCommand extends BaseCommand {
}
