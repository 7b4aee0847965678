package org.apache.ignite.internal.cli.event;

/** Sends session events to their listeners. */
public interface EventPublisher {
    void publish(Event event);
}
