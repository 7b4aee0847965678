package org.apache.ignite.internal.cli.core.repl.registry.impl;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.apache.ignite.internal.cli.event.ConnectionEvent;
import org.apache.ignite.internal.cli.event.Event;
import org.apache.ignite.internal.cli.event.EventListener;
import org.apache.ignite.internal.cli.event.EventType;
import org.jetbrains.annotations.Nullable;

/**
 * Registry of what a connected node tells (for completion): fetched in the background on connect, dropped on
 * disconnect.
 *
 * @param <T> State type.
 */
public abstract class RegistryImplBase<T> implements EventListener {
    private volatile CompletableFuture<T> state;

    private volatile String url;

    /** Fetches the state from the node, null when it cannot be had. */
    protected abstract @Nullable T doGetState(String url);

    /** The state, or null while it is not fetched (waits a little for a fetch that runs). */
    protected @Nullable T getResult() {
        CompletableFuture<T> s = state;
        if (s == null) {
            return null;
        }
        try {
            return s.get(1, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    /** Fetches the state again from the connected node. */
    public void refresh() {
        String u = url;
        if (u != null) {
            state = CompletableFuture.supplyAsync(() -> doGetState(u));
        }
    }

    @Override
    public void onEvent(Event event) {
        if (event.eventType() == EventType.CONNECT) {
            url = ((ConnectionEvent) event).sessionInfo().nodeUrl();
            refresh();
        } else if (event.eventType() == EventType.DISCONNECT) {
            url = null;
            state = null;
        }
    }
}
