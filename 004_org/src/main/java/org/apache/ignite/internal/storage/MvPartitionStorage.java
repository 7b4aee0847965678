package org.apache.ignite.internal.storage;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.close.ManuallyCloseable;
import org.apache.ignite.internal.continuousquery.RowUpdateInfo;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.storage.gc.GcEntry;
import org.apache.ignite.internal.storage.tombstones.Tombstone;
import org.apache.ignite.internal.util.Cursor;
import org.apache.ignite.table.TableRowEventType;
import org.jetbrains.annotations.Nullable;

/**
 * An interface describing partitions' multi-version storages.
 *
 * <p>For most implementations a partition is a single unit of a distributed table, that stores part of table's data on a node. Partition
 * contains multiple rows identified by {@link RowId}. Every version of every row is identified by a combination
 * of a {@link RowId} and a timestamp, associated with the version.
 *
 * <p>At the moment, storages are considered thread-safe for reads and writes.
 */
public interface MvPartitionStorage extends ManuallyCloseable {
    /** Leaseholder has not been assigned yet. */
    long REBALANCE_IN_PROGRESS = -1L;

    /** A write closure. */
    @FunctionalInterface
    interface WriteClosure<V> {
        /**
         * Called from the {@link MvPartitionStorage#runConsistently} with available consistency on the upper storage level.
         *
         * @param locker A locker to acquire pessimistic locks, if needed.
         * @throws StorageException If there is an issue on the storage level.
         */
        V execute(Locker locker) throws StorageException;
    }

    /** Row locker. */
    interface Locker {
        /**
         * Acquires the lock for the row.
         *
         * @param rowId Row id.
         */
        void lock(RowId rowId);

        /**
         * Tries to acquire the lock for the row.
         *
         * @param rowId Row id.
         * @return {@code true} If the lock has been granted.
         */
        boolean tryLock(RowId rowId);
    }

    /**
     * Executes the closure with available into closure locker and gives guaranties of storage consistency after fail and restart.
     *
     * @param closure Closure to execute.
     * @param <V> Result type of the closure.
     * @return Result of the closure execution.
     * @throws StorageException If there is an error while running closure or updating the storage consistent index.
     */
    <V> V runConsistently(WriteClosure<V> closure) throws StorageException;

    /**
     * Flushes storage data to the disk immediately.
     */
    default CompletableFuture<Void> flush() {
        // Shortcut for the forced variant, so an implementation only has to provide
        // flush(boolean); passing false would only request a flush, and the future's timing would
        // then depend on the implementation.
        return flush(true);
    }

    /**
     * Flushes storage data to the disk asynchronously.
     *
     * @param triggerFlush If {@code true}, flushes immediately. Otherwise it will only be triggered (in whichever way the implementation
     *     decides).
     */
    CompletableFuture<Void> flush(boolean triggerFlush);

    /**
     * Returns last applied index saved in storage.
     *
     * <p>The returned value is monotonically non-strict increasing, with initial value being zero. Each change operation
     * that explicitly accepts a {@code commandIndex} must concede the following: {@code commandIndex} is greater than {@code
     * lastAppliedIndex()}.
     */
    long lastAppliedIndex();

    /**
     * Returns last applied term saved in storage.
     */
    long lastAppliedTerm();

    /**
     * Sets last applied index and term saved in storage.
     *
     * @param lastAppliedIndex Index to set.
     * @param lastAppliedTerm Term to set.
     * @throws StorageException If failed to write data to the storage.
     */
    void lastApplied(long lastAppliedIndex, long lastAppliedTerm) throws StorageException;

    /**
     * Returns a byte array representing a <b>committed</b> raft group configuration.
     */
    byte @Nullable [] committedGroupConfiguration();

    /**
     * Saves a byte array representing a <b>committed</b> raft group configuration.
     *
     * @param config Configuration to save.
     */
    void committedGroupConfiguration(byte[] config);

    /**
     * Reads a previously written or committed value from the storage, associated with the given row id.
     *
     * <p>For writes, reads the latest written value <b>without</b> checking the transaction id.
     *
     * @param rowId     Row id.
     * @param timestamp Returns the latest committed value <em>at or before</em> {@code timestamp}.
     * @return Read result.
     * @throws StorageException If failed to read data from the storage.
     */
    ReadResult read(RowId rowId, HybridTimestamp timestamp) throws StorageException;

    /**
     * Adds a multi-versioned write intent to the storage.
     *
     * @param rowId          Row id.
     * @param row            Value to write.
     * @param txId           Transaction id.
     * @param commitTblId    Commit table ID.
     * @param commitPartId   Commit partition ID.
     * @return Previous uncommitted row version associated with the row, or {@code null} if no such version exists.
     * @throws TxIdMismatchException If there is another pending update associated with different transaction id.
     * @throws StorageException      If failed to write data to the storage.
     */
    @Nullable BinaryRow addWrite(RowId rowId, @Nullable BinaryRow row, UUID txId, int commitTblId, int commitPartId)
            throws TxIdMismatchException, StorageException;

    /**
     * Aborts a previous write of a multi-version value. In case the storage already had an uncommitted value by the same transaction id,
     * returns it.
     *
     * @param rowId Row id.
     * @return Aborted row.
     * @throws StorageException If failed to write data to the storage.
     */
    @Nullable BinaryRow abortWrite(RowId rowId) throws StorageException;

    /**
     * Commits a previous write of a multi-version value.
     *
     * @param rowId     Row id.
     * @param timestamp Timestamp to associate with committed value.
     * @throws StorageException If failed to write data to the storage.
     */
    void commitWrite(RowId rowId, HybridTimestamp timestamp) throws StorageException;

    /**
     * Discards versions of the row.
     *
     * @param rowId     Row ID.
     * @throws StorageException If failed to update or the storage is already closed.
     */
    void discard(RowId rowId) throws StorageException;

    /**
     * Adds a committed version of the row.
     *
     * @param rowId Row ID.
     * @param row   Binary row.
     * @param timestamp Timestamp to associate with committed value.
     * @throws StorageException If failed to write data to the storage.
     */
    void addWriteCommitted(RowId rowId, @Nullable BinaryRow row, HybridTimestamp timestamp) throws StorageException;

    /**
     * Returns a cursor to scan the versions of the row.
     *
     * <p>If a row has at least one version, then the scan is guaranteed to return at least one item.
     *
     * @param rowId Row id.
     * @return Cursor.
     * @throws StorageException If failed to read data from the storage.
     */
    Cursor<ReadResult> scanVersions(RowId rowId) throws StorageException;

    /**
     * Creates a cursor over the timestamp-aware rows starting with the lowest row id.
     *
     * @param timestamp Timestamp of the read that is being served by the scan.
     * @return Cursor over timestamp-aware rows.
     * @throws StorageException If failed to read data from the storage.
     */
    PartitionTimestampCursor scan(HybridTimestamp timestamp) throws StorageException;

    /**
     * Creates a cursor over the timestamp-aware rows starting with the lowest row id.
     *
     * @param fromIncluded Starting timestamp to begin search with (inclusive).
     * @param toExcluded Upper limit for the search (exclusive).
     * @return Cursor over timestamp-aware rows.
     * @throws StorageException If failed to read data from the storage.
     */
    PartitionTimestampCursor scan(HybridTimestamp fromIncluded, HybridTimestamp toExcluded) throws StorageException;

    /**
     * Returns snapshot tombstones over a timestamp interval.
     *
     * @param from From timestamp (inclusive). If {@code null}, no lower limit.
     * @param to To timestamp (exclusive). If {@code null}, no upper limit.
     * @return Cursor over snapshot tombstones.
     * @throws StorageException If failed to read data from the storage.
     * @throws UnsupportedOperationException If preservation of snapshot tombstones is NOT supported, but at least one of {@code from}
     *      or {@code to} filters is not {@code null}.
     */
    Cursor<Tombstone> scanSnapshotTombstones(@Nullable HybridTimestamp from, @Nullable HybridTimestamp to) throws StorageException;

    /**
     * Returns {@code true} if this partition storage preserves snapshot tombstones.
     */
    boolean snapshotTombstonesPreservationSupported();

    /**
     * Removes snapshot tombstones from the storage, if they have write intents or if their timestamps are less than {@code safeTime}.
     */
    void clearSnapshotTombstones(HybridTimestamp safeTime);

    /**
     * Scans update log (used only for an append-only table) within the specified timestamp range and returns matching rows.
     *
     * <p>Returns rows in the same order as in the update log (that is ordered by the timestamp they were committed with (that is,
     * put into the log)).
     *
     * @param fromIncludingTimestamp Beginning of the range (including).
     * @param lastIncludedRowId Last row ID to include into the scan (that is, if a row has timestamp equal {@code fromIncludingTimestamp}
     *     but the row ID is greater than it, do not include it into the results).
     * @param toExcludingTimestamp End of the range (excluding).
     * @param limit Max amount of rows to return.
     * @param oldestKnownVersionEventTypes If the oldest known state corresponds to an update log entry, then include that entry's contents
     *     into the scan only if the type of the event is among the types specified here.
     * @return Rows.
     * @throws StorageException If failed to read data from the storage.
     */
    List<RowUpdateInfo<BinaryRow>> scanUpdateLog(
            HybridTimestamp fromIncludingTimestamp,
            RowId lastIncludedRowId,
            HybridTimestamp toExcludingTimestamp,
            int limit,
            EnumSet<TableRowEventType> oldestKnownVersionEventTypes
    ) throws StorageException;

    /**
     * Trims the update log (used only for an append-only table) up to the given timestamp.
     *
     * @param toExcludingTimestamp Exclusive timestamp up to which to trim.
     * @param count Max amount of update log info rows to remove.
     */
    void trimUpdateLog(HybridTimestamp toExcludingTimestamp, int count);

    /**
     * Returns the closest row id that is strictly greater than the given one or {@code null} if given row id is the latest one.
     *
     * @param lowerBound Lower bound.
     * @return Row id.
     * @throws StorageException If failed to read data from the storage.
     */
    @Nullable RowId closestRowId(RowId lowerBound) throws StorageException;

    /**
     * Returns the size of the storage (in bytes). May differ from the actual occupied disk space.
     */
    long estimatedSize();

    /**
     * Peeks into the GC-queue and returns the oldest entry or {@code null} if there's none.
     *
     * @param lowWatermark Low watermark.
     */
    @Nullable GcEntry peek(HybridTimestamp lowWatermark);

    /**
     * Polls the oldest entry from GC's queue. Returns {@code null} is there's none of such.
     *
     * @param gcEntry Expected entry to vacuum. Fail if it's not the current element of the GC queue.
     * @return Row that was removed from the storage, or {@code null} if there was nothing to vacuum.
     */
    @Nullable BinaryRow vacuum(GcEntry gcEntry);

    /**
     * Updates primary replica info.
     *
     * @param leaseStartTime Lease's start time.
     * @param newPrimaryReplicaNodeId Primary replica node id.
     * @param newPrimaryReplicaNodeName Primary replica node name.
     */
    void updateLease(long leaseStartTime, UUID newPrimaryReplicaNodeId, String newPrimaryReplicaNodeName);

    /** Result equals to {@link #REBALANCE_IN_PROGRESS} means the rebalance is pending, and there's no leaseholder. */
    long leaseStartTime();

    /** Returns the primary replica node id or {@code null} if the partition has no leaseholder at this moment. */
    @Nullable UUID primaryReplicaNodeId();

    /** Returns the primary replica node name or {@code null} if the partition has no leaseholder at this moment. */
    @Nullable String primaryReplicaNodeName();

    /**
     * Declared without a throws clause, so callers holding this interface can close a storage
     * without handling a checked exception.
     */
    @Override
    void close();
}
