package org.renvano.internal.cli.commands.license.repl;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import picocli.CommandLine.Command;

/** License commands of the REPL. */
@Command(name = "license", description = "Manages the cluster license", subcommands = {LicenseUpdateReplCommand.class})
public class LicenseReplCommand extends BaseCommand {
}
