package org.apache.ignite.internal.rest.api.node;

/** State of a node. */
public enum State {
    STARTING,
    STARTED,
    STOPPING
}
