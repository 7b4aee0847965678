/*
 * Switches the CLI session to a node. It first checks the node with ConnectionChecker, and only
 * when that check succeeds does it announce the end of any old connection, store the new
 * SessionInfo in the shared Session, and hand over to ConnectSuccessCall, which records the URL
 * and announces the connection. A null session info means nothing is connected. A failed check
 * leaves the current session untouched and returns a failed output naming the URL.
 */
package org.apache.ignite.internal.cli.call.connect;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.repl.Session;
import org.apache.ignite.internal.cli.core.repl.SessionInfo;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.core.rest.TokenStore;
import org.apache.ignite.internal.cli.event.EventPublisher;
import org.apache.ignite.internal.cli.event.Events;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Connects the session to the node at the URL. */
@Singleton
public class ConnectCall implements Call<ConnectCallInput, String> {
    private final Session session;

    private final ApiClientFactory clientFactory;

    private final EventPublisher eventPublisher;

    private final ConnectSuccessCall connectSuccessCall;

    private final ConnectionChecker connectionChecker;

    private final ConfigManagerProvider configManagerProvider;

    private final TokenStore tokenStore;

    /** Constructor. */
    public ConnectCall(Session session, ApiClientFactory clientFactory, EventPublisher eventPublisher, ConnectSuccessCall connectSuccessCall,
            ConnectionChecker connectionChecker, ConfigManagerProvider configManagerProvider, TokenStore tokenStore) {
        this.session = session;
        this.clientFactory = clientFactory;
        this.eventPublisher = eventPublisher;
        this.connectSuccessCall = connectSuccessCall;
        this.connectionChecker = connectionChecker;
        this.configManagerProvider = configManagerProvider;
        this.tokenStore = tokenStore;
    }

    @Override
    public CallOutput<String> execute(ConnectCallInput input) {
        SessionInfo current = session.info();
        if (current != null && current.nodeUrl().equals(input.url())) {
            return DefaultCallOutput.success("You are already connected to the " + input.url());
        }
        try {
            // The check runs before any state changes, so an unreachable node or refused
            // credentials throw here and the old connection stays as it was.
            SessionInfo sessionInfo = connectionChecker.checkConnection(input);
            // The disconnect event goes out only when a session was open, and before
            // session.connect, so listeners see the old connection end before the new one is
            // announced.
            if (current != null) {
                eventPublisher.publish(Events.disconnect());
            }
            session.connect(sessionInfo);
            return connectSuccessCall.execute(sessionInfo);
        } catch (ApiException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.url()));
        }
    }
}
