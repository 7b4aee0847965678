package org.renvano.internal.cli.commands.cdc;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.renvano.internal.cli.commands.cdc.replication.repl.CdcReplicationReplCommand;
import picocli.CommandLine.Command;

/** CDC commands of the REPL. */
@Command(name = "cdc", description = "Manages change data capture", subcommands = {CdcReplicationReplCommand.class})
public class CdcReplCommand extends BaseCommand {
}
