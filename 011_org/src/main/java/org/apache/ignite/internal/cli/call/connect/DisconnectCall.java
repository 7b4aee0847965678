/*
 * Ends the CLI session: it clears the shared Session, publishes a disconnect event and reports
 * which node it left. Calling it with no open session is not an error and returns a success
 * message saying nothing was connected.
 */
package org.apache.ignite.internal.cli.call.connect;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.EmptyCallInput;
import org.apache.ignite.internal.cli.core.repl.Session;
import org.apache.ignite.internal.cli.core.repl.SessionInfo;
import org.apache.ignite.internal.cli.event.EventPublisher;
import org.apache.ignite.internal.cli.event.Events;

/** Disconnects the session. */
@Singleton
public class DisconnectCall implements Call<EmptyCallInput, String> {
    private final Session session;

    private final EventPublisher eventPublisher;

    public DisconnectCall(Session session, EventPublisher eventPublisher) {
        this.session = session;
        this.eventPublisher = eventPublisher;
    }

    @Override
    public CallOutput<String> execute(EmptyCallInput input) {
        // Read before the session is cleared, so the message can still name the URL afterwards.
        SessionInfo info = session.info();
        if (info == null) {
            return DefaultCallOutput.success("You are not connected to any node");
        }
        session.disconnect();
        // Published after session.disconnect, so listeners find the session already empty.
        eventPublisher.publish(Events.disconnect());
        return DefaultCallOutput.success("Disconnected from " + info.nodeUrl());
    }
}
