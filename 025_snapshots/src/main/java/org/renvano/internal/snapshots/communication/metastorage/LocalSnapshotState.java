package org.renvano.internal.snapshots.communication.metastorage;

import org.apache.ignite.internal.tostring.S;
import org.jetbrains.annotations.Nullable;

/**
 * State of a snapshot operation on one node, kept in the Meta Storage under the node's local key.
 */
public class LocalSnapshotState {
    private final SnapshotStatus status;

    private final long numRows;

    private final @Nullable String errorMessage;

    public LocalSnapshotState(SnapshotStatus status, long numRows) {
        this(status, numRows, null);
    }

    public LocalSnapshotState(SnapshotStatus status, long numRows, @Nullable String errorMessage) {
        this.status = status;
        this.numRows = numRows;
        this.errorMessage = errorMessage;
    }

    public SnapshotStatus status() {
        return status;
    }

    /** Rows processed on the node. */
    public long numRows() {
        return numRows;
    }

    /** Why the operation failed on the node; {@code null} unless it failed. */
    public @Nullable String errorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return S.toString(LocalSnapshotState.class, this);
    }
}
