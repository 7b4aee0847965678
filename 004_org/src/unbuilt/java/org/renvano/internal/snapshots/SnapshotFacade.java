package org.renvano.internal.snapshots;

import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.snapshot.SnapshotOperation;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import org.jetbrains.annotations.Nullable;

/**
 * Snapshot facade.
 */
public interface SnapshotFacade {
    /**
     * Starts a Snapshot. The provided {@link SnapshotType} determines the type of the snapshot.
     *
     * @param snapshotType The snapshot type.
     * @param tableNames   The list of table names to include in the operation. For an empty list, all tables are included.
     * @return A {@link CompletableFuture} that completes with a snapshot operation ID.
     */
    CompletableFuture<UUID> createSnapshot(
            SnapshotType snapshotType,
            Set<String> tableNames
    );

    /**
     * Starts a Snapshot. The provided {@link SnapshotType} determines the type of the snapshot.
     *
     * @param snapshotType  The snapshot type.
     * @param tableNames    The list of table names to include in the operation. For an empty list, all tables are included.
     * @param timestampNtz  The optional timestamp at which the snapshot is created.
     * @return A {@link CompletableFuture} that completes with a snapshot operation ID.
     */
    CompletableFuture<UUID> createSnapshot(
            SnapshotType snapshotType,
            Set<String> tableNames,
            @Nullable Instant timestampNtz
    );

    /**
     * Restores a Snapshot with the given source ID.
     *
     * @param sourceSnapshotId The source snapshot ID.
     * @return A {@link CompletableFuture} that completes with a snapshot operation ID.
     */
    CompletableFuture<UUID> restoreSnapshot(
            UUID sourceSnapshotId
    );

    /**
     * Restores a Snapshot with the given source ID.
     *
     * @param sourceSnapshotId The snapshot to restore.
     * @param tableNames       The list of table names to include in the operation. For an empty list, all tables are included.
     * @return A {@link CompletableFuture} that completes with a snapshot operation ID.
     */
    CompletableFuture<UUID> restoreSnapshot(
            UUID sourceSnapshotId,
            Set<String> tableNames
    );

    /**
     * Deletes a Snapshot with the given ID.
     *
     * @param snapshotId The snapshot ID.
     * @return A {@link CompletableFuture} that completes with a snapshot operation ID.
     */
    CompletableFuture<UUID> deleteSnapshot(
            UUID snapshotId
    );

    /**
     * Get a list of all requested operations across all snapshots.
     *
     * @return A {@link CompletableFuture} that completes with a list of snapshot operations.
     */
    CompletableFuture<List<SnapshotOperation>> getSnapshotOperationsList();

    /**
     * Finds a snapshot operation with the given ID.
     *
     * @param snapshotOperationId Snapshot operation ID.
     * @param includeLocalStateInfo Whether to include the local states of the nodes.
     * @return Returns a {@link CompletableFuture} that completes with a list of snapshot operations.
     */
    CompletableFuture<List<SnapshotOperation>> getOperationById(
            UUID snapshotOperationId,
            boolean includeLocalStateInfo
    );
}
