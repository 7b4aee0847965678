package org.renvano.internal.snapshots;

import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.snapshot.SnapshotListItem;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotOperation;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Entry point for creating, restoring, deleting and listing snapshots. Every operation is
 * asynchronous and reports failure through the returned future.
 */
public interface SnapshotFacade {
    /**
     * Creates a new snapshot of with the given parameters.
     *
     * @param snapshotType type of the snapshot.
     * @param tableNames tables to snapshot.
     * @return A future that either completes with the snapshot id or failed with appropriate exception.
     */
    @TestOnly
    default CompletableFuture<UUID> createSnapshot(SnapshotType snapshotType, Set<String> tableNames) {
        // Snapshots only the given tables, with no structures. Destination, timestamp and
        // encryption provider are passed as null, so the data is unencrypted.
        return createSnapshot(snapshotType, tableNames, Set.of(), null, null, null);
    }

    /**
     * Creates a new snapshot of with the given parameters.
     *
     * @param snapshotType type of the snapshot.
     * @param tableNames tables to snapshot.
     * @param destination user-defined logical destination path of the snapshot. The actual path to snapshot
     *         passed {@code destination} with full snapshots copied ids appended.
     * @param timestamp timestamp used for consistent snapshot restoration.
     * @param encryptionProvider the name of encryption provider to be used. {@code null} value - snapshot data is unencrypted.
     * @return A future that either completes with the snapshot id or failed with appropriate exception.
     */
    @TestOnly
    default CompletableFuture<UUID> createSnapshot(SnapshotType snapshotType, Set<String> tableNames,
            @Nullable String destination, @Nullable Instant timestamp, @Nullable String encryptionProvider) {
        // Same as the full overload with an empty structure set.
        return createSnapshot(snapshotType, tableNames, Set.of(), destination, timestamp, encryptionProvider);
    }

    /**
     * Creates a new snapshot of with the given parameters.
     *
     * @param snapshotType type of the snapshot.
     * @param tableNames tables to snapshot.
     * @param structureNames structures to snapshot.
     * @param destination user-defined logical destination path of the snapshot. The actual path to snapshot
     *         passed {@code destination} with full snapshots copied ids appended.
     * @param timestamp timestamp used for consistent snapshot restoration.
     * @param encryptionProviderName the name of encryption provider to be used. {@code null} value - snapshot data is unencrypted.
     * @return A future that either completes with the snapshot id or failed with appropriate exception.
     */
    CompletableFuture<UUID> createSnapshot(
            SnapshotType snapshotType,
            Set<String> tableNames,
            Set<String> structureNames,
            @Nullable String destination,
            @Nullable Instant timestamp,
            @Nullable String encryptionProviderName
    );

    /**
     * Restores the snapshot with the provided identifier.
     * The unencrypted snapshot data will be used. No snapshot data validation will by done.
     *
     * @param targetSnapshotId the identifier of the snapshot to restore.
     * @return A future that either completes with the snapshot id of the snapshot is restoring at the moment
     *      or failed with appropriate exception.
     */
    @TestOnly
    default CompletableFuture<UUID> restoreSnapshot(UUID targetSnapshotId) {
        // Passes empty table and structure sets, no source and no encryption provider. Because
        // force is false, restoring fails if the snapshot already exists.
        return restoreSnapshot(targetSnapshotId, Set.of(), Set.of(), null, null, false);
    }

    /**
     * Restores the snapshot with the provided identifier.
     * The unencrypted snapshot data will be used. No snapshot data validation will by done.
     *
     * @param targetSnapshotId the identifier of the snapshot to restore.
     * @param tableNames tables to restore.
     * @return A future that either completes with the snapshot id when the cluster-wide phase is completed
     *         or failed with appropriate exception.
     */
    @TestOnly
    default CompletableFuture<UUID> restoreSnapshot(UUID targetSnapshotId, Set<String> tableNames) {
        // Restores only the given tables. No source, unencrypted data, and force is false.
        return restoreSnapshot(targetSnapshotId, tableNames, Set.of(), null, null, false);
    }

    /**
     * Restores the snapshot with the provided identifier.
     * The unencrypted snapshot data will be used. No snapshot data validation will by done.
     *
     * @param targetSnapshotId the identifier of the snapshot to restore.
     * @param tableNames tables to restore.
     * @param structureNames structures to restore.
     * @return A future that either completes with the snapshot id when the cluster-wide phase is completed
     *         or failed with appropriate exception.
     */
    @TestOnly
    default CompletableFuture<UUID> restoreSnapshot(UUID targetSnapshotId, Set<String> tableNames, Set<String> structureNames) {
        // Same defaults as the other test overloads: no source, unencrypted data, and force is
        // false.
        return restoreSnapshot(targetSnapshotId, tableNames, structureNames, null, null, false);
    }

    /**
     * Restores a snapshot with the provided identifier.
     *
     * @param targetSnapshotId the unique identifier of the snapshot to be restored.
     * @param tableNames tables to restore.
     * @param structureNames   structures to restore.
     * @param source           user-defined logical source path of the snapshot. The actual path to snapshot
     *         passed {@code source} with full snapshots copied ids appended.
     * @param encryptionProviderName the name of encryption provider to be used. {@code null} value - snapshot data is unencrypted.
     * @param force don't throw an exception if snapshot already exists.
     *
     * @return A future that either completes with the snapshot id when the cluster-wide phase is completed
     *         or failed with appropriate exception.
     */
    CompletableFuture<UUID> restoreSnapshot(
            UUID targetSnapshotId,
            Set<String> tableNames,
            Set<String> structureNames,
            @Nullable String source,
            @Nullable String encryptionProviderName,
            boolean force
    );

    /**
     * Deletes the snapshot with the provided identifier.
     *
     * @param targetSnapshotId the identifier of the snapshot to delete.
     * @return A future that either completes with the snapshot id when the cluster-wide phase is completed
     *         or failed with appropriate exception.
     */
    CompletableFuture<UUID> deleteSnapshot(UUID targetSnapshotId);

    /**
     * Returns snapshot operations asynchronously; failures arrive through the future.
     */
    CompletableFuture<List<SnapshotOperation>> getSnapshotOperationsList();

    /**
     * Looks up operations by the given id. The result is a list, not a single operation.
     */
    CompletableFuture<List<SnapshotOperation>> getOperationById(UUID id, boolean showLogs);

    /**
     * A null path is accepted; each flag is passed through unchanged.
     */
    CompletableFuture<List<SnapshotListItem>> getSnapshotsList(
            @Nullable String path,
            boolean continueOnError,
            boolean useFileStorage,
            boolean noProgress
    );
}
