package org.apache.ignite.internal.rest.api.snapshot;

/** Where a snapshot lies: on each node's local path or at one shared remote URI. */
public enum PathType {
    LOCAL,
    REMOTE
}
