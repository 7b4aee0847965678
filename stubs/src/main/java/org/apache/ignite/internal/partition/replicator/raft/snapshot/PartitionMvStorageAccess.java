// Stand-in for the host platform's access of raft snapshots and rebalance to the multi-version storage of a partition.
package org.apache.ignite.internal.partition.replicator.raft.snapshot;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.partition.replicator.raft.PartitionSnapshotInfo;
import org.apache.ignite.internal.raft.RaftGroupConfiguration;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.storage.ReadResult;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.storage.StorageException;
import org.apache.ignite.internal.storage.engine.MvPartitionMeta;
import org.apache.ignite.internal.storage.lease.LeaseInfo;
import org.apache.ignite.internal.storage.tombstones.Tombstone;
import org.apache.ignite.internal.util.Cursor;
import org.jetbrains.annotations.Nullable;

public interface PartitionMvStorageAccess {
    int tableId();

    int partitionId();

    long lastAppliedIndex();

    long lastAppliedTerm();

    @Nullable RaftGroupConfiguration committedGroupConfiguration();

    @Nullable LeaseInfo leaseInfo();

    CompletableFuture<Void> startRebalance();

    CompletableFuture<Void> abortRebalance();

    CompletableFuture<Void> finishRebalance(MvPartitionMeta partitionMeta);

    void addWrite(RowId rowId, @Nullable BinaryRow row, UUID txId, int commitTableId, int commitPartitionId, int catalogVersion,
            boolean isArchivation);

    void addWriteCommitted(RowId rowId, @Nullable BinaryRow row, HybridTimestamp commitTimestamp, int catalogVersion);

    @Nullable RowId closestRowId(RowId lowerBound);

    List<ReadResult> getAllRowVersions(RowId rowId) throws StorageException;

    @Nullable RowId getNextRowIdToBuildIndex(int indexId);

    void setNextRowIdToBuildIndex(Map<Integer, @Nullable RowId> nextRowIdToBuildByIndexId);

    void updateLowWatermark(HybridTimestamp newLowWatermark);

    boolean tombstonesQueueSupported();

    Cursor<Tombstone> scanTombstonesQueue();

    boolean isVolatile();

    @Nullable PartitionSnapshotInfo snapshotInfo();
}
