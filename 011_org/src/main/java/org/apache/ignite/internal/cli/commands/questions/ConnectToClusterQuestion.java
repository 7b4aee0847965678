/*
 * Singleton that supplies REPL commands with the node URL to act on, as a flow step. The flow
 * first returns an explicitly given URL, then the URL of the session's current connection. If
 * neither exists, it reads the default cluster URL from the CLI config and asks the user whether
 * to connect. On consent it runs ConnectWizardCall and yields the default URL on success.
 */
package org.apache.ignite.internal.cli.commands.questions;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.call.connect.ConnectCallInput;
import org.apache.ignite.internal.cli.call.connect.ConnectWizardCall;
import org.apache.ignite.internal.cli.config.CliConfigKeys;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.flow.FlowInterruptException;
import org.apache.ignite.internal.cli.core.flow.Flowable;
import org.apache.ignite.internal.cli.core.flow.builder.FlowBuilder;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.apache.ignite.internal.cli.core.flow.question.QuestionAsker;
import org.apache.ignite.internal.cli.core.repl.Session;

/** Gives a REPL command the node URL to work on, asking to connect to the default node when there is none. */
@Singleton
public class ConnectToClusterQuestion {
    private final ConnectWizardCall connectCall;

    private final ConfigManagerProvider configManagerProvider;

    private final Session session;

    /**
     * Dependencies arrive through the constructor and are kept in final fields; the session is
     * shared, so its connection state is read each time the flow runs.
     */
    public ConnectToClusterQuestion(ConnectWizardCall connectCall, ConfigManagerProvider configManagerProvider, Session session) {
        this.connectCall = connectCall;
        this.configManagerProvider = configManagerProvider;
        this.session = session;
    }

    /**
     * Flow that gives the URL: the given one, else the connected node's, else (if the user agrees) the default
     * node's after connecting to it.
     */
    public FlowBuilder<Void, String> askQuestionIfNotConnected(String clusterUrl) {
        // The lambda runs only when the flow executes, not when this method is called, and it
        // ignores its input, so session and config are consulted at run time.
        return Flows.from(input -> {
            // An explicit URL always wins, even if the session is connected to a different node.
            if (clusterUrl != null) {
                return Flowable.success(clusterUrl);
            }
            // A connected session supplies its node URL without any prompt.
            if (session.isConnected()) {
                return Flowable.success(session.info().nodeUrl());
            }
            // The default URL is looked up only when a prompt is needed and is shown in the
            // question text.
            String defaultUrl = configManagerProvider.get().getCurrentProperty(CliConfigKeys.CLUSTER_URL.value());
            if (!QuestionAsker.askYesNo("You are not connected to node. Do you want to connect to the default node " + defaultUrl + "?")) {
                // A "no" answer aborts the flow by throwing FlowInterruptException instead of
                // returning a failure, so no further steps run.
                throw new FlowInterruptException();
            }
            // The two null arguments leave the extra connection inputs unset; only the default URL
            // is given to the connect wizard.
            CallOutput<String> out = connectCall.execute(new ConnectCallInput(defaultUrl, null, null));
            if (out.hasError()) {
                // A failed connection is turned into a failed flow carrying the call's error
                // cause, so the caller does not proceed with an unconnected URL.
                return Flowable.failure(out.errorCause());
            }
            // The connect call's message is printed straight to standard output before the URL is
            // passed on.
            System.out.println(out.body());
            // The default URL, not the session's, is returned after connecting.
            return Flowable.success(defaultUrl);
        });
    }
}
