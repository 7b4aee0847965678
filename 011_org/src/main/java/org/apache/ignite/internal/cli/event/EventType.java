package org.apache.ignite.internal.cli.event;

/** Kinds of session events. */
public enum EventType {
    CONNECT,
    DISCONNECT,
    CONNECTION_LOST,
    CONNECTION_RESTORED
}
