// Stand-in for the host platform's base event producer.
package org.apache.ignite.internal.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps listeners per event and notifies them in order of subscription. */
public abstract class AbstractEventProducer<T, P> implements EventProducer<T, P> {
    private final Map<T, List<EventListener<P>>> listeners = new ConcurrentHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public void listen(T evt, EventListener<? extends P> listener) {
        listeners.computeIfAbsent(evt, e -> new CopyOnWriteArrayList<>()).add((EventListener<P>) listener);
    }

    @Override
    public void removeListener(T evt, EventListener<? extends P> listener) {
        List<EventListener<P>> list = listeners.get(evt);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Notifies the listeners; the future completes when all of them have. */
    protected CompletableFuture<Void> fireEvent(T evt, P params) {
        List<EventListener<P>> list = listeners.getOrDefault(evt, List.of());
        CompletableFuture<?>[] futures = list.stream().map(listener -> listener.notify(params).thenAccept(remove -> {
            if (remove) {
                removeListener(evt, listener);
            }
        })).toArray(CompletableFuture[]::new);
        return CompletableFuture.allOf(futures);
    }
}
