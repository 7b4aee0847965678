/*
 * Holds the info of the node the REPL is connected to, or null when it is not connected; it is
 * updated directly or from connect and disconnect events.
 */
package org.apache.ignite.internal.cli.core.repl;

import jakarta.inject.Singleton;
import java.util.concurrent.atomic.AtomicReference;
import org.apache.ignite.internal.cli.event.ConnectionEvent;
import org.apache.ignite.internal.cli.event.Event;
import org.apache.ignite.internal.cli.event.EventListener;

/** The REPL's connection to a node: the node it is connected to, or none. */
@Singleton
public class Session implements EventListener {
    /**
     * AtomicReference makes each change visible to any thread that reads it.
     */
    private final AtomicReference<SessionInfo> info = new AtomicReference<>();

    public SessionInfo info() {
        return info.get();
    }

    public boolean isConnected() {
        return info.get() != null;
    }

    public void connect(SessionInfo sessionInfo) {
        info.set(sessionInfo);
    }

    public void disconnect() {
        info.set(null);
    }

    @Override
    public void onEvent(Event event) {
        switch (event.eventType()) {
            case CONNECT:
                connect(((ConnectionEvent) event).sessionInfo());
                break;
            case DISCONNECT:
                disconnect();
                break;
            // Other event types, such as connection lost, leave the session as it is, so a lost
            // connection still counts as connected until a disconnect.
            default:
                break;
        }
    }
}
