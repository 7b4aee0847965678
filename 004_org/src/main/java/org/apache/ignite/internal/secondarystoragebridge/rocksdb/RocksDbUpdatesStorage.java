/*
 * Stores in RocksDB, for one table partition, the updates kept for a secondary storage: the row
 * values each transaction writes, markers for ongoing and committed transactions, and metadata
 * such as the last applied index and term, the group configuration and the lease. Every key starts
 * with a 6-byte big-endian prefix of table id and partition id, so each partition holds its own
 * ordered range in column families that are shared with other partitions. The constructor rebuilds
 * two in-memory sorted sets from disk: begin timestamps of ongoing transactions and commit
 * timestamps of committed ones. Each write method also updates the matching set under mux, so the
 * cheap query methods answer from memory. Committed data is read back through cursors and removed
 * by the dropTransactionData methods in single write batches.
 */
package org.apache.ignite.internal.secondarystoragebridge.rocksdb;

import static org.apache.ignite.internal.hlc.HybridTimestamp.hybridTimestamp;
import static org.apache.ignite.internal.lang.IgniteStringFormatter.format;
import static org.apache.ignite.internal.util.ByteUtils.bytesToInt;
import static org.apache.ignite.internal.util.ByteUtils.bytesToLong;
import static org.apache.ignite.internal.util.ByteUtils.bytesToUuid;
import static org.apache.ignite.internal.util.ByteUtils.intToBytes;
import static org.apache.ignite.internal.util.ByteUtils.longToBytes;
import static org.apache.ignite.internal.util.ByteUtils.putLongToBytes;
import static org.apache.ignite.internal.util.ByteUtils.stringToBytes;
import static org.apache.ignite.internal.util.ByteUtils.uuidToBytes;
import static org.rocksdb.ReadTier.PERSISTED_TIER;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.NavigableSet;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.rocksdb.ColumnFamily;
import org.apache.ignite.internal.rocksdb.RocksIteratorAdapter;
import org.apache.ignite.internal.rocksdb.RocksUtils;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowImpl;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.secondarystoragebridge.SecondaryStorageBridgeException;
import org.apache.ignite.internal.secondarystoragebridge.SecondaryStorageErrorGroup;
import org.apache.ignite.internal.secondarystoragebridge.TransactionInfo;
import org.apache.ignite.internal.secondarystoragebridge.UpdatesStorage;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.storage.StorageException;
import org.apache.ignite.internal.tx.TransactionIds;
import org.apache.ignite.internal.util.ArrayUtils;
import org.apache.ignite.internal.util.Cursor;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;
import org.rocksdb.ReadOptions;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.RocksIterator;
import org.rocksdb.Slice;
import org.rocksdb.WriteBatch;
import org.rocksdb.WriteOptions;

/**
 * One instance serves one table id and partition id; instances share the bridge's column families
 * and differ only by key prefix.
 */
public class RocksDbUpdatesStorage implements UpdatesStorage, AutoCloseable {
    /**
     * Number of commits after a given timestamp at which isCommitedStorageLimitReached reports
     * true; a tail of exactly 10 commits already counts as reached.
     */
    public static final int TX_COUNT_THRESHOLD = 10;

    static {
        // The native library must be loaded before any RocksDB object is built, including the
        // WriteOptions created in each instance's field initializer.
        RocksDB.loadLibrary();
    }

    /**
     * Byte order of numbers when they are translated to/from byte arrays. Big-endian is used to preserve lexicographical order.
     */
    private static final ByteOrder ORDER = ByteOrder.BIG_ENDIAN;

    /** Table partition id prefix size in bytes. */
    private static final int TABLE_PARTITION_ID_PREFIX_SIZE = Integer.BYTES + Short.BYTES;

    /**
     * Size of the key used to store transaction row data in the {@link #dataCf} column family.
     *
     * <p>Total key size: table partition id prefix size + tx id size + row id size (uuid high bits, uuid low bits).
     */
    private static final int DATA_KEY_SIZE = TABLE_PARTITION_ID_PREFIX_SIZE + 2 * Long.BYTES + 2 * Long.BYTES;

    /**
     * Size of the transaction row data key prefix, without row id.
     * Used when we scan for specific transaction data as a range.
     */
    static final int DATA_KEY_PREFIX_SIZE = TABLE_PARTITION_ID_PREFIX_SIZE + 2 * Long.BYTES;

    /** Size of the transaction state key in the {@link #committedTransactionsCf} column family. */
    private static final int COMMITTED_TRANSACTIONS_KEY_SIZE = TABLE_PARTITION_ID_PREFIX_SIZE + Long.BYTES;

    /** Transaction state key size without a timestamp. */
    static final int COMMITTED_TRANSACTIONS_KEY_PREFIX_SIZE = TABLE_PARTITION_ID_PREFIX_SIZE;

    /** Size of the buffer for keys in the {@link #ongoingTransactionsCf} column family. */
    private static final int ONGOING_TRANSACTIONS_KEY_SIZE = TABLE_PARTITION_ID_PREFIX_SIZE + 2 * Long.BYTES;

    /** Transaction state key size without a timestamp. */
    static final int ONGOING_TRANSACTIONS_KEY_PREFIX_SIZE = TABLE_PARTITION_ID_PREFIX_SIZE;

    /** Prefix size for keys in the {@link #metaCf} column family. */
    static final int META_KEY_PREFIX_SIZE = TABLE_PARTITION_ID_PREFIX_SIZE;

    /** Size of the applied index and term key in the {@link #metaCf} column family. */
    private static final int META_KEY_SIZE = META_KEY_PREFIX_SIZE;

    /** Suffix for configuration key. */
    private static final byte CONFIGURATION_KEY_SUFFIX = 1;

    /** Suffix for lease key. */
    private static final byte LEASE_KEY_SUFFIX = 3;

    /** UUID length in bytes. */
    private static final int UUID_LENGTH_IN_BYTES = 2 * Long.BYTES;

    /** Per-thread byte buffer for writing {@link #dataCf} keys. */
    private static final ThreadLocal<ByteBuffer> TX_DATA_KEY_BUFFER = ThreadLocal
            .withInitial(() -> ByteBuffer.allocate(DATA_KEY_SIZE).order(ORDER));

    /** Per-thread byte buffer for writing {@link #dataCf} key prefixes for scans. */
    private static final ThreadLocal<ByteBuffer> TX_DATA_PREFIX_BUFFER = ThreadLocal
            .withInitial(() -> ByteBuffer.allocate(DATA_KEY_PREFIX_SIZE).order(ORDER));

    /** Per-thread byte buffer for writing {@link #ongoingTransactionsCf} keys, as well as prefixes for scans from. */
    private static final ThreadLocal<ByteBuffer> ONGOING_TX_KEY_BUFFER = ThreadLocal
            .withInitial(() -> ByteBuffer.allocate(ONGOING_TRANSACTIONS_KEY_SIZE).order(ORDER));

    /** Per-thread byte buffer for writing {@link #committedTransactionsCf} keys, as well as prefixes for scans from. */
    private static final ThreadLocal<ByteBuffer> COMMITED_TX_KEY_BUFFER = ThreadLocal
            .withInitial(() -> ByteBuffer.allocate(COMMITTED_TRANSACTIONS_KEY_SIZE).order(ORDER));

    /**
     * Holds, per partition, the applied index and term under the bare 6-byte prefix, the
     * configuration under the prefix plus suffix 1, and the lease under the prefix plus suffix 3.
     */
    private final ColumnFamily metaCf;

    /**
     * Maps table id, partition id, transaction id and row id (a 38-byte key) to the serialized
     * row: a 2-byte schema version followed by the tuple bytes.
     */
    private final ColumnFamily dataCf;

    /**
     * Maps table id, partition id and commit timestamp (a 14-byte key) to the 16-byte transaction
     * id; the key holds no txId, so a second commit with the same timestamp in this partition
     * replaces the first entry.
     */
    private final ColumnFamily committedTransactionsCf;

    /**
     * One key per transaction begin timestamp with an empty value; its presence alone marks a
     * transaction that has written here and has not yet committed or aborted.
     */
    private final ColumnFamily ongoingTransactionsCf;

    private final RocksDbSecondaryStorageBridge storageBridge;

    /**
     * The write-ahead log is disabled for every write here, so data reaches disk only when
     * memtables are flushed, which is what the persisted-tier reads of the lease and applied index
     * observe.
     */
    private final WriteOptions writeOpts = new WriteOptions().setDisableWAL(true);

    private final int tableId;

    /**
     * Kept as a short because keys hold a 2-byte partition id; the constructor cast truncates
     * larger ints, e.g. 40000 becomes -25536, which trips the non-negative assertion in
     * compositeKeyToBytes.
     */
    private final short partitionId;

    /**
     * The bare 6-byte prefix; configurationKey and leaseKey are this prefix plus one suffix byte,
     * so all three sort next to each other in metaCf.
     */
    private final byte[] appliedIndexTermKey;
    private final byte[] configurationKey;
    private final byte[] leaseKey;

    /**
     * Volatile so the getters read the latest values without taking mux; they stay 0 until an
     * index and term are first stored.
     */
    private volatile long lastAppliedIndex;
    private volatile long lastAppliedTerm;
    /**
     * Set to HybridTimestamp.MIN_VALUE when no lease has been stored yet.
     */
    private volatile long leaseStartTime;

    @Nullable
    private volatile UUID primaryReplicaNodeId;
    @Nullable
    private volatile String primaryReplicaNodeName;

    /**
     * Applied index as seen in the persisted tier; after construction it only changes when
     * refreshPersistedIndex runs, so it can lag lastAppliedIndex.
     */
    private volatile long persistedIndex;
    /**
     * Guards both timestamp sets below, since TreeSet is not thread-safe.
     */
    private final Object mux = new Object();
    /**
     * Begin timestamps of transactions that have an ongoing marker, sorted so that
     * hasOngoingTransactions can use headSet.
     */
    private final NavigableSet<HybridTimestamp> ongoingTransactions = new TreeSet<>();
    /**
     * Commit timestamps of committed transactions whose marker has not yet been dropped.
     */
    private final NavigableSet<HybridTimestamp> commitedTransactions = new TreeSet<>();

    /**
     * The prefix-based keys are built before the init calls because every read in them uses those
     * keys; a failed read of the applied index or the lease surfaces from here as
     * SecondaryStorageBridgeException.
     */
    public RocksDbUpdatesStorage(
            RocksDbSecondaryStorageBridge storageBridge,
            int tableId,
            int partitionId
    ) {
        this.storageBridge = storageBridge;
        metaCf = storageBridge.metaColumnFamily();
        dataCf = storageBridge.dataColumnFamily();
        committedTransactionsCf = storageBridge.committedTransactionsColumnFamily();
        ongoingTransactionsCf = storageBridge.ongoingTransactionsColumnFamily();

        this.tableId = tableId;
        this.partitionId = (short) partitionId;

        appliedIndexTermKey = compositeKeyToBytes(tableId, (short) partitionId);
        // Copies of the 6-byte prefix lengthened by one byte: 7-byte keys ending in 1 for the
        // configuration and in 3 for the lease.
        configurationKey = Arrays.copyOf(appliedIndexTermKey, appliedIndexTermKey.length + 1);
        configurationKey[appliedIndexTermKey.length] = CONFIGURATION_KEY_SUFFIX;
        leaseKey = Arrays.copyOf(appliedIndexTermKey, appliedIndexTermKey.length + 1);
        leaseKey[appliedIndexTermKey.length] = LEASE_KEY_SUFFIX;

        initLastApplied();
        initLeaseStartTime();
        initOngoingTransactions();
        initCommitedTransactions();
    }

    /**
     * The stored value is 16 bytes, with the index at offset 0 and the term at offset 8; with
     * nothing stored, all fields keep 0. persistedIndex starts equal to the applied index because
     * the read used the persisted tier.
     */
    private void initLastApplied() {
        byte[] indexAndTerm = readLastApplied();

        if (indexAndTerm == null) {
            return;
        }

        lastAppliedIndex = bytesToLong(indexAndTerm, 0);
        lastAppliedTerm = bytesToLong(indexAndTerm, Long.BYTES);

        persistedIndex = lastAppliedIndex;
    }

    /**
     * Decodes the layout saveLease writes: start time at offset 0, node id at 8, name length at 24
     * and the UTF-8 name from 28; e.g. the name "abc" gives 8+16+4+3 = 31 bytes. Without a stored
     * lease, the node id and name stay null.
     */
    private void initLeaseStartTime() {
        byte[] leaseBytes = readLease();

        if (leaseBytes == null) {
            leaseStartTime = HybridTimestamp.MIN_VALUE.longValue();
        } else {
            leaseStartTime = bytesToLong(leaseBytes);
            primaryReplicaNodeId = bytesToUuid(leaseBytes, Long.BYTES);

            int primaryReplicaNodeNameLength = bytesToInt(leaseBytes, 24);
            primaryReplicaNodeName = new String(leaseBytes, 28, primaryReplicaNodeNameLength, StandardCharsets.UTF_8);
        }
    }

    /**
     * Scans every ongoing marker of this partition into the set; try-with-resources releases the
     * cursor's iterator and options.
     */
    private void initOngoingTransactions() {
        try (var cursor = createOngoingTransactionCursor()) {
            cursor.forEach(ongoingTransactions::add);
        }
    }

    private void initCommitedTransactions() {
        try (var cursor = getCommittedTransactionIds(HybridTimestamp.MAX_VALUE)) {
            // Only the commit timestamp of each entry is kept in memory; txIds stay on disk.
            cursor.forEach(item -> commitedTransactions.add(item.commitTimestamp));
        }
    }

    /**
     * Stores the row under its transaction and row key, then marks the transaction as ongoing
     * under its begin timestamp. The two puts are separate writes, not one batch. Writing the same
     * row id again in the same transaction overwrites its value, and repeated marker puts change
     * nothing because the value is empty.
     */
    @Override
    public void onNewWrite(
            UUID txId,
            RowId rowId,
            BinaryRow row
    ) {
        assert row != null : "Binary row must contain primary key columns for a key removal or columns values which must be applied to the "
                + "row.";

        byte[] txDataKey = txDataKey(
                txId,
                rowId
        );

        // serializeRow allocates exactly the size it needs, so the whole backing array is the
        // value.
        byte[] value = serializeRow(row).array();

        // The begin timestamp is derived from the transaction id itself and is the key of the
        // ongoing marker.
        HybridTimestamp beginTimestamp = TransactionIds.beginTimestamp(txId);

        byte[] txKey = ongoingTxKey(beginTimestamp);

        try {
            dataCf.put(writeOpts, txDataKey, value);
            ongoingTransactionsCf.put(writeOpts, txKey, ArrayUtils.BYTE_EMPTY_ARRAY);

            // The set changes only after both puts succeed; if either fails, it is left untouched.
            synchronized (mux) {
                ongoingTransactions.add(beginTimestamp);
            }
        } catch (RocksDBException e) {
            String msg = String.format("Failed to add new write: tableId=%d, partId=%d, txId=%s, rowId=%s",
                    tableId, partitionId, txId, rowId);

            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.WRITE_ERR, msg, e);
        }
    }

    /**
     * Writes a 2-byte big-endian schema version followed by the tuple bytes; e.g. a 10-byte tuple
     * gives a 12-byte buffer. The cast keeps only the low 16 bits of the version.
     */
    private static ByteBuffer serializeRow(BinaryRow row) {
        return ByteBuffer.allocate(row.tupleSliceLength() + 2)
                .order(ORDER)
                .putShort((short) row.schemaVersion())
                .put(row.tupleSlice());
    }

    /**
     * Reverses serializeRow: reads the schema version, then wraps the rest of the buffer, without
     * copying, in the tuple's own byte order.
     */
    private static BinaryRow deserializeRow(ByteBuffer buffer) {
        assert buffer.order() == ORDER;

        return new BinaryRowImpl(buffer.getShort(), buffer.slice().order(BinaryTuple.ORDER));
    }

    /**
     * Removes every row of the transaction with one range delete over its 22-byte prefix, then
     * forgets the ongoing marker in memory and on disk; committed markers are not touched.
     */
    @Override
    public void onTransactionAborted(
            UUID txId
    ) {
        try {
            byte[] txDataRangeStartKey = txDataRangeStartKey(txId);
            // deleteRange excludes its end key, so the end is the incremented prefix rather than
            // the prefix itself.
            byte[] txDataRangeEndKey = RocksUtils.incrementPrefix(txDataRangeStartKey);

            HybridTimestamp beginTimestamp = TransactionIds.beginTimestamp(txId);
            byte[] ongoingTxKey = ongoingTxKey(beginTimestamp);

            dataCf.db().deleteRange(dataCf.handle(), writeOpts, txDataRangeStartKey, txDataRangeEndKey);

            synchronized (mux) {
                ongoingTransactions.remove(beginTimestamp);
            }
            ongoingTransactionsCf.db().delete(ongoingTransactionsCf.handle(), writeOpts, ongoingTxKey);
        } catch (RocksDBException e) {
            String msg = String.format("Failed to handle transaction abortion: tableId=%d, partId=%d, txId=%s", tableId, partitionId, txId);
            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.WRITE_ERR, msg, e);
        }
    }

    /**
     * Method will delete data range for particular transaction but will not delete marker for committed transactions.
     *
     * @param writeBatch to store comand in.
     * @param txId Transaction id.
     */
    private void deleteTransactionData(
            WriteBatch writeBatch,
            UUID txId
    ) throws RocksDBException {
        // The delete is only queued in the batch; nothing is removed until the caller writes the
        // batch.
        byte[] txDataRangeStartKey = txDataRangeStartKey(txId);
        byte[] txDataRangeEndKey = RocksUtils.incrementPrefix(txDataRangeStartKey);
        dataCf.deleteRange(writeBatch, txDataRangeStartKey, txDataRangeEndKey);
    }

    /**
     * Method will delete data range for particular transaction upto specified rowId but will not delete marker for committed transactions.
     *
     * @param writeBatch to store comand in.
     * @param txId Transaction id.
     * @param rowId Row Id.
     * @return Boolean value indicating full transaction purge for specified txId.
     */
    private boolean deleteTransactionData(
            WriteBatch writeBatch,
            UUID txId,
            RowId rowId
    ) throws RocksDBException {
        byte[] txDataRangeStartKey = txDataRangeStartKey(txId);
        byte[] txDataRangeEndKey = RocksUtils.incrementPrefix(txDataRangeStartKey);
        // The exclusive end lies just past rowId's own key, so the row of rowId itself is deleted
        // too.
        byte[] txDataRangeEndKeyForRowId = RocksUtils.incrementPrefix(txDataKey(txId, rowId));
        boolean completeTransactionPurge;
        // Looks for rows strictly after rowId in this transaction; if there are none, this call
        // purges the whole transaction.
        try (TransactionDataCursor cursor = createTransactionDataCursor(txDataRangeEndKeyForRowId, txDataRangeEndKey)) {
            completeTransactionPurge = !cursor.hasNext();
        }
        // Only queued in the batch; the cursor above read the current database, not the pending
        // batch.
        dataCf.deleteRange(writeBatch, txDataRangeStartKey, txDataRangeEndKeyForRowId);
        return completeTransactionPurge;
    }

    @Override
    public void onTransactionCommitted(UUID txId, HybridTimestamp commitTimestamp) {
        // Keyed by commit timestamp with the txId as value, so cursors list commits in timestamp
        // order.
        byte[] key = committedTxKey(commitTimestamp);
        byte[] value = uuidToBytes(txId);
        try {
            committedTransactionsCf.put(writeOpts, key, value);
            // The transaction moves from the ongoing set to the committed set under one lock, so
            // no other holder of mux sees only half of the move.
            synchronized (mux) {
                ongoingTransactions.remove(TransactionIds.beginTimestamp(txId));
                commitedTransactions.add(commitTimestamp);
            }

            HybridTimestamp hybridTimestamp = TransactionIds.beginTimestamp(txId);
            byte[] ongoingTxKey = ongoingTxKey(hybridTimestamp);
            // The on-disk ongoing marker is removed only after the committed marker is written;
            // row data stays until dropTransactionData.
            ongoingTransactionsCf.db().delete(ongoingTransactionsCf.handle(), writeOpts, ongoingTxKey);
        } catch (RocksDBException e) {
            String msg = String.format("Failed to handle transaction commit: tableId=%d, partId=%d, txId=%s, commitTs=%s",
                    tableId, partitionId, txId, commitTimestamp);
            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.WRITE_ERR, msg, e);
        }
    }

    @Override
    public void dropTransactionData(HybridTimestamp upperBoundTimestamp, RowId upperBoundRowId) {
        // All deletions go into one batch written at the end, so the whole drop is applied
        // together or not at all.
        try (WriteBatch batch = new WriteBatch()) {
            boolean completeTransactionPurge = false;
            Set<HybridTimestamp> deletedTransactions = new HashSet<>();
            try (Cursor<TransactionInfo> txIds = getCommittedTransactionIds(upperBoundTimestamp)) {
                while (txIds.hasNext()) {
                    TransactionInfo txInfo = txIds.next();
                    UUID txId = txInfo.txId;
                    HybridTimestamp timestamp = txInfo.commitTimestamp;
                    // The commit at exactly the bound is dropped only up to and including
                    // upperBoundRowId; earlier commits are dropped whole.
                    if (timestamp.equals(upperBoundTimestamp)) {
                        // Commit timestamps are unique keys per partition, so at most one entry
                        // matches here, and its result decides below whether the bound's own
                        // marker is removed.
                        completeTransactionPurge = deleteTransactionData(batch, txId, upperBoundRowId);
                        if (completeTransactionPurge) {
                            deletedTransactions.add(timestamp);
                        }
                    } else {
                        deleteTransactionData(batch, txId);
                        deletedTransactions.add(timestamp);
                    }
                }
            }

            // Markers are removed from the partition's first key up to the bound, and the bound's
            // own marker is kept unless its transaction was fully purged; e.g. with commits at 5
            // and 8, bound 8 and rows left after upperBoundRowId, marker 5 goes and marker 8
            // stays.
            byte[] startKey = committedTxStartKey();
            byte[] endKey = completeTransactionPurge
                    ? RocksUtils.incrementPrefix(committedTxKey(upperBoundTimestamp))
                    : committedTxKey(upperBoundTimestamp);

            committedTransactionsCf.deleteRange(batch, startKey, endKey);
            // The batch holds deletes for both dataCf and committedTransactionsCf; writing it
            // through the database applies them together.
            dataCf.db().write(writeOpts, batch);
            // The in-memory set changes only after the batch is written.
            synchronized (mux) {
                commitedTransactions.removeAll(deletedTransactions);
            }
        } catch (Exception e) {
            String msg = String.format(
                    "Failed to drop transaction data: tableId=%d, partId=%d, ts=%s",
                    tableId, partitionId, upperBoundTimestamp);

            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.WRITE_ERR, msg, e);
        }
    }

    @Override
    public void dropTransactionData(Collection<TransactionInfo> ids) {
        try (WriteBatch batch = new WriteBatch()) {
            // Each transaction's rows and its committed marker are deleted in the same batch; an
            // id with no data or marker only adds deletes that remove nothing.
            for (TransactionInfo txInfo : ids) {
                UUID txId = txInfo.txId;
                deleteTransactionData(batch, txId);
                committedTransactionsCf.delete(batch, committedTxKey(txInfo.commitTimestamp));
            }
            dataCf.db().write(writeOpts, batch);
            // With an empty collection the batch is empty and nothing changes.
            synchronized (mux) {
                ids.forEach(txInfo -> commitedTransactions.remove(txInfo.commitTimestamp));
            }
        } catch (Exception e) {
            String msg = String.format(
                    "Failed to drop transaction data: tableId=%d, partId=%d, ts=%s",
                    tableId, partitionId, committedTransactionsCf);

            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.WRITE_ERR, msg, e);
        }
    }

    @Override
    public long lastAppliedIndex() {
        return lastAppliedIndex;
    }

    @Override
    public long lastAppliedTerm() {
        return lastAppliedTerm;
    }

    @Override
    public void lastApplied(long lastAppliedIndex, long lastAppliedTerm) {
        try {
            // 16 bytes, index in bytes 0 to 7 and term in bytes 8 to 15, the layout
            // initLastApplied decodes.
            byte[] indexAndTerm = new byte[Long.BYTES * 2];
            putLongToBytes(lastAppliedIndex, indexAndTerm, 0);
            putLongToBytes(lastAppliedTerm, indexAndTerm, Long.BYTES);

            metaCf.put(writeOpts, appliedIndexTermKey, indexAndTerm);

            // The fields change only after the put succeeds.
            this.lastAppliedIndex = lastAppliedIndex;
            this.lastAppliedTerm = lastAppliedTerm;
        } catch (RocksDBException e) {
            String msg = String.format("Failed to set last applied index: tableId=%d, partId=%d, idx=%d",
                    tableId, partitionId, lastAppliedIndex);

            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.WRITE_ERR, msg, e);
        }
    }

    @Override
    public void updateConfiguration(long lastAppliedIndex, long lastAppliedTerm, byte[] configuration) {
        Objects.requireNonNull(configuration, "configuration");

        // Index, term and configuration go in one batch, so they reach the store together or not
        // at all.
        try (WriteBatch writeBatch = new WriteBatch()) {
            byte[] indexAndTerm = new byte[Long.BYTES * 2];
            putLongToBytes(lastAppliedIndex, indexAndTerm, 0);
            putLongToBytes(lastAppliedTerm, indexAndTerm, Long.BYTES);

            metaCf.put(writeBatch, appliedIndexTermKey, indexAndTerm);
            metaCf.put(writeBatch, configurationKey, configuration);

            metaCf.db().write(writeOpts, writeBatch);

            this.lastAppliedIndex = lastAppliedIndex;
            this.lastAppliedTerm = lastAppliedTerm;
        } catch (RocksDBException e) {
            String msg = String.format("Failed to set last applied index: tableId=%d, partId=%d, idx=%d",
                    tableId, partitionId, lastAppliedIndex);

            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.WRITE_ERR, msg, e);
        }
    }

    /**
     * Rereads the applied index from the persisted tier only, so writes still held in memtables
     * are not counted; with nothing persisted, the result is 0.
     */
    void refreshPersistedIndex() throws SecondaryStorageBridgeException {
        persistedIndex = readLastAppliedIndex();
    }

    private long readLastAppliedIndex() {
        byte[] lastApplied = readLastApplied();

        return lastApplied == null ? 0 : bytesToLong(lastApplied, 0);
    }

    @Override
    public long persistedIndex() {
        return persistedIndex;
    }

    /**
     * Null when no configuration has been stored for this partition.
     */
    @Override
    public byte @Nullable [] configuration() {
        try {
            return metaCf.get(configurationKey);
        } catch (RocksDBException e) {
            String msg = String.format(
                    "Failed to read configuration from table %d and partition %d",
                    tableId, partitionId
            );
            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.READ_ERR, msg, e);
        }
    }

    @Override
    public Cursor<TransactionInfo> getCommittedTransactionIds(HybridTimestamp lowerBound, HybridTimestamp upperBound) {
        // Both bounds are inclusive; see createCommittedTransactionsCursor.
        return createCommittedTransactionsCursor(lowerBound, upperBound);
    }

    @Override
    public Cursor<BinaryRowAndRowId> getTransactionData(UUID txId, @Nullable RowId rowId) {
        // A null rowId yields every row of the transaction; otherwise only the rows after rowId
        // are returned.
        return createTransactionDataCursor(txId, rowId);
    }

    @Override
    public CompletableFuture<Void> flush() {
        return storageBridge.flush();
    }

    /**
     * A repeated start time is ignored without comparing node id or name; otherwise the start time
     * must grow, which only an assertion checks.
     */
    @Override
    public void updateLease(long leaseStartTime, UUID primaryReplicaNodeId, String primaryReplicaNodeName) {
        if (leaseStartTime == this.leaseStartTime) {
            return;
        }

        assert leaseStartTime > this.leaseStartTime : format(
                "Updated lease start time should be greater than current [current={}, updated={}]",
                this.leaseStartTime,
                leaseStartTime);

        saveLease(leaseStartTime, primaryReplicaNodeId, primaryReplicaNodeName);

        this.leaseStartTime = leaseStartTime;
    }

    /**
     * Layout: 8-byte start time, 16-byte node id, 4-byte name length, then the name bytes,
     * matching initLeaseStartTime. Failures are wrapped in StorageException, unlike the other
     * writes in this class.
     */
    private void saveLease(long leaseStartTime, UUID primaryReplicaNodeId, String primaryReplicaNodeName) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            outputStream.write(longToBytes(leaseStartTime));

            byte[] primaryReplicaNodeIdBytes = uuidToBytes(primaryReplicaNodeId);
            outputStream.write(primaryReplicaNodeIdBytes);

            byte[] primaryReplicaNodeNameBytes = stringToBytes(primaryReplicaNodeName);

            outputStream.write(intToBytes(primaryReplicaNodeNameBytes.length));
            outputStream.write(primaryReplicaNodeNameBytes);

            metaCf.put(writeOpts, leaseKey, outputStream.toByteArray());

            this.leaseStartTime = leaseStartTime;
            this.primaryReplicaNodeId = primaryReplicaNodeId;
            this.primaryReplicaNodeName = primaryReplicaNodeName;
        } catch (IOException | RocksDBException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public long leaseStartTime() {
        return leaseStartTime;
    }

    @Override
    public @Nullable UUID primaryReplicaNodeId() {
        return primaryReplicaNodeId;
    }

    @Override
    public @Nullable String primaryReplicaNodeName() {
        return primaryReplicaNodeName;
    }

    @Override
    public boolean hasOngoingTransactions(HybridTimestamp upperBound) {
        synchronized (mux) {
            // True if some ongoing transaction began strictly before upperBound; e.g. with begins
            // at 3 and 7, bound 7 gives true because of 3, while bound 3 gives false.
            return !ongoingTransactions.headSet(upperBound, false).isEmpty();
        }
    }

    @Override
    public boolean isCommitedStorageEmpty(HybridTimestamp lowerBound) {
        synchronized (mux) {
            // True if no commit is strictly after lowerBound; a commit exactly at lowerBound is
            // ignored.
            return commitedTransactions.tailSet(lowerBound, false).isEmpty();
        }
    }

    @Override
    public boolean isCommitedStorageLimitReached(HybridTimestamp lowerBound) {
        synchronized (mux) {
            // Counts only commits strictly after lowerBound; e.g. 10 such commits give true.
            return commitedTransactions.tailSet(lowerBound, false).size() >= TX_COUNT_THRESHOLD;
        }
    }

    private CommittedTransactionsCursor createCommittedTransactionsCursor(
            HybridTimestamp low,
            HybridTimestamp high
    ) {
        // The start key is built from the low timestamp and the end from the incremented high key,
        // so both bounds are inclusive. A null end key leaves the upper bound unset.
        byte[] endKey = RocksUtils.incrementPrefix(committedTxKey(high));
        byte[] startKey = committedTxKey(low);
        Slice upperBoundSlice = endKey != null ? new Slice(endKey) : null;
        // With total order seek off and prefixSameAsStart on, iteration stays within the start
        // key's prefix as the column family's prefix extractor defines it.
        ReadOptions rocksOptions = new ReadOptions()
                .setTotalOrderSeek(false)
                .setPrefixSameAsStart(true)
                .setIterateUpperBound(upperBoundSlice);
        RocksIterator it = committedTransactionsCf.newIterator(rocksOptions);
        it.seek(startKey);
        // The cursor takes over the options and slice and closes them.
        return new CommittedTransactionsCursor(it, rocksOptions, upperBoundSlice);
    }

    private TransactionDataCursor createTransactionDataCursor(
            UUID txId,
            @Nullable RowId rowId
    ) {
        byte[] startKey;
        byte[] endKey;

        // Without a rowId the scan covers the whole transaction; with one it starts just past
        // rowId's key, so rowId itself is excluded. Both forms end past the transaction's 22-byte
        // prefix.
        if (rowId == null) {
            startKey = txDataRangeStartKey(txId);
            endKey = RocksUtils.incrementPrefix(startKey);
        } else {
            startKey = RocksUtils.incrementPrefix(txDataKey(txId, rowId));
            endKey = RocksUtils.incrementPrefix(txDataRangeStartKey(txId));
        }

        return createTransactionDataCursor(startKey, endKey);
    }

    private TransactionDataCursor createTransactionDataCursor(byte[] startKey, byte[] endKey) {
        Slice upperBoundSlice = new Slice(endKey);
        // Total order seek ignores any prefix extractor, so the explicit upper bound alone ends
        // the scan.
        ReadOptions iteratorOpts = new ReadOptions().setTotalOrderSeek(true).setIterateUpperBound(upperBoundSlice);
        RocksIterator it = dataCf.newIterator(iteratorOpts);

        it.seek(startKey);

        return new TransactionDataCursor(it, iteratorOpts, upperBoundSlice);
    }

    OngoingTransactionCursor createOngoingTransactionCursor() {
        // Seeks to timestamp 0 within this partition's prefix and, with no upper bound set, relies
        // on prefixSameAsStart and the column family's prefix extractor to stop at the end of the
        // partition.
        byte[] startTxKey = ongoingTxStartKey();
        ReadOptions iteratorOpts = new ReadOptions()
                .setPrefixSameAsStart(true);
        RocksIterator it = ongoingTransactionsCf.newIterator(iteratorOpts);
        it.seek(startTxKey);
        return new OngoingTransactionCursor(it, iteratorOpts);
    }

    @Override
    public void close() throws Exception {
        // Releases only the write options; the column families come from the bridge.
        writeOpts.close();
    }

    /**
     * Rocks cursor wrapper for transactions.
     */
    private static class CommittedTransactionsCursor extends RocksIteratorAdapter<TransactionInfo> {
        /**
         * Kept so they are closed together with the iterator.
         */
        private final ReadOptions iteratorOpts;

        private final Slice upperBoundSlice;

        private CommittedTransactionsCursor(RocksIterator committedTransactionsIterator, ReadOptions iteratorOpts,
                                            @Nullable Slice upperBoundSlice) {
            super(committedTransactionsIterator);

            this.iteratorOpts = iteratorOpts;
            this.upperBoundSlice = upperBoundSlice;
        }

        @Override
        public void close() {
            // Closes the iterator first, then the options and bound slice it was created with.
            super.close();

            RocksUtils.closeAll(iteratorOpts, upperBoundSlice);
        }

        @Override
        protected TransactionInfo decodeEntry(byte[] key, byte[] value) {
            assert value.length == UUID_LENGTH_IN_BYTES :
                    "Expected UUID (" + UUID_LENGTH_IN_BYTES + " byte), was " + value.length;
            // Key bytes 6 to 13 hold the commit timestamp; the value is the 16-byte transaction
            // id.
            long time = bytesToLong(key, TABLE_PARTITION_ID_PREFIX_SIZE);
            HybridTimestamp commitTimestamp = hybridTimestamp(time);
            UUID txId = bytesToUuid(value);

            return new TransactionInfo(txId, commitTimestamp);
        }
    }

    /**
     * Rocks cursor wrapper for the transaction data.
     */
    private static class TransactionDataCursor extends RocksIteratorAdapter<BinaryRowAndRowId> {
        private final ReadOptions iteratorOpts;

        private final Slice upperBoundSlice;

        private TransactionDataCursor(RocksIterator it, ReadOptions iteratorOpts, Slice upperBoundSlice) {
            super(it);

            this.iteratorOpts = iteratorOpts;
            this.upperBoundSlice = upperBoundSlice;
        }

        @Override
        public void close() {
            super.close();

            RocksUtils.closeAll(iteratorOpts, upperBoundSlice);
        }

        @Override
        protected BinaryRowAndRowId decodeEntry(byte[] key, byte[] value) {
            // Key layout: 4-byte table id, 2-byte partition id, 16-byte transaction id and 16-byte
            // row id.
            ByteBuffer keyBuffer = ByteBuffer.wrap(key).order(ORDER);

            // Skip table id.
            keyBuffer.position(keyBuffer.position() + Integer.BYTES);

            // Read as unsigned, so key bytes FF FF give 65535.
            int partitionId = Short.toUnsignedInt(keyBuffer.getShort());

            // Skip txId.
            keyBuffer.position(keyBuffer.position() + 16);

            // Undoes the sign-bit flip that txDataKey applies.
            long mostSignificantBits = keyBuffer.getLong() ^ Long.MIN_VALUE;
            long leastSignificantBits = keyBuffer.getLong() ^ Long.MIN_VALUE;

            var rowId = new RowId(partitionId, mostSignificantBits, leastSignificantBits);

            // An empty value decodes to a null row.
            BinaryRow row = value.length == 0 ? null : deserializeRow(ByteBuffer.wrap(value).order(ORDER));

            return new BinaryRowAndRowId(row, rowId);
        }
    }

    /**
     * Yields begin timestamps taken from ongoingTransactionsCf keys; values are ignored.
     */
    private static class OngoingTransactionCursor extends RocksIteratorAdapter<HybridTimestamp> {
        private final ReadOptions iteratorOpts;

        private OngoingTransactionCursor(RocksIterator iterator, ReadOptions iteratorOpts) {
            super(iterator);

            this.iteratorOpts = iteratorOpts;
        }

        @Override
        public void close() {
            super.close();

            RocksUtils.closeAll(iteratorOpts);
        }

        @Override
        protected HybridTimestamp decodeEntry(byte[] key, byte[] value) {
            // The begin timestamp sits right after the 6-byte prefix.
            long time = bytesToLong(key, TABLE_PARTITION_ID_PREFIX_SIZE);
            return hybridTimestamp(time);
        }
    }

    /**
     * 6-byte prefix, 4-byte table id then 2-byte partition id, big-endian; e.g. table 1 and
     * partition 2 give 00 00 00 01 00 02.
     */
    private static byte[] compositeKeyToBytes(int tableId, short partitionId) {
        assert tableId >= 0 :
                tableId;
        assert partitionId >= 0 : partitionId;

        return ByteBuffer.allocate(META_KEY_SIZE).order(ORDER).putInt(tableId).putShort(partitionId).array();
    }

    /**
     * A fresh array, not a thread-local buffer, holding just the prefix; it sorts before every
     * committed key of this partition.
     */
    private byte[] committedTxStartKey() {
        return ByteBuffer.allocate(TABLE_PARTITION_ID_PREFIX_SIZE).order(ORDER).putInt(tableId).putShort(partitionId).array();
    }

    /**
     * Returns the backing array of this thread's buffer, so the next committedTxKey call on the
     * same thread overwrites it.
     */
    private byte[] committedTxKey(HybridTimestamp timestampKey) {
        return COMMITED_TX_KEY_BUFFER.get().clear().putInt(tableId).putShort(partitionId).putLong(timestampKey.longValue()).array();
    }

    /**
     * The row id halves get their sign bit flipped, so signed values sort numerically under
     * unsigned byte comparison: -1 becomes 7F FF..., 0 becomes 80 00..., and -1 sorts first. The
     * returned array is this thread's buffer and is reused by the next call.
     */
    private byte[] txDataKey(UUID txId, RowId rowId) {
        return TX_DATA_KEY_BUFFER.get()
                .clear()
                .putInt(tableId)
                .putShort(partitionId)
                .putLong(txId.getMostSignificantBits())
                .putLong(txId.getLeastSignificantBits())
                .putLong(rowId.mostSignificantBits() ^ Long.MIN_VALUE)
                .putLong(rowId.leastSignificantBits() ^ Long.MIN_VALUE)
                .array();
    }

    /**
     * Shares ONGOING_TX_KEY_BUFFER with ongoingTxKey, so a later call of either on the same thread
     * overwrites a result from either one.
     */
    private byte[] ongoingTxStartKey() {
        return ONGOING_TX_KEY_BUFFER
                .get()
                .clear()
                .putInt(tableId)
                .putShort(partitionId)
                .putLong(0)
                .array();
    }

    /**
     * The buffer is 22 bytes but only the first 14 are written; the returned array is the full
     * buffer, and its last 8 bytes stay zero from allocation.
     */
    private byte[] ongoingTxKey(HybridTimestamp timestamp) {
        return ONGOING_TX_KEY_BUFFER
                .get()
                .clear()
                .putInt(tableId)
                .putShort(partitionId)
                .putLong(timestamp.longValue())
                .array();
    }

    /**
     * The 22-byte prefix shared by every data key of the transaction, used as a scan start and,
     * once incremented, as a range end.
     */
    private byte[] txDataRangeStartKey(UUID txId) {
        return TX_DATA_PREFIX_BUFFER.get()
                .clear()
                .putInt(tableId)
                .putShort(partitionId)
                .putLong(txId.getMostSignificantBits())
                .putLong(txId.getLeastSignificantBits())
                .array();
    }

    /**
     * Reads only the persisted tier, so a value written since the last flush is not seen; null
     * means no persisted value was found.
     */
    private byte @Nullable [] readLastApplied() {
        try {
            try (ReadOptions readOpts = new ReadOptions().setReadTier(PERSISTED_TIER)) {
                return metaCf.get(readOpts, appliedIndexTermKey);
            }
        } catch (RocksDBException e) {
            String msg = String.format("Failed to read last applied index and term: tableId=%d, partId=%d", tableId, partitionId);

            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.READ_ERR, msg, e);
        }
    }

    /**
     * Also reads only the persisted tier, for the same reason as readLastApplied.
     */
    private byte @Nullable [] readLease() {
        try (ReadOptions readOpts = new ReadOptions().setReadTier(PERSISTED_TIER)) {
            return metaCf.get(readOpts, leaseKey);
        } catch (RocksDBException e) {
            String msg = String.format("Failed to read lease: tableId=%d, partId=%d", tableId, partitionId);

            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.READ_ERR, msg, e);
        }
    }

    /**
     * Returns the live set, not a copy; reads through it do not take mux.
     */
    @VisibleForTesting
    public Set<HybridTimestamp> getOngoingTransactionSet() {
        return ongoingTransactions;
    }
}
