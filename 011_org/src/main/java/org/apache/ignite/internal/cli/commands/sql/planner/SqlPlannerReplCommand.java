package org.apache.ignite.internal.cli.commands.sql.planner;

import org.apache.ignite.internal.cli.commands.BaseCommand;

import picocli.CommandLine.Command;

/** Parent SQL planner command. */
@Command(name = "planner",
        subcommands = InvalidateCacheReplCommand.class,
        description = "SQL planner operations.")
public class SqlPlannerReplCommand extends BaseCommand {
}
