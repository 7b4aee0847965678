/*
 * Run periodically while connected, this polls the node's state. It publishes a connection-lost
 * event on the first failed poll and a restored event on the first answered poll after that.
 */
package org.apache.ignite.internal.cli.core.repl;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.event.EventPublisher;
import org.apache.ignite.internal.cli.event.Events;
import org.apache.ignite.rest.client.api.NodeManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Checks that the connected node still answers; tells when the connection is lost and when it is back. */
@Singleton
public class ConnectionHeartBeat implements PeriodicSessionTask {
    private final ApiClientFactory clientFactory;

    private final EventPublisher eventPublisher;

    private volatile boolean lost;

    public ConnectionHeartBeat(ApiClientFactory clientFactory, EventPublisher eventPublisher) {
        this.clientFactory = clientFactory;
        this.eventPublisher = eventPublisher;
    }

    @Override
    public void update(SessionInfo sessionInfo) {
        boolean answers;
        try {
            new NodeManagementApi(clientFactory.getClient(sessionInfo.nodeUrl())).nodeState();
            answers = true;
        } catch (ApiException e) {
            // Only code 0 counts as no answer; any HTTP status, even an error, shows that the node
            // is reachable.
            answers = e.getCode() != 0;
        }
        // Publishes only on a change: with lost false, a failed poll sets it and publishes lost;
        // with lost true, an answered poll clears it and publishes restored.
        if (answers == lost) {
            lost = !answers;
            eventPublisher.publish(answers ? Events.connectionRestored() : Events.connectionLost());
        }
    }

    @Override
    public void onDisconnect() {
        // Reset so that a new connection starts as not lost.
        lost = false;
    }
}
