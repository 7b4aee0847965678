/*
 * Cleans expired rows of one table partition as a Runnable that the scheduler calls repeatedly. A
 * state held in an AtomicReference (SCHEDULED, RUNNING or CANCELLED) lets only one run proceed at
 * a time and lets cancel() arrive at any moment. The stopped future completes once the task is
 * cancelled and no run is in progress. Each run takes a permit from the shared semaphore, then
 * run0 repeats clean() batch by batch as long as each batch is fully deleted. clean() looks up
 * table, index and schema metadata, scans the expire-column index up to the current time and hands
 * the rows to a RowExpiryHandler, whose result decides whether to loop.
 */
package org.apache.ignite.internal.table.distributed.expiration;

import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.ignite.internal.binarytuple.BinaryTuplePrefixBuilder;
import org.apache.ignite.internal.catalog.CatalogService;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexStatus;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.schema.BinaryTuplePrefix;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.schema.SchemaManager;
import org.apache.ignite.internal.schema.SchemaRegistry;
import org.apache.ignite.internal.table.InternalTable;
import org.apache.ignite.internal.table.distributed.expiration.metrics.ExpirationMetricSource;
import org.apache.ignite.internal.table.distributed.raft.snapshot.PartitionKey;
import org.apache.ignite.internal.tx.HybridTimestampTracker;
import org.apache.ignite.internal.tx.TxManager;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.utils.InternalTableProvider;
import org.apache.ignite.network.ClusterNode;
import org.apache.ignite.sql.ColumnType;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.jetbrains.annotations.TestOnly;

/**
 * Expiration task for partition. Run cleaning in loop.
 * Delete rows if partition has expired rows.
 */
class PartitionCleanerTask implements Runnable {
    private static final IgniteLogger LOG = Loggers.forClass(PartitionCleanerTask.class);

    private final PartitionKey partitionKey;

    private final ClockService clockService;

    private final InternalTableProvider tableProvider;

    private final CatalogService catalogService;

    private final SchemaManager schemaManager;

    private final TxManager txManager;

    private final HybridTimestampTracker observableTimestampTracker;

    private final ClusterNode localMember;

    private final int batchSize;

    private final Semaphore semaphore;

    private final ExpirationMetricSource metrics;

    /**
     * Starts as SCHEDULED so the first run() can claim it; only run() moves it to RUNNING, and
     * cancel() can overwrite any state with CANCELLED.
     */
    private final AtomicReference<TaskState> state = new AtomicReference<>(TaskState.SCHEDULED);

    /**
     * Completed after cancellation once no run is in flight; ExpiredRowsCleanerImpl waits on it
     * before dropping the partition's metric.
     */
    private final CompletableFuture<Void> stopped = new CompletableFuture<>();

    private final LicenseFeatureChecker licenseFeatureChecker;

    PartitionCleanerTask(
            PartitionKey partitionKey,
            ClockService clockService,
            HybridTimestampTracker observableTimestampTracker,
            InternalTableProvider tableProvider,
            CatalogService catalogService,
            SchemaManager schemaManager,
            TxManager txManager,
            ClusterNode localMember,
            int batchSize,
            Semaphore semaphore,
            ExpirationMetricSource metrics,
            LicenseFeatureChecker licenseFeatureChecker
    ) {
        this.partitionKey = partitionKey;
        this.clockService = clockService;
        this.observableTimestampTracker = observableTimestampTracker;
        this.tableProvider = tableProvider;
        this.catalogService = catalogService;
        this.schemaManager = schemaManager;
        this.txManager = txManager;
        this.localMember = localMember;
        this.batchSize = batchSize;
        this.semaphore = semaphore;
        this.metrics = metrics;
        this.licenseFeatureChecker = licenseFeatureChecker;
    }

    @Override
    public void run() {
        // Only a SCHEDULED task starts a run; a call that finds RUNNING, because the previous
        // chain is still going, or CANCELLED does nothing.
        if (state.compareAndSet(TaskState.SCHEDULED, TaskState.RUNNING)) {
            try {
                // Blocks the scheduler thread until one of the parallelism permits is free.
                semaphore.acquire();

                run0().whenComplete((result, throwable) -> {
                    if (throwable != null && LogUtils.shouldBeLogged(throwable)) {
                        LOG.error("Unexpected error during partition cleaning [partitionKey={}]", throwable, partitionKey);
                    }
                    // Moving back to SCHEDULED fails only if cancel() set CANCELLED during the
                    // run; in that case this callback completes stopped.
                    boolean rescheduled = state.compareAndSet(TaskState.RUNNING, TaskState.SCHEDULED);
                    // Released after the chain ends, whether it succeeded or failed, so each
                    // acquired permit is returned exactly once on this path.
                    semaphore.release();
                    if (!rescheduled) {
                        stopped.complete(null);
                    }
                });
            } catch (InterruptedException ignored) {
                // Interrupted while waiting, so no permit is held and none is released; the state
                // returns to SCHEDULED unless the task was cancelled in the meantime.
                if (!state.compareAndSet(TaskState.RUNNING, TaskState.SCHEDULED)) {
                    stopped.complete(null);
                }
            } catch (Exception e) {
                // Reached when run0 throws before returning a future; the permit acquired above is
                // released here because the whenComplete callback was never attached.
                if (LogUtils.shouldBeLogged(e)) {
                    LOG.error("Failed to run partition cleaning [partitionKey={}]", e, partitionKey);
                }
                semaphore.release();
                if (!state.compareAndSet(TaskState.RUNNING, TaskState.SCHEDULED)) {
                    stopped.complete(null);
                }
            }
        }
    }

    /**
     * Recurses through thenCompose with one clean() per batch, so one run drains the whole
     * backlog. For example, with a batch size of 100 and 250 expired rows, three batches delete
     * 100, 100 and 50 rows, then a fourth scan finds none and yields false.
     */
    private CompletableFuture<Void> run0() {
        return clean().thenCompose(hasMore -> {
            if (hasMore && !isCancelled()) {
                return run0();
            }
            // On cancellation the chain completes stopped as soon as it ends; the later completion
            // in run() is then a no-op.
            if (isCancelled()) {
                stopped.complete(null);
                return stopped;
            }
            return CompletableFutures.nullCompletedFuture();
        });
    }

    /**
     * Delete rows if partition has expired rows.
     *
     * @return true if rows are deleted, otherwise false.
     */
    private CompletableFuture<Boolean> clean() {
        // Check catalog snapshot.
        HybridTimestamp hybridTimestamp = clockService.now();

        // Table metadata is read as of the current hybrid clock time, and the same timestamp is
        // used for the index scan below.
        CatalogTableDescriptor tableDescriptor = catalogService.table(partitionKey.tableId(), hybridTimestamp.longValue());
        // Is the table dropped?
        if (tableDescriptor == null) {
            // Each failed check from here on returns false, which ends the current run; the next
            // scheduled run checks again.
            return CompletableFutures.falseCompletedFuture();
        }

        // Is the table suits the criteria?
        if (tableDescriptor.expireColumn() == null) {
            return CompletableFutures.falseCompletedFuture();
        }

        // Is there an index to delete row?
        Integer expireColIndexId = tableDescriptor.expireColumnIndexId();
        if (expireColIndexId == null) {
            return CompletableFutures.falseCompletedFuture();
        }

        // Expire type
        ColumnType expireColType = tableDescriptor.expireColumnType();
        if (expireColType == null) {
            return CompletableFutures.falseCompletedFuture();
        }

        // Any indexing available?
        CatalogIndexDescriptor expireIndex = catalogService.index(expireColIndexId, hybridTimestamp.longValue());
        // Only an index in AVAILABLE status is scanned; any other status, or an unknown index,
        // skips this run.
        if (expireIndex == null || expireIndex.status() != CatalogIndexStatus.AVAILABLE) {
            return CompletableFutures.falseCompletedFuture();
        }

        InternalTable internalTable = tableProvider.table(partitionKey.tableId());
        if (internalTable == null) {
            return CompletableFutures.falseCompletedFuture();
        }

        SchemaRegistry schemaRegistry = schemaManager.schemaRegistry(partitionKey.tableId());
        if (schemaRegistry == null) {
            return CompletableFutures.falseCompletedFuture();
        }

        // Rows are decoded with the schema version that the catalog table descriptor names at this
        // timestamp.
        SchemaDescriptor schemaDescriptor = schemaRegistry.schema(tableDescriptor.tableVersion());

        // Scans the expire-column index from an open lower bound up to a prefix built from the
        // current wall-clock time, with a fresh random UUID for each scan.
        Flow.Publisher<BinaryRow> publisher = internalTable.scan(
                partitionKey.partitionId(),
                UUID.randomUUID(),
                hybridTimestamp,
                localMember,
                expireColIndexId,
                null,
                timeNowAsBinaryTuplePrefix(expireColType),
                2,
                null,
                localMember.id()
        );

        RowExpiryHandler handler = new RowExpiryHandler(
                batchSize,
                partitionKey,
                schemaDescriptor,
                internalTable,
                observableTimestampTracker,
                txManager,
                metrics,
                licenseFeatureChecker
        );
        // The handler signals its own demand and cancels the subscription once a batch is full, so
        // each clean() reads at most batchSize rows.
        publisher.subscribe(handler);

        return handler.result();
    }

    private boolean isCancelled() {
        // An interrupt flag set on the current thread also counts as cancellation.
        return Thread.currentThread().isInterrupted() || state.get() == TaskState.CANCELLED;
    }

    void cancel() {
        // Uses getAndSet, not compareAndSet, so cancellation replaces any state. If no run was in
        // progress, nothing else would complete stopped, so it is completed here; otherwise the
        // running chain completes it.
        TaskState prevState = state.getAndSet(TaskState.CANCELLED);
        if (prevState != TaskState.RUNNING) {
            stopped.complete(null);
        }
    }

    CompletableFuture<Void> stopped() {
        return stopped;
    }

    @TestOnly
    TaskState state() {
        return state.get();
    }

    @TestOnly
    void state(TaskState state) {
        this.state.set(state);
    }

    /**
     * Creates a BinaryTuplePrefix instance with a current time represented as an upper bound.
     *
     * @param type The type of the column.
     * @return BinaryTuplePrefix instance with the current time as an upper bound.
     */
    private static BinaryTuplePrefix timeNowAsBinaryTuplePrefix(ColumnType type) {
        // Builds a one-element prefix that holds the current time.
        BinaryTuplePrefixBuilder builder = new BinaryTuplePrefixBuilder(1, 1, 1);

        // DATETIME columns get the local date-time in the JVM's default time zone and TIMESTAMP
        // columns an Instant; for any other type nothing is appended.
        if (type == ColumnType.DATETIME) {
            builder.appendDateTime(LocalDateTime.now());
        } else if (type == ColumnType.TIMESTAMP) {
            builder.appendTimestamp(Instant.now());
        }

        ByteBuffer now = builder.build();

        return BinaryTuplePrefix.fromBinaryTuple(new BinaryTuple(1, now));
    }
}
