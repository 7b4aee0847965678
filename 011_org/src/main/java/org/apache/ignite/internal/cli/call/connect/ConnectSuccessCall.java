/*
 * Completes a connection that the session already holds. It saves the node URL in the state
 * config, notifies the client factory and then the event publisher, and returns the "Connected to"
 * message. ConnectCall calls it right after session.connect, so the session already holds the new
 * node when the events go out.
 */
package org.apache.ignite.internal.cli.call.connect;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.config.CliConfigKeys;
import org.apache.ignite.internal.cli.config.StateConfigProvider;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.repl.SessionInfo;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.event.EventPublisher;
import org.apache.ignite.internal.cli.event.Events;

/** Finishes a connection: remembers the URL as the last connected one and tells the listeners. */
@Singleton
public class ConnectSuccessCall {
    private final StateConfigProvider stateConfigProvider;

    private final EventPublisher eventPublisher;

    private final ApiClientFactory clientFactory;

    /** Constructor. */
    public ConnectSuccessCall(StateConfigProvider stateConfigProvider, EventPublisher eventPublisher, ApiClientFactory clientFactory) {
        this.stateConfigProvider = stateConfigProvider;
        this.eventPublisher = eventPublisher;
        this.clientFactory = clientFactory;
    }

    /** Publishes the connection and gives the message to print. */
    public CallOutput<String> execute(SessionInfo sessionInfo) {
        // The URL is saved before either event is sent, so it is already stored if a listener
        // throws.
        stateConfigProvider.get().setProperty(CliConfigKeys.LAST_CONNECTED_URL.value(), sessionInfo.nodeUrl());
        // The client factory gets the connect event directly, ahead of the publisher's listeners,
        // so it holds the new session before they run.
        clientFactory.onEvent(Events.connect(sessionInfo));
        eventPublisher.publish(Events.connect(sessionInfo));
        return DefaultCallOutput.success("Connected to " + sessionInfo.nodeUrl());
    }
}
