package org.renvano.internal.snapshots.communication.metastorage;

import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.tostring.S;
import org.jetbrains.annotations.Nullable;

/** Represents a global state of a snapshot delete process. */
public class DeleteSnapshotGlobalState extends GlobalSnapshotState {
    /**
     * The snapshot being deleted; the operation ID identifies the delete itself.
     */
    private final UUID targetSnapshotId;

    private final @Nullable UUID parentSnapshotId;

    /** Constructor. */
    public DeleteSnapshotGlobalState(
            UUID operationId,
            SnapshotStatus status,
            Set<String> nodeNames,
            UUID targetSnapshotId,
            HybridTimestamp timestamp,
            String description,
            @Nullable UUID parentSnapshotId
    ) {
        // The timestamp here is that of the delete operation.
        super(operationId, status, nodeNames, timestamp, description);

        this.targetSnapshotId = targetSnapshotId;
        this.parentSnapshotId = parentSnapshotId;
    }

    /** Returns target snapshot ID to delete. */
    public UUID targetSnapshotId() {
        return targetSnapshotId;
    }

    /**
     * Returns parent snapshot ID, if any.
     */
    public @Nullable UUID parentSnapshotId() {
        return parentSnapshotId;
    }

    @Override
    public String toString() {
        return S.toString(DeleteSnapshotGlobalState.class, this, super.toString());
    }
}
