package org.apache.ignite.internal.cli;

import io.micronaut.configuration.picocli.MicronautFactory;
import io.micronaut.context.ApplicationContext;
import org.apache.ignite.internal.cli.commands.TopLevelCliCommand;
import picocli.CommandLine;

/**
 * Start of the command line: with arguments it runs one command and exits with its code; without, it enters the
 * REPL.
 */
public class Main {
    /** Runs the command line. */
    public static void main(String[] args) {
        int exitCode = 0;
        try (ApplicationContext context = ApplicationContext.builder().deduceEnvironment(false).start();
                MicronautFactory factory = new MicronautFactory(context)) {
            if (args.length == 0) {
                context.getBean(ReplManager.class).startReplMode();
            } else {
                exitCode = new CommandLine(TopLevelCliCommand.class, factory).execute(args);
            }
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            exitCode = 1;
        }
        System.exit(exitCode);
    }
}
