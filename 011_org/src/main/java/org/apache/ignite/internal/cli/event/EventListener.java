package org.apache.ignite.internal.cli.event;

/** Receives session events. */
@FunctionalInterface
public interface EventListener {
    void onEvent(Event event);
}
