/*
 * Connects to a node from the command line and, on success, switches into the interactive REPL.
 * The connect wizard call runs in a pipeline with the URL and optional credentials. Its exit code
 * decides whether REPL mode starts and is returned either way.
 */
package org.apache.ignite.internal.cli.commands.connect;

import jakarta.inject.Inject;
import jakarta.inject.Provider;
import java.net.URL;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.ReplManager;
import org.apache.ignite.internal.cli.call.connect.ConnectCallInput;
import org.apache.ignite.internal.cli.call.connect.ConnectWizardCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.core.converters.RestEndpointUrlConverter;
import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Parameters;

/** Connects to a node and enters the REPL. */
@Command(name = "connect", description = {"Connects to an Ignite 3 node and enters interactive mode.",
        "Once connected, you can run SQL queries and other commands without specifying the node URL."})
public class ConnectCommand extends BaseCommand implements Callable<Integer> {
    @Parameters(description = "Ignite node URL", converter = RestEndpointUrlConverter.class)
    private URL nodeUrl;

    // Picocli leaves a non-exclusive group null when none of its options is given, hence the null
    // checks when the input is built.
    @ArgGroup(exclusive = false)
    private ConnectOptions connectOptions;

    @Inject
    private ConnectWizardCall connectCall;

    // A provider defers getting the REPL manager until a connection has succeeded.
    @Inject
    private Provider<ReplManager> replManagerProvider;

    @Override
    public Integer call() {
        // Without credentials, both username and password go into the input as null.
        int exitCode = runPipeline(CallExecutionPipeline.builder(connectCall).input(new ConnectCallInput(nodeUrl.toString(),
                connectOptions == null ? null : connectOptions.username(), connectOptions == null ? null : connectOptions.password())));
        // Only exit code 0 starts the REPL; any other code is returned to the shell without
        // entering it.
        if (exitCode == 0) {
            replManagerProvider.get().startReplMode();
        }
        return exitCode;
    }
}
