/*
 * Disconnects the REPL session by running the disconnect call through a flow that starts from an
 * empty input, then prints the call's output.
 */
package org.apache.ignite.internal.cli.commands.connect;

import jakarta.inject.Inject;
import org.apache.ignite.internal.cli.call.connect.DisconnectCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.core.call.EmptyCallInput;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import picocli.CommandLine.Command;

/** Disconnects the REPL from the node. */
@Command(name = "disconnect", description = "Disconnects from Ignite 3 node")
public class DisconnectCommand extends BaseCommand implements Runnable {
    @Inject
    private DisconnectCall call;

    @Override
    public void run() {
        // The call needs no arguments, so the flow starts from an empty input.
        runFlow(Flows.from(new EmptyCallInput()).then(Flows.fromCall(call)).print());
    }
}
