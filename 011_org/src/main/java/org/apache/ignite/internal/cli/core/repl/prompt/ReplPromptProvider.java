/*
 * Builds the REPL prompt from the session. Without session info it shows a red disconnected
 * marker. Otherwise it shows the node name, or the node URL when the name is null, coloured by the
 * flag that connection events set.
 */
package org.apache.ignite.internal.cli.core.repl.prompt;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.repl.Session;
import org.apache.ignite.internal.cli.core.repl.SessionInfo;
import org.apache.ignite.internal.cli.core.style.AnsiStringSupport;
import org.apache.ignite.internal.cli.core.style.AnsiStringSupport.Color;
import org.apache.ignite.internal.cli.event.Event;
import org.apache.ignite.internal.cli.event.EventListener;
import org.apache.ignite.internal.cli.event.EventType;

/** Prompt of the REPL: the node it is connected to, or that it is not. */
@Singleton
public class ReplPromptProvider implements PromptProvider, EventListener {
    private final Session session;

    /**
     * Volatile because onEvent writes it and getPrompt reads it, possibly on different threads.
     */
    private volatile boolean connectionLost;

    public ReplPromptProvider(Session session) {
        this.session = session;
    }

    @Override
    public String getPrompt() {
        SessionInfo info = session.info();
        if (info == null) {
            return AnsiStringSupport.ansi(AnsiStringSupport.fg(Color.RED).mark("[disconnected]") + "> ");
        }
        // Example: with name "node1" the prompt reads "[node1]> "; with no name, the node URL
        // takes its place.
        String name = info.nodeName() != null ? info.nodeName() : info.nodeUrl();
        // Yellow after a CONNECTION_LOST event, green otherwise.
        Color color = connectionLost ? Color.YELLOW : Color.GREEN;
        return AnsiStringSupport.ansi("[" + AnsiStringSupport.fg(color).mark(name) + "]> ");
    }

    @Override
    public void onEvent(Event event) {
        // Any event of another type clears the flag, so the prompt turns green again after a later
        // event.
        connectionLost = event.eventType() == EventType.CONNECTION_LOST;
    }
}
