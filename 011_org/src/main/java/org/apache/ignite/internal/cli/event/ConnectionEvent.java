/*
 * A CONNECT event that carries the session it connected, so listeners such as the registries can
 * cast to it and read the node URL.
 */
package org.apache.ignite.internal.cli.event;

import org.apache.ignite.internal.cli.core.repl.SessionInfo;

/** The session connected to a node. */
public class ConnectionEvent implements Event {
    private final SessionInfo sessionInfo;

    public ConnectionEvent(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public SessionInfo sessionInfo() {
        return sessionInfo;
    }

    @Override
    public EventType eventType() {
        return EventType.CONNECT;
    }
}
