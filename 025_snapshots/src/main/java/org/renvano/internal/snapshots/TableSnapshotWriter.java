/*
 * Writes each partition of one table into its own snapshot file and reports the total number of
 * rows written. For every partition, a PartitionSnapshotWriter opens the file channel, and the row
 * scan for the snapshot's timestamp interval then streams rows in batches. Each batch is written
 * on the thread pool, and tombstones read from local partition storage are interleaved by row id.
 * Per-partition row counts are summed into one future, and any failure cancels the shared snapshot
 * context. The single-copy variant writes only the partitions this node wins responsibility for.
 */
package org.renvano.internal.snapshots;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Flow;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.replicator.TablePartitionId;
import org.apache.ignite.internal.schema.BinaryRowUpgrader;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.apache.ignite.internal.tx.InternalTransaction;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.filesystem.SnapshotPath;

class TableSnapshotWriter {
    private static final IgniteLogger LOG = Loggers.forClass(TableSnapshotWriter.class);

    /**
     * Serves as both the demand requested from the scan publisher and the number of rows written
     * per task, so at most one batch of rows is buffered per partition at a time.
     */
    static final int ROWS_BATCH_SIZE = 1000;
    private final TableViewInternal table;
    private final PartitionSet partitions;
    private final InternalClusterNode thisNode;
    private final ExecutorService threadPool;
    private final SnapshotContext<CreateSnapshotGlobalState> snapshotContext;
    private final TombstoneResolverFactory tombstoneResolverFactory;
    private final int targetTableVersion;
    private final InternalTransaction transaction;

    TableSnapshotWriter(
            SnapshotContext<CreateSnapshotGlobalState> snapshotContext,
            InternalClusterNode thisNode,
            TableViewInternal table,
            PartitionSet partitions,
            ExecutorService threadPool,
            int targetTableVersion,
            InternalTransaction transaction
    ) {
        this.thisNode = thisNode;
        this.table = table;
        this.partitions = partitions;
        this.threadPool = threadPool;
        this.snapshotContext = snapshotContext;
        this.targetTableVersion = targetTableVersion;
        this.transaction = transaction;

        // Tombstones come straight from the local MV partition storage rather than from the scan,
        // which is why the partition is asserted to be present on this node.
        this.tombstoneResolverFactory = new TombstoneResolverFactory((partitionId, from, to) -> {
            MvPartitionStorage partition = table.internalTable().storage().getMvPartition(partitionId);
            assert partition != null : "Accessing local partition. Partition with id=" + partitionId + " should be present.";

            return partition.scanSnapshotTombstones(from, to);
        });
    }

    CompletableFuture<Long> createPartitionSnapshots() {
        LOG.info(
                "Snapshot creation {}: Started processing table {} ({}).",
                snapshotContext.operationId(), table.name(), table.tableId()
        );

        return snapshotContext.inBusyLockAsync(() -> {
            CompletableFuture<Long>[] partitionSnapshotFutures = partitions.stream()
                    .mapToObj(this::createPartitionSnapshot)
                    .toArray(CompletableFuture[]::new);

            return aggregateSnapshotFutures(partitionSnapshotFutures);
        });
    }

    /**
     * A partition is written only if the trigger makes this node responsible for it; otherwise it
     * adds 0 rows to the total. Each continuation runs on the thread pool rather than on the
     * thread that completed the trigger future.
     */
    CompletableFuture<Long> createSingleCopyPartitionSnapshots(PartitionResponsibilityTrigger responsibilityTrigger) {
        int tableId = table.tableId();

        return snapshotContext.inBusyLockAsync(() -> {
            CompletableFuture<Long>[] partitionSnapshotFutures = partitions.stream()
                    .mapToObj(partition -> responsibilityTrigger
                            .tryBecomeResponsible(new TablePartitionId(tableId, partition))
                            .thenComposeAsync(isResponsible -> isResponsible ? createPartitionSnapshot(partition) :
                                    CompletableFuture.completedFuture(0L), threadPool))
                    .toArray(CompletableFuture[]::new);

            return aggregateSnapshotFutures(partitionSnapshotFutures);
        });
    }

    /**
     * Waits for all partition futures and sums their counts; for example, partitions yielding 10,
     * 0 and 5 rows give 15. If any partition fails, the whole snapshot context is cancelled, and
     * the success log is skipped.
     */
    private CompletableFuture<Long> aggregateSnapshotFutures(CompletableFuture<Long>[] partitionSnapshotFutures) {
        return CompletableFutures.allOfToList(partitionSnapshotFutures)
                .thenApply(numRowsList -> numRowsList.stream()
                        .mapToLong(Long::longValue)
                        .sum())
                .whenComplete((numRows, e) -> {
                    if (e != null) {
                        snapshotContext.cancel();
                    } else if (LOG.isInfoEnabled()) {
                        LOG.info(
                                "Snapshot creation {}: Table {} ({}) has been successfully saved, number of rows: {}.",
                                snapshotContext.operationId(), table.name(), table.tableId(), numRows
                        );
                    }
                });
    }

    /**
     * Turns an IOException from setting up the partition file into a failed future, so the
     * aggregate sees it instead of an exception escaping the stream.
     */
    private CompletableFuture<Long> createPartitionSnapshot(int partitionId) {
        try {
            PartitionSnapshotWriter partitionWriter = new PartitionSnapshotWriter(partitionId);
            return partitionWriter.createPartitionSnapshot();
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /**
     * Opening the write channel starts in the constructor; row writing begins only once that
     * channel future completes.
     */
    private class PartitionSnapshotWriter {
        private final int partitionId;
        private final CompletableFuture<RowSnapshotWriter> rowSnapshotWriterFuture;

        PartitionSnapshotWriter(int partitionId) throws IOException {
            this.partitionId = partitionId;

            SnapshotPath partitionSnapshotPath = snapshotContext.snapshotFileSystem().partitionFile(table.tableId(), partitionId);

            // Rows are passed through an upgrader for the target table version before they reach
            // the row writer.
            BinaryRowUpgrader rowUpgrader = new BinaryRowUpgrader(table.schemaView(), targetTableVersion);

            rowSnapshotWriterFuture = partitionSnapshotPath.writeChannel()
                    .thenApply(writableByteChannel -> new RowSnapshotWriter(writableByteChannel, rowUpgrader));
        }

        CompletableFuture<Long> createPartitionSnapshot() {
            try {
                LOG.info(
                        "Snapshot creation {}: Started processing partition {} of table {} ({}).",
                        snapshotContext.operationId(), partitionId,
                        table.name(), table.tableId()
                );

                // The writer is closed after saveRows whether it succeeded or failed, and the row
                // count is read only after that close.
                CompletableFuture<Long> rowsWrittenFuture = rowSnapshotWriterFuture.thenCompose(
                        rowSnapshotWriter -> saveRows(rowSnapshotWriter)
                                .whenComplete((v, e) -> snapshotContext.inBusyLock(rowSnapshotWriter::close))
                                .thenApply(v -> rowSnapshotWriter.rowsWritten())
                );

                return rowsWrittenFuture.whenComplete((rowsWritten, e) -> {
                    if (e == null) {
                        LOG.info(
                                "Snapshot creation {}: Partition {} of table {} ({}) saved, number of rows: {}.",
                                snapshotContext.operationId(), partitionId, table.name(), table.tableId(), rowsWritten
                        );
                    } else if (!(ExceptionUtils.unwrapCause(e) instanceof SnapshotCancelledException)) {
                        LOG.error(
                                "Snapshot creation {}: Failed to save partition {} of table {} ({}).",
                                e, snapshotContext.operationId(), partitionId, table.name(), table.tableId());
                    }
                });
            } catch (Throwable e) {
                return CompletableFuture.failedFuture(e);
            }
        }

        /**
         * Returns a future that completes once every scanned row and every remaining tombstone has
         * been written, or that fails on the first scan or write error.
         */
        private CompletableFuture<Void> saveRows(RowSnapshotWriter rowSnapshotWriter) {
            CompletableFuture<Void> result = new CompletableFuture<>();
            CreateSnapshotGlobalState snapshotState = snapshotContext.snapshotState();

            Flow.Publisher<BinaryRowAndRowId> publisher = table.internalTable().scanInterval(
                    partitionId, transaction.id(), snapshotState.fromTimestamp(), snapshotState.timestamp(),
                    thisNode, transaction.coordinatorId()
            );

            publisher.subscribe(new Flow.Subscriber<>() {
                private Flow.Subscription subscription;
                private List<BinaryRowAndRowId> rowAccumulator = new ArrayList<>(ROWS_BATCH_SIZE);
                private final TableTombstoneResolver tombstoneResolver = tombstoneResolverFactory.create(
                        partitionId,
                        snapshotState.fromTimestamp(),
                        snapshotState.timestamp()
                );
                // Lets onComplete wait for the last in-flight batch, so the final partial batch
                // and the trailing tombstones are written after it and never concurrently with it.
                private CompletableFuture<?> lastWriteFuture = CompletableFutures.nullCompletedFuture();

                @Override
                public void onSubscribe(Flow.Subscription subscription) {
                    this.subscription = subscription;
                    // Only one batch is requested up front; more are requested only after that
                    // batch's write succeeds, which gives back-pressure against the publisher.
                    subscription.request(ROWS_BATCH_SIZE);
                }

                @Override
                public void onNext(BinaryRowAndRowId item) {
                    rowAccumulator.add(item);

                    if (rowAccumulator.size() == ROWS_BATCH_SIZE) {
                        // A fresh list replaces the full one before the asynchronous write starts,
                        // so onComplete flushes only the rows gathered after this batch and never
                        // rewrites or mutates the list being written.
                        List<BinaryRowAndRowId> oldAccumulator = rowAccumulator;

                        rowAccumulator = new ArrayList<>(ROWS_BATCH_SIZE);

                        lastWriteFuture = CompletableFuture.runAsync(
                                () -> snapshotContext.inBusyLock(() -> saveBinaryRows(rowSnapshotWriter, oldAccumulator)),
                                threadPool
                        ).whenComplete((v, e) -> {
                            // On a write failure the scan is cancelled, the result fails and the
                            // resolver is closed, so no further batches are requested.
                            if (e == null) {
                                subscription.request(ROWS_BATCH_SIZE);
                            } else {
                                subscription.cancel();

                                result.completeExceptionally(e);
                                tombstoneResolver.close();
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    result.completeExceptionally(throwable);
                    tombstoneResolver.close();
                }

                @Override
                public void onComplete() {
                    // Runs after the last batch write, flushing the leftover rows and then all
                    // remaining tombstones. The resolver is closed in every outcome, and a failed
                    // earlier write skips the flush and passes its exception to the result.
                    lastWriteFuture
                            .thenRunAsync(() -> snapshotContext.inBusyLock(() -> {
                                saveBinaryRows(rowSnapshotWriter, rowAccumulator);
                                // Using the highest possible row id drains every tombstone left
                                // after the last scanned row.
                                saveTombstonesUntilRowId(rowSnapshotWriter, RowId.highestRowId(partitionId));
                            }), threadPool).whenComplete((unused, e) -> {
                                tombstoneResolver.close();

                                if (e == null) {
                                    result.complete(null);
                                } else {
                                    result.completeExceptionally(e);
                                }
                            });
                }

                private void saveBinaryRows(
                        RowSnapshotWriter writer,
                        List<BinaryRowAndRowId> rows
                ) throws IOException {
                    // Happens when the row count is an exact multiple of the batch size, e.g. 2000
                    // rows leave an empty accumulator for onComplete.
                    if (rows.isEmpty()) {
                        return;
                    }

                    for (BinaryRowAndRowId row : rows) {
                        // Tombstones the resolver yields up to this row's id are written just
                        // before the row itself, so that tombstones and rows are interleaved by
                        // row id.
                        saveTombstonesUntilRowId(writer, row.rowId());

                        writer.saveRowIdAndBinaryRow(row.rowId(), row.binaryRow());
                    }
                }

                private void saveTombstonesUntilRowId(RowSnapshotWriter writer, RowId rowId) throws IOException {
                    for (RowId tombstoneRowId : tombstoneResolver.resolveUntil(rowId)) {
                        writer.saveTombstone(tombstoneRowId);
                    }
                }
            });
            return result;
        }
    }
}
