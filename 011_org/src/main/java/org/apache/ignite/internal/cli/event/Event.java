package org.apache.ignite.internal.cli.event;

/** A session event. */
public interface Event {
    EventType eventType();
}
