package org.apache.ignite.internal.cli.commands;

import org.apache.ignite.internal.cli.commands.cliconfig.CliCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterReplCommand;
import org.apache.ignite.internal.cli.commands.connect.ConnectReplCommand;
import org.apache.ignite.internal.cli.commands.connect.DisconnectCommand;
import org.apache.ignite.internal.cli.commands.distribution.DistributionReplCommand;
import org.apache.ignite.internal.cli.commands.node.NodeReplCommand;
import org.apache.ignite.internal.cli.commands.recovery.RecoveryReplCommand;
import org.apache.ignite.internal.cli.commands.sql.SqlReplCommand;
import org.apache.ignite.internal.cli.commands.zone.ZoneReplCommand;
import org.renvano.internal.cli.commands.cdc.CdcReplCommand;
import org.renvano.internal.cli.commands.dcr.repl.DcReplicationReplCommand;
import org.renvano.internal.cli.commands.license.repl.LicenseReplCommand;
import org.renvano.internal.cli.commands.role.repl.RoleReplCommand;
import org.renvano.internal.cli.commands.snapshot.SnapshotReplCommand;
import org.renvano.internal.cli.commands.token.repl.TokenReplCommand;
import org.renvano.internal.cli.commands.upgrade.repl.UpgradeReplCommand;
import org.renvano.internal.cli.commands.user.repl.UserReplCommand;
import picocli.CommandLine.Command;
import picocli.CommandLine.HelpCommand;

/** Top command of the REPL: each line runs one of its subcommands. */
@Command(name = "",
        description = {"Type a command, help [COMMAND] for help, exit to leave."},
        subcommands = {
                HelpCommand.class,
                CliCommand.class,
                ClusterReplCommand.class,
                ConnectReplCommand.class,
                DisconnectCommand.class,
                DistributionReplCommand.class,
                LicenseReplCommand.class,
                NodeReplCommand.class,
                CdcReplCommand.class,
                RecoveryReplCommand.class,
                DcReplicationReplCommand.class,
                RoleReplCommand.class,
                SnapshotReplCommand.class,
                TokenReplCommand.class,
                UpgradeReplCommand.class,
                UserReplCommand.class,
                SqlReplCommand.class,
                ZoneReplCommand.class
        })
public class TopLevelCliReplCommand {
}
