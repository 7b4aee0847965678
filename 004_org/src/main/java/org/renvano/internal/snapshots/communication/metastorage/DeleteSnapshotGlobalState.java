/*
 * Records a snapshot deletion cluster-wide. On top of the common GlobalSnapshotState fields, it
 * keeps the id of the snapshot being deleted and that snapshot's parent id, which may be null.
 */
package org.renvano.internal.snapshots.communication.metastorage;

import java.time.Instant;
import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.tostring.S;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;
import org.jetbrains.annotations.Nullable;

/**
 * Global state of a snapshot deletion.
 */
public class DeleteSnapshotGlobalState extends GlobalSnapshotState {
    /**
     * Id of the snapshot removed by this operation. It is held apart from the inherited operation
     * id, which identifies the operation itself.
     */
    private final UUID targetSnapshotId;

    private final @Nullable UUID parentSnapshotId;

    public DeleteSnapshotGlobalState(
            UUID operationId,
            SnapshotStatus status,
            Set<String> nodeNames,
            UUID targetSnapshotId,
            Instant startTime,
            String description,
            @Nullable UUID parentSnapshotId,
            SnapshotUri snapshotUri
    ) {
        super(operationId, status, nodeNames, startTime, description, snapshotUri);
        this.targetSnapshotId = targetSnapshotId;
        this.parentSnapshotId = parentSnapshotId;
    }

    public UUID targetSnapshotId() {
        return targetSnapshotId;
    }

    /** Parent of the deleted snapshot, if it is incremental. */
    public @Nullable UUID parentSnapshotId() {
        return parentSnapshotId;
    }

    @Override
    public String toString() {
        // Adds the base fields to this class's own through super.toString().
        return S.toString(DeleteSnapshotGlobalState.class, this, super.toString());
    }
}
