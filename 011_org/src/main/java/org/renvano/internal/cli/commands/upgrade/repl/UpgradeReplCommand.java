package org.renvano.internal.cli.commands.upgrade.repl;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import picocli.CommandLine.Command;

/** Rolling upgrade commands of the REPL. */
@Command(name = "upgrade",
        subcommands = {
                UpgradeStateReplCommand.class,
                UpgradeCommitReplCommand.class,
                UpgradeCancelReplCommand.class
        },
        description = "Rolling upgrade commands")
public class UpgradeReplCommand extends BaseCommand {
}
