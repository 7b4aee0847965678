package org.renvano.internal.cli.commands.cdc.source.repl;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import picocli.CommandLine.Command;

/** CDC source commands of the REPL. */
@Command(name = "source", description = "Manages CDC sources", subcommands = {
        CdcSourceCreateReplCommand.class,
        CdcSourceDeleteReplCommand.class,
        CdcSourceListReplCommand.class,
        CdcSourceStatusReplCommand.class,
        CdcSourceUpdateReplCommand.class
})
public class CdcSourceReplCommand extends BaseCommand {
}
