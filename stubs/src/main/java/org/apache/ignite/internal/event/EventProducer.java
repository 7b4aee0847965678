// Stand-in for the host platform's event producer.
package org.apache.ignite.internal.event;

/** Lets listeners subscribe to events of a kind. */
public interface EventProducer<T, P> {
    void listen(T evt, EventListener<? extends P> listener);

    void removeListener(T evt, EventListener<? extends P> listener);
}
