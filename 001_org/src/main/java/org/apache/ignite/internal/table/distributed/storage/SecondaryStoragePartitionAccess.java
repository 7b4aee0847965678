/*
 * Presents one partition kept in a secondary storage through the multi-version storage and
 * transaction state access interfaces from the partition snapshot package. Its state is set once
 * at construction: the partition key, the table id and the storage handle, plus a converter for
 * configuration bytes. The methods that return stored data read the secondary storage on each
 * call, so nothing is cached and no call order is needed. Apart from the table and partition ids,
 * the applied index and term, the committed configuration and two constant flags, every method
 * throws UnsupportedOperationException, so a caller reaching any of them gets an exception instead
 * of a value.
 */
package org.apache.ignite.internal.table.distributed.storage;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.IgniteBiTuple;
import org.apache.ignite.internal.partition.replicator.raft.PartitionSnapshotInfo;
import org.apache.ignite.internal.partition.replicator.raft.snapshot.PartitionKey;
import org.apache.ignite.internal.partition.replicator.raft.snapshot.PartitionMvStorageAccess;
import org.apache.ignite.internal.partition.replicator.raft.snapshot.PartitionTxStateAccess;
import org.apache.ignite.internal.raft.RaftGroupConfiguration;
import org.apache.ignite.internal.raft.RaftGroupConfigurationConverter;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.storage.ReadResult;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.storage.StorageException;
import org.apache.ignite.internal.storage.engine.MvPartitionMeta;
import org.apache.ignite.internal.storage.lease.LeaseInfo;
import org.apache.ignite.internal.storage.secondary.SecondaryStorage;
import org.apache.ignite.internal.storage.tombstones.Tombstone;
import org.apache.ignite.internal.tx.TxMeta;
import org.apache.ignite.internal.util.Cursor;
import org.jetbrains.annotations.Nullable;

/**
 * Partition access backed by a secondary storage. Raft progress and the committed configuration
 * come from that storage. The methods that read rows or transaction state for an outgoing snapshot
 * always throw.
 */
public class SecondaryStoragePartitionAccess implements PartitionMvStorageAccess, PartitionTxStateAccess {

    /**
     * Consulted only for its partition id; the table id comes from the separate field below.
     */
    private final PartitionKey partitionKey;

    /**
     * Stored separately because partitionKey supplies only the partition id here.
     */
    private final int tableId;

    /**
     * Supplies the applied index, the applied term and the serialized group configuration; no
     * other data is read from it here.
     */
    private final SecondaryStorage secondaryStorage;

    /**
     * Owned by this instance and used only to turn the stored configuration bytes back into a
     * RaftGroupConfiguration.
     */
    private final RaftGroupConfigurationConverter raftGroupConfigurationConverter = new RaftGroupConfigurationConverter();

    /**
     * Stores the three arguments as given without checking them, so a null storage surfaces only
     * when a method that reads the storage runs.
     */
    public SecondaryStoragePartitionAccess(
            PartitionKey partitionKey,
            int tableId,
            SecondaryStorage secondaryStorage
    ) {
        this.partitionKey = partitionKey;
        this.tableId = tableId;
        this.secondaryStorage = secondaryStorage;
    }

    @Override
    public int tableId() {
        return this.tableId;
    }

    @Override
    public int partitionId() {
        // Taken from the key on every call; the key field is final, so the value cannot change
        // after construction.
        return partitionKey.partitionId();
    }

    @Override
    public long lastAppliedIndex() {
        // Read from the secondary storage on each call, not cached.
        return secondaryStorage.getLastAppliedIndex();
    }

    @Override
    public long lastAppliedTerm() {
        // Like the applied index, this is read from the storage on every call, so a caller needing
        // both makes two separate storage reads.
        return secondaryStorage.getLastAppliedTerm();
    }

    @Override
    public @Nullable RaftGroupConfiguration committedGroupConfiguration() {
        // Null when the storage holds no configuration yet, and the method then returns null
        // instead of decoding.
        byte[] configurationBytes = secondaryStorage.getRaftNodeConfiguration();

        // Because nothing is cached, the decoded value reflects whatever bytes the storage holds
        // at the time of this call.
        return configurationBytes == null ? null : raftGroupConfigurationConverter.fromBytes(configurationBytes);
    }

    @Override
    public @Nullable LeaseInfo leaseInfo() {
        throw new UnsupportedOperationException("Not implemented yet: GG-36237");
    }

    @Override
    public CompletableFuture<Void> startRebalance() {
        throw new UnsupportedOperationException("Not implemented yet: GG-36237");
    }

    @Override
    public CompletableFuture<Void> abortRebalance() {
        throw new UnsupportedOperationException("Not implemented yet: GG-36237");
    }

    @Override
    public CompletableFuture<Void> finishRebalance(MvPartitionMeta partitionMeta) {
        throw new UnsupportedOperationException("Not implemented yet: GG-36237");
    }

    @Override
    public void addWrite(
            RowId rowId,
            @Nullable BinaryRow row,
            UUID txId,
            int commitTableId,
            int commitPartitionId,
            int catalogVersion,
            boolean isArchivation
    ) {
        throw new UnsupportedOperationException("Not implemented yet: GG-36237");
    }

    @Override
    public void addWriteCommitted(
            RowId rowId,
            @Nullable BinaryRow row,
            HybridTimestamp commitTimestamp,
            int catalogVersion
    ) {
        throw new UnsupportedOperationException("Not implemented yet: GG-36237");
    }

    @Override
    public void addTxMeta(UUID txId, TxMeta txMeta) {
        // Transaction metadata cannot be written because there is no transaction state storage
        // behind this access.
        throw new UnsupportedOperationException("TX state storage is missing.");
    }

    /**
     * Like addTxMeta above, this throws, so neither method of the transaction state side returns
     * data.
     */
    @Override
    public Cursor<IgniteBiTuple<UUID, TxMeta>> getAllTxMeta() {
        throw new UnsupportedOperationException("Outgoing snapshots are not supported.");
    }

    @Override
    public @Nullable RowId closestRowId(RowId lowerBound) {
        throw new UnsupportedOperationException("Outgoing snapshots are not supported.");
    }

    /**
     * The declared StorageException is never thrown here; callers receive
     * UnsupportedOperationException instead.
     */
    @Override
    public List<ReadResult> getAllRowVersions(RowId rowId) throws StorageException {
        throw new UnsupportedOperationException("Outgoing snapshots are not supported.");
    }

    @Override
    public @Nullable RowId getNextRowIdToBuildIndex(int indexId) {
        throw new UnsupportedOperationException("Not implemented yet: GG-36237");
    }

    @Override
    public void setNextRowIdToBuildIndex(Map<Integer, @Nullable RowId> nextRowIdToBuildByIndexId) {
        throw new UnsupportedOperationException("Not implemented yet: GG-36237");
    }

    @Override
    public void updateLowWatermark(HybridTimestamp newLowWatermark) {
        throw new UnsupportedOperationException("Not implemented yet: GG-36237");
    }

    /**
     * Always false, so callers that check this first never reach scanTombstonesQueue, which always
     * throws.
     */
    @Override
    public boolean tombstonesQueueSupported() {
        return false;
    }

    @Override
    public Cursor<Tombstone> scanTombstonesQueue() {
        // Throws even when called directly without first checking tombstonesQueueSupported.
        throw new UnsupportedOperationException("The secondary storage has no tombstones queue.");
    }

    @Override
    public boolean isVolatile() {
        // Always false: this partition access is reported as persistent.
        return false;
    }

    @Override
    public @Nullable PartitionSnapshotInfo snapshotInfo() {
        throw new UnsupportedOperationException("Not implemented yet: GG-36237");
    }
}
