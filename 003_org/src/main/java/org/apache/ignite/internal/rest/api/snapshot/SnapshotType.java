package org.apache.ignite.internal.rest.api.snapshot;

/** Snapshot type: a full copy, or the changes since its parent snapshot. */
public enum SnapshotType {
    FULL,
    INCREMENTAL
}
