package org.renvano.internal.cli.commands.cdc.replication.repl;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import picocli.CommandLine.Command;

/** CDC replication commands of the REPL. */
@Command(name = "replication", description = "Manages CDC replications", subcommands = {
        CdcReplicationCreateReplCommand.class,
        CdcReplicationDeleteReplCommand.class,
        CdcReplicationListReplCommand.class,
        CdcReplicationStartReplCommand.class,
        CdcReplicationStatusReplCommand.class,
        CdcReplicationStopReplCommand.class
})
public class CdcReplicationReplCommand extends BaseCommand {
}
