package org.apache.ignite.internal.rest.api.snapshot;

/** Snapshot type: a full copy, or the changes since its parent snapshot. */
public enum SnapshotType {
    FULL,
    INCREMENTAL;

    private static final SnapshotType[] VALS = values();

    /** The constant of the ordinal sent over the network. */
    public static SnapshotType fromOrdinal(int ordinal) {
        return VALS[ordinal];
    }
}
