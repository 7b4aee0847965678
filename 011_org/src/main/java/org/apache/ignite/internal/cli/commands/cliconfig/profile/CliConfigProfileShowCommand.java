/*
 * Shows the current CLI profile by running the injected show call through the inherited pipeline
 * and returning its exit code.
 */
package org.apache.ignite.internal.cli.commands.cliconfig.profile;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.cliconfig.profile.CliConfigProfileShowCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.core.call.EmptyCallInput;
import picocli.CommandLine.Command;

/** Shows the current profile. */
@Command(name = "show", description = "Shows current profile")
public class CliConfigProfileShowCommand extends BaseCommand implements Callable<Integer> {
    @Inject
    private CliConfigProfileShowCall call;

    @Override
    public Integer call() {
        // The call needs no arguments, so an empty input is passed.
        return runPipeline(CallExecutionPipeline.builder(call).input(new EmptyCallInput()));
    }
}
