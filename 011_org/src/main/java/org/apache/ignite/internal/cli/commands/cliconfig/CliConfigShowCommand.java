/*
 * Prints the config of a profile. Picocli fills in the optional --profile. call() wraps that name
 * in a plain string input and runs the injected show call through the inherited pipeline,
 * returning its exit code.
 */
package org.apache.ignite.internal.cli.commands.cliconfig;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.cliconfig.CliConfigShowCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.ProfileMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.core.call.StringCallInput;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/** Shows the config of a profile. */
@Command(name = "show", description = "Shows config")
public class CliConfigShowCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private ProfileMixin profileName;

    @Inject
    private CliConfigShowCall call;

    @Override
    public Integer call() {
        // Without --profile, the name wrapped here is null.
        return runPipeline(CallExecutionPipeline.builder(call).input(new StringCallInput(profileName.getProfileName())));
    }
}
