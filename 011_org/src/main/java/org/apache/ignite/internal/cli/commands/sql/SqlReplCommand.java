package org.apache.ignite.internal.cli.commands.sql;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.sql.planner.SqlPlannerReplCommand;
import picocli.CommandLine.Command;

/** SQL command of the REPL: an entry point for the SQL sub-commands. */
@Command(name = "sql", subcommands = SqlPlannerReplCommand.class, description = "SQL operations")
public class SqlReplCommand extends BaseCommand {
}
