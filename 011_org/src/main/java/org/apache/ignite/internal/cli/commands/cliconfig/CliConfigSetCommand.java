/*
 * Sets one or more CLI config properties at once. Picocli collects the key=value arguments into a
 * map and fills in the optional profile. call() wraps them in an input and runs the injected set
 * call through the inherited pipeline, returning its exit code.
 */
package org.apache.ignite.internal.cli.commands.cliconfig;

import jakarta.inject.Inject;
import java.util.Map;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.cliconfig.CliConfigSetCall;
import org.apache.ignite.internal.cli.call.cliconfig.CliConfigSetCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.ProfileMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Parameters;

/** Sets config properties. */
@Command(name = "set", description = "Sets configuration parameters")
public class CliConfigSetCommand extends BaseCommand implements Callable<Integer> {
    /**
     * Arity 1..* makes at least one pair required, and picocli splits each pair at its equals sign
     * into a map entry.
     */
    @Parameters(arity = "1..*", paramLabel = "<key=value>", description = "Key-value pairs")
    private Map<String, String> parameters;

    @Mixin
    private ProfileMixin profileName;

    @Inject
    private CliConfigSetCall call;

    @Override
    public Integer call() {
        return runPipeline(CallExecutionPipeline.builder(call).input(new CliConfigSetCallInput(parameters, profileName.getProfileName())));
    }
}
