package org.renvano.internal.snapshots;

import static java.nio.file.StandardOpenOption.CREATE_NEW;
import static java.nio.file.StandardOpenOption.WRITE;
import static java.util.UUID.randomUUID;
import static java.util.concurrent.CompletableFuture.allOf;
import static java.util.concurrent.CompletableFuture.failedFuture;
import static java.util.concurrent.CompletableFuture.runAsync;
import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;
import static org.apache.ignite.internal.util.ExceptionUtils.unwrapCause;
import static org.apache.ignite.internal.util.IgniteUtils.newHashMap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Flow;
import java.util.zip.CRC32C;
import java.util.zip.Checksum;

import org.apache.ignite.internal.close.ManuallyCloseable;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowUpgrader;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.storage.tombstones.Tombstone;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.util.Cursor;
import org.apache.ignite.network.ClusterNode;
import org.renvano.internal.snapshots.SnapshotsFileSystem.TableSnapshotPath;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.meta.TableSchemaView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;
import org.jetbrains.annotations.Nullable;

/**
 * {@link TableSnapshotWriter#createPartitionSnapshots} reads all MV data for all partitions of a table and saves it into
 * partition files, one file per partition.
 *
 * <p>A partition file consists of:
 * <ul>
 *   <li>For every row: row id, as two longs, followed by the upgraded {@link BinaryRow} bytes.</li>
 *   <li>For every tombstone: row id, as two longs, followed by a single tombstone header byte.</li>
 *   <li>CRC32C checksum of all the above, as a long.</li>
 * </ul>
 *
 * <p>Rows and tombstones are saved ordered by row id.
 */
class TableSnapshotWriter {

    private static final IgniteLogger LOG = Loggers.forClass(TableSnapshotWriter.class);

    static final int BATCH_SIZE = 10_000;

    static final ByteOrder BYTE_ORDER = BinaryTuple.ORDER;

    static final int UUID_SIZE = 16;

    /**
     * A data row's first byte must never equal this value, which lets a reader tell a tombstone
     * from a row by its first byte after the row id.
     */
    static final byte TOMBSTONE_HEADER_BYTE = 24;

    static final byte[] TOMBSTONE_HEADER_BYTES = new byte[] {TOMBSTONE_HEADER_BYTE};

    private final TableViewInternal table;

    private final int[] partitionList;

    private final ClusterNode thisNode;

    private final TableSchemaView schema;

    private final ExecutorService threadPool;

    private final HybridTimestamp fromTs;

    private final HybridTimestamp toTs;

    private final BinaryRowUpgrader rowUpgrader;

    private final TableSnapshotPath tableSnapshotPath;

    private final SnapshotContext<CreateSnapshotGlobalState> snapshotContext;

    /**
     * Constructor.
     *
     * @param snapshotContext Snapshot context.
     * @param thisNode Local node.
     * @param table Table view.
     * @param partitionList Partitions local for this table on this node.
     * @param schema Table schema at the moment the snapshot was initiated.
     * @param threadPool Thread pool to run partition writing on.
     * @param targetTableVersion Target version of the table which rows will be upgraded to while snapshot creation.
     */
    TableSnapshotWriter(
            SnapshotContext<CreateSnapshotGlobalState> snapshotContext,
            ClusterNode thisNode,
            TableViewInternal table,
            int[] partitionList,
            TableSchemaView schema,
            ExecutorService threadPool,
            int targetTableVersion
    ) {
        this.thisNode = thisNode;
        this.table = table;
        this.partitionList = partitionList;
        this.schema = schema;
        this.threadPool = threadPool;
        this.snapshotContext = snapshotContext;

        this.tableSnapshotPath = snapshotContext.snapshotDir().tableSnapshotDir(table.name());

        this.fromTs = snapshotContext.snapshotState().fromTs();
        this.toTs = snapshotContext.snapshotState().toTs();

        rowUpgrader = new BinaryRowUpgrader(table.schemaView(), targetTableVersion);
    }

    /**
     * Scans data of all partitions and writes it to partition files. {@link TableSnapshotMeta} with the table schema and number of rows
     * stored in each partition is returned. On failure, {@code snapshotContext} is cancelled.
     *
     * @return Future with table snapshot metadata as a result.
     */
    CompletableFuture<TableSnapshotMeta> createPartitionSnapshots() {
        return snapshotContext.inBusyLockAsync(() -> {
            try {
                tableSnapshotPath.create();
            } catch (IOException e) {
                return failedFuture(e);
            }

            // Futures keep the same index as partitionList so each row count can be matched back
            // to its partition id.
            CompletableFuture<Long>[] partitionSnapshotFutures = new CompletableFuture[partitionList.length];

            for (int i = 0; i < partitionList.length; i++) {
                partitionSnapshotFutures[i] = createPartitionSnapshot(partitionList[i]);
            }

            return allOf(partitionSnapshotFutures)
                    .thenApply(v -> {
                        Map<Integer, Long> numEntriesByPartitionId = newHashMap(partitionList.length);

                        for (int i = 0; i < partitionList.length; i++) {
                            // join() does not block here: allOf has already completed, and an
                            // exceptional partition future would have skipped this stage.
                            numEntriesByPartitionId.put(partitionList[i], partitionSnapshotFutures[i].join());
                        }

                        if (LOG.isInfoEnabled()) {
                            long totalRowsCount = numEntriesByPartitionId.values().stream().mapToLong(Long::longValue).sum();

                            LOG.info(
                                    "Snapshot creation {}: table {} has been successfully saved, number of rows: {}.",
                                    snapshotContext.operationId(),
                                    table.name(),
                                    totalRowsCount
                            );
                        }

                        return new TableSnapshotMeta(schema, numEntriesByPartitionId);
                    })
                    .whenComplete((v, e) -> {
                        if (e != null) {
                            // Any table or partition failure cancels the whole snapshot, stopping
                            // the other partition writers through the busy lock.
                            snapshotContext.cancel();
                        }
                    });
        });
    }

    /**
     * Create a partition snapshot and return a future that will be completed when the snapshot is written.
     *
     * @param partId Partition id.
     * @return Future with the number of rows written in partition as a result.
     */
    private CompletableFuture<Long> createPartitionSnapshot(int partId) {
        try {
            PartitionSnapshotWriter partitionWriter = new PartitionSnapshotWriter(partId);

            return partitionWriter.createPartitionSnapshot()
                    .whenComplete((rowsCount, e) -> {
                        try {
                            // The channel is forced and closed on success and on failure alike; a
                            // close error is only logged, so it does not change the result.
                            partitionWriter.close();
                        } catch (Exception ex) {
                            LOG.error("Unable to close PartitionWriter", ex);
                        }

                        if (e == null) {
                            LOG.info(
                                    "Snapshot creation {}: Partition {} of table {} saved, number of rows: {}.",
                                    snapshotContext.operationId(),
                                    partId,
                                    table.name(),
                                    rowsCount
                            );
                        }
                    });
        } catch (IOException e) {
            return failedFuture(e);
        }
    }

    /**
     * Writes the snapshot file of a single partition.
     */
    private class PartitionSnapshotWriter implements ManuallyCloseable {
        private final int partitionId;

        private final Checksum checksum = new CRC32C();

        private final FileChannel channel;

        PartitionSnapshotWriter(int partitionId) throws IOException {
            this.partitionId = partitionId;

            Path partitionSnapshotPath = tableSnapshotPath.partitionFile(partitionId);

            // CREATE_NEW makes writing fail if a partition file already exists, so files from an
            // earlier run are never overwritten.
            channel = FileChannel.open(partitionSnapshotPath, WRITE, CREATE_NEW);
        }

        /**
         * Writes all rows and tombstones of the partition followed by the checksum.
         *
         * @return Future that will be completed when the partition snapshot is written.
         */
        CompletableFuture<Long> createPartitionSnapshot() {
            try {
                return saveRows()
                        .thenApplyAsync(rowsWritten -> {
                            // The checksum covers every byte already written, so it must be
                            // appended only after all rows and tombstones.
                            saveChecksum();

                            LOG.info(
                                    "Snapshot creation {}: Partition {} of table {} saved, number of rows: {}.",
                                    snapshotContext.operationId(),
                                    partitionId,
                                    table.name(),
                                    rowsWritten
                            );

                            return rowsWritten;
                        }, threadPool)
                        .whenComplete((res, e) -> {
                            // Cancellation is an expected outcome and is not logged as an error.
                            if (e != null && !(unwrapCause(e) instanceof SnapshotCancelledException)) {
                                LOG.error("Snapshot creation has failed [snapshotId={} tableId={} partitionId={}]",
                                        e, snapshotContext.operationId(), table.tableId(), partitionId);
                            }
                        });
            } catch (Throwable e) {
                return failedFuture(e);
            }
        }

        @Override
        public void close() throws Exception {
            // The data is forced to disk before the directory is fsynced, so the new file entry
            // and its contents are both durable.
            try (channel) {
                channel.force(true);
            }

            tableSnapshotPath.fsync();
        }

        /**
         * Saves all rows of the partition to the snapshot file.
         * Returns number of rows written.
         *
         * @return Future that will be completed with number of rows written on {@code threadPool} when all the rows are written.
         */
        private CompletableFuture<Long> saveRows() {
            CompletableFuture<Long> result = new CompletableFuture<>();

            Flow.Publisher<BinaryRowAndRowId> publisher = table.internalTable().scanInterval(
                    partitionId,
                    randomUUID(),
                    fromTs,
                    toTs,
                    thisNode,
                    thisNode.id()
            );

            MvPartitionStorage partition = table.internalTable().storage().getMvPartition(partitionId);

            assert partition != null : "Accessing local partition. Partition with id=" + partitionId + " should be present.";

            publisher.subscribe(new Flow.Subscriber<>() {

                // The tombstone cursor is opened when the subscriber is created and closed in
                // onError, onComplete or when a batch write fails.
                private final Cursor<Tombstone> tombstoneCursor = partition.scanSnapshotTombstones(fromTs, toTs);

                // Subscription is non-null inside the subscriber's callbacks, which makes it effectively final.
                private Flow.Subscription subscription;
                private List<BinaryRowAndRowId> rowAccumulator = new ArrayList<>(BATCH_SIZE);
                // Next tombstone to save, null when the tombstone cursor is exhausted.
                @Nullable
                private Tombstone nextTombstone;
                private CompletableFuture<?> lastWriteFuture;
                private long rowsWritten = 0;

                {
                    nextTombstone = nextTombstone();
                    lastWriteFuture = nullCompletedFuture();
                }

                @Override
                public void onSubscribe(Flow.Subscription subscription) {
                    this.subscription = subscription;

                    // Demand is one batch at a time; the next batch is requested only after the
                    // previous one is written, bounding memory to about BATCH_SIZE rows.
                    subscription.request(BATCH_SIZE);
                }

                @Override
                public void onNext(BinaryRowAndRowId item) {
                    rowAccumulator.add(item);

                    if (rowAccumulator.size() == BATCH_SIZE) {
                        List<BinaryRowAndRowId> oldAccumulator = rowAccumulator;
                        rowAccumulator = new ArrayList<>(BATCH_SIZE);

                        // Only one write is in flight at a time, because the next request happens
                        // in this write's completion; rowsWritten, nextTombstone and the channel
                        // are therefore never touched by two tasks at once.
                        lastWriteFuture = saveBinaryRowsAsync(oldAccumulator)
                                .whenComplete((v, e) -> {
                                    if (e == null) {
                                        subscription.request(BATCH_SIZE);
                                    } else {
                                        // A failed write stops the scan and fails the partition
                                        // without waiting for onComplete.
                                        subscription.cancel();

                                        tombstoneCursor.close();

                                        result.completeExceptionally(e);
                                    }
                                });
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    result.completeExceptionally(throwable);

                    tombstoneCursor.close();
                }

                @Override
                public void onComplete() {
                    // The final partial batch is written only after the last full batch, keeping
                    // the file ordered by row id.
                    lastWriteFuture.thenCompose(v -> saveBinaryRowsAsync(rowAccumulator))
                            .thenRunAsync(() -> snapshotContext.inBusyLock(() -> {
                                // Using the highest possible row id as the limit flushes every
                                // remaining tombstone that comes after the last row.
                                saveTombstonesUntilRowId(RowId.highestRowId(partitionId));
                            }), threadPool)
                            .whenComplete((v, e) -> {
                                tombstoneCursor.close();

                                if (e == null) {
                                    result.complete(rowsWritten);
                                } else {
                                    result.completeExceptionally(e);
                                }
                            });
                }

                private CompletableFuture<Void> saveBinaryRowsAsync(List<BinaryRowAndRowId> rows) {
                    // An empty final batch, such as a partition with no rows, skips the write but
                    // still flushes tombstones in onComplete.
                    if (rows.isEmpty()) {
                        return nullCompletedFuture();
                    }

                    return runAsync(() -> snapshotContext.inBusyLock(() -> {
                        for (BinaryRowAndRowId row : rows) {
                            // Interleaving loops for tombstones and for rows, both ordered by RowId.
                            saveTombstonesUntilRowId(row.rowId());

                            saveRowIdAndBinaryRow(row.rowId(), row.binaryRow());

                            // Skip tombstone if it duplicates a row.
                            while (nextTombstone != null && nextTombstone.rowId().equals(row.rowId())) {
                                nextTombstone = nextTombstone();
                            }

                            rowsWritten += 1;
                        }
                    }), threadPool);
                }

                private void saveTombstonesUntilRowId(RowId rowId) {
                    while (nextTombstone != null && nextTombstone.rowId().compareTo(rowId) < 0) {
                        saveRowIdAndBinaryRow(nextTombstone.rowId(), null);

                        // Tombstones count toward rowsWritten, so the returned count covers rows
                        // plus tombstones.
                        rowsWritten += 1;

                        nextTombstone = nextTombstone();
                    }
                }

                @Nullable
                private Tombstone nextTombstone() {
                    return tombstoneCursor.hasNext() ? tombstoneCursor.next() : null;
                }
            });

            return result;
        }

        private void saveRowIdAndBinaryRow(RowId rowId, @Nullable BinaryRow row) {
            // 16 bytes: the high then low 64 bits of the row id, in the same byte order as binary
            // tuples.
            ByteBuffer rowIdBuffer = ByteBuffer.allocate(UUID_SIZE).order(BYTE_ORDER)
                    .putLong(rowId.mostSignificantBits())
                    .putLong(rowId.leastSignificantBits())
                    .flip();

            saveBuffer(rowIdBuffer);

            ByteBuffer rowBuffer;

            if (row != null) {
                // Rows are upgraded to the target table version, so every row in the file uses one
                // schema version.
                rowBuffer = rowUpgrader.upgradeByteBuffer(row);

                assert rowBuffer.slice().limit(1).get() != TOMBSTONE_HEADER_BYTE
                        : "Tombstone header is not allowed to be saved as a data row";
            } else {
                rowBuffer = ByteBuffer.wrap(TOMBSTONE_HEADER_BYTES);
            }

            saveBuffer(rowBuffer);
        }

        private void saveBuffer(ByteBuffer buffer) {
            try {
                channel.write(buffer);
            } catch (IOException e) {
                // Throwing an unchecked wrapper lets the error go through lambdas and fail the
                // surrounding future.
                throw new CompletionException(e);
            }

            // write() moves the buffer position to the end; rewind lets the checksum read the same
            // bytes that were written.
            buffer.rewind();

            checksum.update(buffer);
        }

        private void saveChecksum() {
            snapshotContext.inBusyLock(() -> {
                ByteBuffer checksumBuffer = ByteBuffer.allocate(8).order(BYTE_ORDER)
                        .putLong(checksum.getValue())
                        .flip();

                channel.write(checksumBuffer);
            });
        }
    }
}
