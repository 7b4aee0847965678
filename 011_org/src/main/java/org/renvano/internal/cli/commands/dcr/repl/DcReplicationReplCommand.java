package org.renvano.internal.cli.commands.dcr.repl;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import picocli.CommandLine.Command;

/** Data center replication commands of the REPL. */
@Command(name = "dcr", description = "Manages data center replication", subcommands = {
        DcReplicationCreateReplCommand.class,
        DcReplicationStartReplCommand.class,
        DcReplicationStopReplCommand.class,
        DcReplicationStatusReplCommand.class,
        DcReplicationListReplCommand.class,
        DcReplicationFlushReplCommand.class,
        DcReplicationDeleteReplCommand.class
})
public class DcReplicationReplCommand extends BaseCommand {
}
