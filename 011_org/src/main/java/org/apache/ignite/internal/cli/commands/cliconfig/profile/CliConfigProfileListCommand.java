/*
 * Lists the CLI profiles by running the injected list call through the inherited pipeline and
 * returning its exit code.
 */
package org.apache.ignite.internal.cli.commands.cliconfig.profile;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.cliconfig.profile.CliConfigProfileListCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.core.call.EmptyCallInput;
import picocli.CommandLine.Command;

/** Lists the profiles. */
@Command(name = "list", description = "Lists profiles")
public class CliConfigProfileListCommand extends BaseCommand implements Callable<Integer> {
    @Inject
    private CliConfigProfileListCall call;

    @Override
    public Integer call() {
        // The call takes no arguments, so an empty input is passed.
        return runPipeline(CallExecutionPipeline.builder(call).input(new EmptyCallInput()));
    }
}
