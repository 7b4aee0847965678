package org.renvano.internal.cli.commands.cdc.sink.repl;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import picocli.CommandLine.Command;

/** CDC sink commands of the REPL. */
@Command(name = "sink", description = "Manages CDC sinks", subcommands = {
        CdcSinkCreateReplCommand.class,
        CdcSinkDeleteReplCommand.class,
        CdcSinkListReplCommand.class,
        CdcSinkStatusReplCommand.class,
        CdcSinkUpdateReplCommand.class
})
public class CdcSinkReplCommand extends BaseCommand {
}
