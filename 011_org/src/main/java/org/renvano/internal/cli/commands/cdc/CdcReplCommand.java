package org.renvano.internal.cli.commands.cdc;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.renvano.internal.cli.commands.cdc.replication.repl.CdcReplicationReplCommand;
import org.renvano.internal.cli.commands.cdc.sink.repl.CdcSinkReplCommand;
import org.renvano.internal.cli.commands.cdc.source.repl.CdcSourceReplCommand;
import picocli.CommandLine.Command;

/** CDC commands of the REPL. */
@Command(name = "cdc", description = "Manages change data capture", subcommands = {CdcReplicationReplCommand.class, CdcSinkReplCommand.class,
        CdcSourceReplCommand.class})
public class CdcReplCommand extends BaseCommand {
}
