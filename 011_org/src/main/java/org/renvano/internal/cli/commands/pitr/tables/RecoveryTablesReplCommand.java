package org.renvano.internal.cli.commands.pitr.tables;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine.Command;

/**
 * GG REPL table point-in-time recovery command that groups other commands together.
 */
@Command(name = "tables",
        subcommands = {
                RecoveryTablesStartReplCommand.class,
                RecoveryTablesStateReplCommand.class,
        },
        description = "Tables point-in-time recovery commands")
public class RecoveryTablesReplCommand extends BaseCommand {}
