package org.renvano.internal.dcr.event;

/** Receives the events of a running replication. */
@FunctionalInterface
public interface ReplicationEventHandler<T> {
    void handle(T event);
}
