/*
 * Makes a profile the current one. Picocli fills in the required profile name. call() wraps it in
 * a plain string input and runs the injected activate call through the inherited pipeline,
 * returning the pipeline's exit code.
 */
package org.apache.ignite.internal.cli.commands.cliconfig.profile;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.cliconfig.profile.CliConfigProfileActivateCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.core.call.StringCallInput;
import picocli.CommandLine.Command;
import picocli.CommandLine.Parameters;

/** Makes a profile current. */
@Command(name = "activate", description = "Activates profile")
public class CliConfigProfileActivateCommand extends BaseCommand implements Callable<Integer> {
    /**
     * This is a positional parameter, so the profile name is required.
     */
    @Parameters(description = "Name of profile")
    private String profileName;

    @Inject
    private CliConfigProfileActivateCall call;

    @Override
    public Integer call() {
        return runPipeline(CallExecutionPipeline.builder(call).input(new StringCallInput(profileName)));
    }
}
