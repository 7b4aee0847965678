/*
 * Connects the REPL session to a node. With a URL, it runs the connect wizard call with optional
 * credentials and prints the result. Without a URL, it hands off to the connect question, which
 * asks only when the session is not already connected.
 */
package org.apache.ignite.internal.cli.commands.connect;

import jakarta.inject.Inject;
import java.net.URL;
import org.apache.ignite.internal.cli.call.connect.ConnectCallInput;
import org.apache.ignite.internal.cli.call.connect.ConnectWizardCall;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.converters.RestEndpointUrlConverter;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Parameters;

/** Connects the REPL to a node (the default one when no URL is given). */
@Command(name = "connect", description = {"Connects to an Ignite 3 node.",
        "Once connected, you can run SQL queries and other commands without specifying the node URL."})
public class ConnectReplCommand extends BaseCommand implements Runnable {
    // The converter turns the optional positional argument into a URL; when it is omitted, the
    // field stays null and selects the question path.
    @Parameters(description = "Ignite node URL", arity = "0..1", converter = RestEndpointUrlConverter.class)
    private URL nodeUrl;

    // Null when no credential option is given, so username and password are then sent as null.
    @ArgGroup(exclusive = false)
    private ConnectOptions connectOptions;

    @Inject
    private ConnectWizardCall connectCall;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        if (nodeUrl == null) {
            // With null, the question itself decides which URL to offer; the early return keeps
            // the direct connect flow from also running.
            runFlow(question.askQuestionIfNotConnected(null).print());
            return;
        }
        // The input is built before the flow runs and then passed to the connect call, whose
        // output is printed.
        runFlow(Flows.from(new ConnectCallInput(nodeUrl.toString(), connectOptions == null ? null : connectOptions.username(),
                connectOptions == null ? null : connectOptions.password()))
                .then(Flows.fromCall(connectCall))
                .print());
    }
}
