/*
 * Keeps a list of listeners per event type; publish calls each listener of the event's type, in
 * subscription order.
 */
package org.apache.ignite.internal.cli.event;

import jakarta.inject.Singleton;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the listeners of each event type and sends them the published events. */
@Singleton
public class EventSubscriptionManager implements EventPublisher {
    private final Map<EventType, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public void subscribe(EventType type, EventListener listener) {
        // Duplicates are allowed, so a listener subscribed twice is called twice per event.
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeSubscription(EventType type, EventListener listener) {
        listeners.getOrDefault(type, new CopyOnWriteArrayList<>()).remove(listener);
    }

    @Override
    public void publish(Event event) {
        // Copy-on-write lists let a listener subscribe or unsubscribe during publish without
        // breaking the iteration; a type with no listeners is a no-op.
        listeners.getOrDefault(event.eventType(), List.of()).forEach(l -> l.onEvent(event));
    }
}
