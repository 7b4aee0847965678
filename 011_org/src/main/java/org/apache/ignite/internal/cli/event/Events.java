/*
 * Makes session events; only connect carries data, the session, while the other three are bare
 * lambdas that report only their type and are new on each call.
 */
package org.apache.ignite.internal.cli.event;

import org.apache.ignite.internal.cli.core.repl.SessionInfo;

/** Event factory. */
public final class Events {
    private Events() {
    }

    public static Event connect(SessionInfo sessionInfo) {
        return new ConnectionEvent(sessionInfo);
    }

    public static Event disconnect() {
        return () -> EventType.DISCONNECT;
    }

    public static Event connectionLost() {
        return () -> EventType.CONNECTION_LOST;
    }

    public static Event connectionRestored() {
        return () -> EventType.CONNECTION_RESTORED;
    }
}
