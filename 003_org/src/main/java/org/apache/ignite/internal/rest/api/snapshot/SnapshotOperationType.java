package org.apache.ignite.internal.rest.api.snapshot;

/** Kind of a snapshot operation. */
public enum SnapshotOperationType {
    CREATE,
    RESTORE,
    DELETE
}
