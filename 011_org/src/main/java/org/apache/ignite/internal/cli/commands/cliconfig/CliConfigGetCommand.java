/*
 * Reads one CLI config property. Picocli fills in the property name and the optional profile.
 * call() wraps them in an input and runs the injected get call through the inherited pipeline,
 * returning the pipeline's exit code.
 */
package org.apache.ignite.internal.cli.commands.cliconfig;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.cliconfig.CliConfigGetCall;
import org.apache.ignite.internal.cli.call.cliconfig.CliConfigGetCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.ProfileMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Parameters;

/** Gets a config property. */
@Command(name = "get", description = "Gets configuration parameters")
public class CliConfigGetCommand extends BaseCommand implements Callable<Integer> {
    @Parameters(description = "Property name")
    private String key;

    @Mixin
    private ProfileMixin profileName;

    @Inject
    private CliConfigGetCall call;

    @Override
    public Integer call() {
        // When --profile is omitted, the profile name reaches the input as null.
        return runPipeline(CallExecutionPipeline.builder(call).input(new CliConfigGetCallInput(key, profileName.getProfileName())));
    }
}
