/*
 * Creates a profile. Picocli fills in the new profile's name, an optional profile to copy from and
 * a flag to make the new one current. call() passes all three in one input to the injected create
 * call, run through the inherited pipeline, and returns its exit code.
 */
package org.apache.ignite.internal.cli.commands.cliconfig.profile;

import jakarta.inject.Inject;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.cliconfig.profile.CliConfigProfileCreateCall;
import org.apache.ignite.internal.cli.call.cliconfig.profile.CliConfigProfileCreateCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import picocli.CommandLine.Command;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Creates a profile. */
@Command(name = "create", description = "Creates profile")
public class CliConfigProfileCreateCommand extends BaseCommand implements Callable<Integer> {
    @Parameters(description = "Name of new profile")
    private String profileName;

    /**
     * Null when the option is not given.
     */
    @Option(names = {"--copy-from", "-c"}, description = "Profile whose content will be copied to new one")
    private String copyFrom;

    /**
     * A plain flag: it is false unless --activate or -a is given.
     */
    @Option(names = {"--activate", "-a"}, description = "Activate new profile as current or not")
    private boolean activate;

    @Inject
    private CliConfigProfileCreateCall call;

    @Override
    public Integer call() {
        return runPipeline(CallExecutionPipeline.builder(call).input(new CliConfigProfileCreateCallInput(profileName, copyFrom, activate)));
    }
}
