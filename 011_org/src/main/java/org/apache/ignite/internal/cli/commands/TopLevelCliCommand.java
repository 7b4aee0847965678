/*
 * Declares the root of the non-interactive command line for picocli. It names the six subcommand
 * groups it dispatches to, a version provider and a --version flag. The help and verbose options
 * come from BaseCommand. Its body is empty, so all its behaviour comes from picocli acting on
 * these annotations.
 */
package org.apache.ignite.internal.cli.commands;

import org.apache.ignite.internal.cli.VersionProvider;
import org.apache.ignite.internal.cli.commands.cliconfig.CliCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterCommand;
import org.apache.ignite.internal.cli.commands.connect.ConnectCommand;
import org.apache.ignite.internal.cli.commands.distribution.DistributionCommand;
import org.apache.ignite.internal.cli.commands.node.NodeCommand;
import org.apache.ignite.internal.cli.commands.recovery.RecoveryCommand;
import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/** Top command of the command line: one command given as arguments. */
@Command(name = "ignite",
        versionProvider = VersionProvider.class,
        description = {"Welcome to the command line. Run without arguments to enter the interactive mode (REPL)."},
        subcommands = {
                CliCommand.class,
                ClusterCommand.class,
                ConnectCommand.class,
                DistributionCommand.class,
                NodeCommand.class,
                RecoveryCommand.class
        })
public class TopLevelCliCommand extends BaseCommand {
    // With versionHelp, picocli prints the provider's version and skips running any subcommand
    // when the flag is set.
    @Option(names = "--version", versionHelp = true, description = "Print version information")
    private boolean versionRequested;
}
