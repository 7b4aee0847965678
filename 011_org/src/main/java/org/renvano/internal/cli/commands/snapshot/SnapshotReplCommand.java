package org.renvano.internal.cli.commands.snapshot;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.renvano.internal.cli.commands.snapshot.create.SnapshotCreateReplCommand;
import org.renvano.internal.cli.commands.snapshot.delete.SnapshotDeleteReplCommand;
import org.renvano.internal.cli.commands.snapshot.list.SnapshotListReplCommand;
import org.renvano.internal.cli.commands.snapshot.restore.SnapshotRestoreReplCommand;
import org.renvano.internal.cli.commands.snapshot.status.SnapshotStatusReplCommand;

import picocli.CommandLine.Command;

/**
 * RenvaNo REPL command group for snapshot commands.
 */
@Command(
        name = "snapshot",
        subcommands = {
                SnapshotCreateReplCommand.class,
                SnapshotRestoreReplCommand.class,
                SnapshotStatusReplCommand.class,
                SnapshotDeleteReplCommand.class,
                SnapshotListReplCommand.class
        },
        description = "Manages RenvaNo snapshots"
)
public class SnapshotReplCommand extends BaseCommand {
}
