/*
 * Runs a continuous query over a table's partitions: each polled partition is requested
 * independently, starting from its own lower-bound row ID and hybrid timestamp, and each non-empty
 * page is mapped into entries and delivered to a Flow subscriber as one batch. The bounds advance
 * as rows are delivered or as safe time passes, so each follow-up request resumes from the new
 * position. Subscriber demand gates delivery: a page that arrives with no demand waits on the
 * delayed executor until request() flushes it. Every subscriber callback and every result is
 * handled under one lock. Retriable failures re-send the request, and a partition that reports a
 * non-OK status stops being polled; once all have, the subscriber receives an error built from the
 * reasons.
 */
package org.apache.ignite.internal.continuousquery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Flow;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiFunction;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.IgniteExceptionMapperUtil;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.table.criteria.SqlSerializer;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.apache.ignite.lang.MarshallerException;
import org.apache.ignite.lang.TableNotFoundException;
import org.apache.ignite.lang.TraceableException;
import org.apache.ignite.lang.util.IgniteNameUtils;
import org.apache.ignite.table.ContinuousQueryOptions;
import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.table.partition.Partition;
import org.jetbrains.annotations.Nullable;

/** Class is responsible for iterating over partitions and notifying the subscriber. */
public class ContinuousQuery<RowT, SchemaT extends Versionable, EntryT> {
    /**
     * Per-partition poll states held in partitionPollState: IDLE means no request is outstanding,
     * IN_FLIGHT means one was sent, and IN_FLIGHT_DEMAND means demand rose from zero while it was
     * in flight, so the follow-up runs without the poll delay.
     */
    private static final int POLL_STATE_IDLE = 0;
    private static final int POLL_STATE_IN_FLIGHT = 1;
    private static final int POLL_STATE_IN_FLIGHT_DEMAND = 2;

    /**
     * Codes of a TraceableException cause for which a failed partition request is sent again
     * instead of failing the subscription; see isRetriable.
     */
    private static final Set<Integer> RETRIABLE_ERROR_CODES = Set.of(
            ErrorGroups.Common.NODE_STOPPING_ERR,
            ErrorGroups.Replicator.REPLICA_TIMEOUT_ERR,
            ErrorGroups.Replicator.REPLICA_UNAVAILABLE_ERR,
            ErrorGroups.Replicator.REPLICA_STOPPING_ERR,
            ErrorGroups.Replicator.REPLICA_ABSENT_ERR,
            ErrorGroups.Replicator.GROUP_OVERLOADED_ERR,
            ErrorGroups.Replicator.GROUP_UNAVAILABLE_ERR
    );

    private final IgniteLogger log = Loggers.forClass(ContinuousQuery.class);

    private final Flow.Subscriber<TableRowEventBatch<EntryT>> subscriber;
    private final ContinuousQueryOptions options;
    private final QualifiedName tableName;
    /**
     * Requested event types, encoded into one byte by ContinuousQueryUtils and sent with every
     * request.
     */
    private final byte eventTypes;
    private final String[] columnNames;
    private final BiFunction<RowT, SchemaT, EntryT> mapper;
    private final ContinuousQueryRequestSender<RowT, SchemaT> requestSender;
    /**
     * Outstanding subscriber demand; each delivered non-empty batch takes one unit, and the
     * decrement never goes below zero.
     */
    private final AtomicLong requested = new AtomicLong(0);
    /**
     * IDs of the polled partitions. A position in this array (partIndex) indexes statuses and
     * partitionPollState, while the ID itself indexes the bound arrays, which are sized to the
     * table's full partition count.
     */
    private final int[] partitionSet;
    /**
     * Per-partition resume position sent as the lower bound of the next request: the last
     * delivered row's ID and timestamp, or LOWEST_ROW_ID with a start or safe-time timestamp.
     */
    private final UUID[] lowerBoundRowIds;
    private final long[] lowerBoundTimestamps;
    /**
     * Last status reported by each polled partition; a partition is no longer polled once its
     * status is not OK.
     */
    private final ContinuousQueryScanResultStatus[] statuses;
    private final AtomicIntegerArray partitionPollState;
    /**
     * Runs tasks after the poll interval; request() flushes it when demand rises from zero, so
     * waiting pages and polls are not held back.
     */
    private final FlushableDelayedExecutor delayedExecutor;
    private final ContinuousQueryMetricSink metrics;
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * One list reused for every batch: it is cleared before each batch is filled, so its contents
     * are replaced by the next batch.
     */
    private final ArrayList<TableRowEvent<EntryT>> batchRows;
    /**
     * Serializes subscriber callbacks and result handling; handleCqRes, onError and
     * completeSubscription assert that the current thread holds it.
     */
    private final ReentrantLock subscriberLock = new ReentrantLock();
    /**
     * Runs with a 1 ms delay on the options executor; inSubscriberLock uses it to re-run an action
     * that was requested while the same thread already held the lock.
     */
    private final Executor lockRetryExecutor;
    /** Pre-serialized remote filter SQL, or null. */
    @Nullable
    private final String remoteFilterSql;
    /** Positional parameter array for the SQL filter, or null. */
    private final Object @Nullable [] remoteFilterArgs;

    /**
     * Constructor.
     *
     * @param subscriber             Subscriber.
     * @param options                Options for the continuous query.
     * @param mapper                 Maps a row and a schema to an entry.
     * @param requestSender          Sends requests for the continuous query.
     * @param metrics                Metrics of the continuous query.
     * @param partitions             Number of partitions in the table.
     * @param observableTimestamp    Observable timestamp used as the start when no watermark is given, or null.
     * @param tableName              Qualified table name.
     */
    public ContinuousQuery(
            Flow.Subscriber<TableRowEventBatch<EntryT>> subscriber,
            @Nullable ContinuousQueryOptions options,
            BiFunction<RowT, SchemaT, EntryT> mapper,
            ContinuousQueryRequestSender<RowT, SchemaT> requestSender,
            ContinuousQueryMetricSink metrics,
            int partitions,
            QualifiedName tableName,
            @Nullable HybridTimestamp observableTimestamp
    ) {
        assert subscriber != null : "Subscriber != null";
        assert mapper != null : "Mapper != null";
        assert requestSender != null : "Request sender != null";

        this.subscriber = subscriber;
        // Null options fall back to ContinuousQueryOptions.DEFAULT, so every later read of
        // this.options is non-null.
        this.options = options == null ? ContinuousQueryOptions.DEFAULT : options;
        this.tableName = tableName;
        this.eventTypes = ContinuousQueryUtils.encodeEventTypes(this.options.eventTypes());
        this.mapper = mapper;
        this.requestSender = requestSender;
        this.metrics = metrics;
        // Either every partition 0..partitions-1, or the validated IDs from the options.
        this.partitionSet = initPartitionSet(partitions, this.options.partitions());
        this.columnNames = parsedColumnNames(this.options.columnNames());

        // Bounds are sized to all table partitions so they can be indexed by partition ID;
        // statuses and poll states only need the polled ones.
        this.lowerBoundRowIds = new UUID[partitions];
        this.lowerBoundTimestamps = new long[partitions];
        this.statuses = new ContinuousQueryScanResultStatus[partitionSet.length];

        // Every partition starts OK, so allPartitionsCompleted stays false until each one has
        // reported another status.
        Arrays.fill(this.statuses, ContinuousQueryScanResultStatus.OK);
        this.batchRows = new ArrayList<>(this.options.pageSize());
        this.partitionPollState = new AtomicIntegerArray(partitionSet.length);

        ContinuousQueryWatermark watermark = this.options.watermark();
        // Resuming from an event watermark: both arrays must have one entry per table partition,
        // and only polled partitions need a row ID. Example: with 4 partitions and options
        // partitions {1, 3}, rowIds[1] and rowIds[3] must be non-null, while rowIds[0] may be
        // null.
        if (watermark instanceof ContinuousQueryEventWatermark) {
            ContinuousQueryEventWatermark wm = (ContinuousQueryEventWatermark) watermark;
            Objects.requireNonNull(wm.rowIds());
            Objects.requireNonNull(wm.timestamps());

            if (wm.rowIds().length != partitions) {
                throw new IllegalArgumentException("Partition count mismatch in rowIds: expected="
                        + partitions + ", actual=" + wm.rowIds().length);
            }

            if (wm.timestamps().length != partitions) {
                throw new IllegalArgumentException("Partition count mismatch in timestamps: expected="
                        + partitions + ", actual=" + wm.timestamps().length);
            }

            for (int partId : partitionSet) {
                UUID rowId = wm.rowIds()[partId];
                long ts = wm.timestamps()[partId];

                if (rowId == null) {
                    throw new IllegalArgumentException("Continuous query watermark is incomplete, partition " + partId
                            + " is missing. Make sure to use the same set of partitions in ContinuousQueryOptions.partitions"
                            + " to resume the query.");
                }

                this.lowerBoundRowIds[partId] = rowId;
                this.lowerBoundTimestamps[partId] = ts;
            }
        } else { // NONE or PhysicalTime or Implicit/Explicit tx watermark.
            // Other watermark kinds start every polled partition at LOWEST_ROW_ID and one shared
            // timestamp from getStartHybridTs.
            long startHybridTs = getStartHybridTs(observableTimestamp, watermark);
            for (int partId : partitionSet) {
                this.lowerBoundRowIds[partId] = ContinuousQueryEventWatermark.LOWEST_ROW_ID;
                this.lowerBoundTimestamps[partId] = startHybridTs;
            }
        }

        this.delayedExecutor = new FlushableDelayedExecutor(this.options.pollIntervalMs(), TimeUnit.MILLISECONDS, this.options.executor());
        this.lockRetryExecutor = CompletableFuture.delayedExecutor(1, TimeUnit.MILLISECONDS, this.options.executor());

        // The remote filter is serialized once into SQL with positional arguments and sent
        // unchanged with every request; unqualified column names are rejected with the given
        // message.
        Criteria remoteFilter = this.options.remoteFilter();
        if (remoteFilter != null) {
            SqlSerializer serializer = new SqlSerializer.Builder()
                    .qualifiedColumnError(null)
                    .simpleColumnError("Qualified column names are required for continuous query remote filter."
                            + " For example: 'OLD.SIZE > 10 AND CUR.PRICE = 20'")
                    .build();

            serializer.visit(remoteFilter, null);

            this.remoteFilterSql = serializer.toString();
            this.remoteFilterArgs = serializer.getArguments();
        } else {
            this.remoteFilterSql = null;
            this.remoteFilterArgs = null;
        }
    }

    /** Runs the continuous query. */
    public void run() {
        Flow.Subscription subscription = new Flow.Subscription() {
            @Override
            public void request(long n) {
                // Non-positive demand fails the subscription through onError, deferred if this
                // thread holds the lock, and also throws to the caller.
                if (n <= 0) {
                    inSubscriberLock(() -> onError(new IllegalArgumentException("Demand must be positive")));

                    throw new IllegalArgumentException("Demand must be positive");
                }

                long oldRequested = requested.getAndAdd(n);

                // Only a rise from zero wakes the query: in-flight requests are marked so their
                // results get an immediate follow-up, and the delayed executor is flushed so
                // waiting tasks run now.
                if (oldRequested == 0) {
                    for (int i = 0; i < partitionPollState.length(); i++) {
                        partitionPollState.compareAndSet(i, POLL_STATE_IN_FLIGHT, POLL_STATE_IN_FLIGHT_DEMAND);
                    }

                    delayedExecutor.flush();
                }
            }

            @Override
            public void cancel() {
                // The compare-and-set completes the subscriber at most once, and stopped then
                // blocks further polls, deliveries and errors.
                if (stopped.compareAndSet(false, true)) {
                    inSubscriberLock(subscriber::onComplete);
                }
            }
        };

        inSubscriberLock(() -> subscriber.onSubscribe(subscription));

        // Polling is scheduled only after onSubscribe returns, because inSubscriberLock runs the
        // action on this thread when the lock is free.
        options.executor().execute(this::beginIterate);
    }

    private void beginIterate() {
        // Sends the first request for each polled partition; each partition then reschedules
        // itself from its own result handler.
        for (int partIndex = 0; partIndex < partitionSet.length; partIndex++) {
            iteratePartition(partIndex);
        }
    }

    private void iteratePartition(int partIndex) {
        // Ends this partition's poll chain once it has reported a non-OK status or the query has
        // stopped.
        if (statuses[partIndex] != ContinuousQueryScanResultStatus.OK || stopped.get()) {
            return;
        }

        int partId = partitionSet[partIndex];
        ContinuousQueryRequest req = new ContinuousQueryRequest(partId, lowerBoundTimestamps[partId], lowerBoundRowIds[partId],
                options.pageSize(), eventTypes, columnNames, options.skipOldEntries(),
                options.longPollingWaitTimeMs(), remoteFilterSql, remoteFilterArgs);

        // Marked before sending so that a request() arriving while the request is outstanding can
        // upgrade it to IN_FLIGHT_DEMAND.
        partitionPollState.set(partIndex, POLL_STATE_IN_FLIGHT);

        CompletableFuture<ContinuousQueryScanResultWithSchema<RowT, SchemaT>> fut = requestSender.sendContinuousQueryRequest(req);

        metrics.continuousQueryRequestsSentAdd(1);

        fut.whenCompleteAsync((result, e) -> {
            // Reset to IDLE, and capture whether demand rose from zero while the request was in
            // flight.
            boolean immediate = partitionPollState.getAndSet(partIndex, POLL_STATE_IDLE) == POLL_STATE_IN_FLIGHT_DEMAND;

            inSubscriberLock(() -> {
                if (e != null) {
                    // A retriable failure sends the same request again from the unchanged bounds,
                    // with no delay if demand arrived in flight.
                    if (!stopped.get() && isRetriable(e)) {
                        if (log.isDebugEnabled()) {
                            log.debug("Retrying continuous query partition request [partId={}]", e, partId);
                        }

                        Executor executor = immediate ? options.executor() : delayedExecutor;

                        executor.execute(() -> iteratePartition(partIndex));

                        return;
                    }

                    // Non-retriable failures, and any failure after stop, go to onError, which
                    // does nothing once the query has stopped.
                    onError(e);
                    return;
                }

                handleCqResSafe(partIndex, result, immediate);
            });

        }, options.executor());
    }

    /**
     * Any throwable from handling, such as a MarshallerException from mapping or an exception from
     * the subscriber's onNext, ends the subscription through onError.
     */
    private void handleCqResSafe(int partIndex, ContinuousQueryScanResultWithSchema<RowT, SchemaT> cqRes, boolean immediate) {
        assert subscriberLock.isHeldByCurrentThread();

        try {
            handleCqRes(partIndex, cqRes, immediate);
        } catch (Throwable t) {
            onError(t);
        }
    }

    private void handleCqRes(int partIndex, ContinuousQueryScanResultWithSchema<RowT, SchemaT> cqRes, boolean immediate) throws Exception {
        assert subscriberLock.isHeldByCurrentThread();

        if (stopped.get()) {
            return;
        }

        int partId = partitionSet[partIndex];

        // A non-empty page consumes one unit of demand; empty pages never do.
        if (!cqRes.result().rows().isEmpty()) {
            long oldRequested = requested.getAndUpdate(x -> x > 0 ? x - 1 : x);
            // With no demand the page is not delivered; it is handled again with the same result
            // after the poll delay or on flush, and no new request is sent meanwhile. Example:
            // with requested=1, the first page brings it to 0 and is delivered, and the next page
            // waits.
            if (oldRequested == 0) {
                delayedExecutor.execute(() -> inSubscriberLock(() -> handleCqResSafe(partIndex, cqRes, false)));
                return;
            }

            List<? extends RowUpdateInfo<RowT>> rows = cqRes.result().rows();
            int schemaVersion = cqRes.schema().version();

            metrics.continuousQueryEventsReceivedAdd(rows.size());

            batchRows.clear();
            try (TableRowEventBatchImpl<EntryT> batch = new TableRowEventBatchImpl<>(
                    batchRows, rows, lowerBoundRowIds, lowerBoundTimestamps, partId, schemaVersion)
            ) {
                for (int rowIdx = 0; rowIdx < rows.size(); rowIdx++) {
                    RowUpdateInfo<RowT> row = rows.get(rowIdx);

                    EntryT entry = map(row.row(), cqRes.schema());
                    EntryT oldEntry = map(row.oldRow(), cqRes.schema());

                    // Bounds advance row by row while the events are built.
                    lowerBoundTimestamps[partId] = row.timestamp().longValue();
                    lowerBoundRowIds[partId] = row.rowUuid();

                    batchRows.add(new TableRowEventImpl<>(entry, oldEntry, batch, rowIdx,
                            row.timestamp().longValue(), row.eventType()));
                }

                subscriber.onNext(batch);
            } finally {
                // Whatever happens during mapping or onNext, the bounds end at the page's last
                // row; the page is non-empty on this path.
                RowUpdateInfo<RowT> lastRow = rows.get(rows.size() - 1);
                lowerBoundTimestamps[partId] = lastRow.timestamp().longValue();
                lowerBoundRowIds[partId] = lastRow.rowUuid();
            }
        } else if (cqRes.result().safeTime() > lowerBoundTimestamps[partId]) { // Prevents retrieving same page over and over again
            lowerBoundTimestamps[partId] = cqRes.result().safeTime();
            lowerBoundRowIds[partId] = ContinuousQueryEventWatermark.LOWEST_ROW_ID; // Safe time response, start from the beginning for all row IDs.

            // Empty batches carry no rows and a null schema version, and they let the subscriber
            // observe the advanced bounds.
            if (options.enableEmptyBatches()) {
                // No data, just an empty batch at safe time.
                try (TableRowEventBatchImpl<EntryT> batch = new TableRowEventBatchImpl<>(List.of(), List.of(),
                        lowerBoundRowIds, lowerBoundTimestamps, partId, null)) {
                    subscriber.onNext(batch);
                }
            }
        }

        // A non-OK status is recorded after this page's rows are delivered, and returning here
        // stops this partition's poll chain.
        if (cqRes.result().status() != ContinuousQueryScanResultStatus.OK) {
            statuses[partIndex] = cqRes.result().status();

            if (allPartitionsCompleted()) {
                completeSubscription();
            }

            return;
        }

        // Example: with pageSize 100, a 100-row page counts as probably having more, and the next
        // request is sent at once if demand remains; otherwise it waits for the poll interval.
        boolean probablyHasMore = cqRes.result().rows().size() >= options.pageSize();

        // Check if we probably have more rows to deliver and queue them without delay.
        boolean noDelay = immediate || (probablyHasMore && requested.get() > 0);
        Executor executor = noDelay ? options.executor() : delayedExecutor;

        executor.execute(() -> iteratePartition(partIndex));
    }

    /** Returns true if all partitions have a non-OK status, which leads to completion of the subscription. */
    private boolean allPartitionsCompleted() {
        for (ContinuousQueryScanResultStatus status : statuses) {
            if (status == ContinuousQueryScanResultStatus.OK) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reports at most one error, because the compare-and-set also blocks later completion; the
     * cause is unwrapped and mapped to a public exception first.
     */
    private void onError(Throwable t) {
        assert subscriberLock.isHeldByCurrentThread();

        if (!stopped.compareAndSet(false, true)) {
            return;
        }

        subscriber.onError(IgniteExceptionMapperUtil.mapToPublicException(ExceptionUtils.unwrapCause(t)));
    }

    /**
     * Retriable only when the unwrapped cause is a TraceableException whose code is in
     * RETRIABLE_ERROR_CODES.
     */
    private static boolean isRetriable(Throwable t) {
        Throwable cause = ExceptionUtils.unwrapCause(t);
        return cause instanceof TraceableException && RETRIABLE_ERROR_CODES.contains(((TraceableException) cause).code());
    }

    /**
     * Ends the subscription with an error built from the distinct non-OK statuses: a single
     * table-dropped reason becomes a TableNotFoundException, any other single reason becomes an
     * internal error, and several reasons give an internal error plus a log line listing each
     * partition's status.
     */
    private void completeSubscription() {
        assert subscriberLock.isHeldByCurrentThread();

        if (stopped.get()) {
            return;
        }

        // Only reached after some partition reported a status, so statuses is non-empty here,
        // which EnumSet.copyOf of a plain collection requires.
        EnumSet<ContinuousQueryScanResultStatus> reasons = EnumSet.copyOf(Arrays.asList(statuses));

        assert !reasons.isEmpty();

        if (reasons.size() == 1) {
            ContinuousQueryScanResultStatus singularReason = reasons.iterator().next();

            if (singularReason == ContinuousQueryScanResultStatus.END_OF_LOG_REACHED_TABLE_DROPPED) {
                String msg = IgniteStringFormatter.format("Continuous query terminated because table {} was concurrently dropped",
                        tableName.toCanonicalForm());

                onError(new TableNotFoundException(UUID.randomUUID(), ErrorGroups.Table.TABLE_NOT_FOUND_ERR, msg, null));
            } else {
                String msg = "Continuous query terminated because of " + singularReason;

                onError(new IgniteException(UUID.randomUUID(), ErrorGroups.Common.INTERNAL_ERR, msg));
            }
        } else {
            String errMsg = IgniteStringFormatter.format("Continuous query terminated because of multiple reasons ({})."
                    + " Check details in the logs", reasons);

            onError(new IgniteException(UUID.randomUUID(), ErrorGroups.Common.INTERNAL_ERR, errMsg));

            StringBuilder sb = new StringBuilder("Continuous query for table {} has been terminated"
                    + " because partitions scan were unsuccessful:");

            for (int i = 0; i < partitionSet.length; i++) {
                sb.append("part_").append(partitionSet[i]).append(" - ").append(statuses[i]).append("; ");
            }

            // The {} placeholder in the built message is filled with the table's canonical name.
            log.error(sb.toString(), tableName.toCanonicalForm());
        }
    }

    /**
     * A null row, such as an absent old row, maps to null; any mapper failure is rethrown as a
     * MarshallerException.
     */
    private @Nullable EntryT map(@Nullable RowT row, SchemaT schema) {
        try {
            return row == null ? null : mapper.apply(row, schema);
        } catch (Throwable t) {
            throw (t instanceof MarshallerException) ? (MarshallerException) t : new MarshallerException(t);
        }
    }

    /**
     * Null is passed through as null; otherwise each name is parsed as an identifier, in the set's
     * iteration order.
     */
    private static String @Nullable [] parsedColumnNames(@Nullable Set<String> names) {
        if (names == null) {
            return null;
        }

        String[] res = new String[names.size()];
        int idx = 0;
        for (String name : names) {
            res[idx++] = IgniteNameUtils.parseIdentifier(name);
        }

        return res;
    }

    /**
     * Without options partitions, returns 0..partitions-1; otherwise rejects sets larger than the
     * table and IDs outside [0, partitions-1]. Example: with partitions=4, the ID 4 is rejected.
     */
    private static int[] initPartitionSet(int partitions, @Nullable Set<Partition> optsPartitions) {
        if (optsPartitions == null) {
            int[] fullPartitionSet = new int[partitions];

            for (int i = 0; i < partitions; i++) {
                fullPartitionSet[i] = i;
            }

            return fullPartitionSet;
        } else {
            if (optsPartitions.size() > partitions) {
                throw new IllegalArgumentException("Partition set cannot contain more partitions than the table has:"
                        + " tablePartitions=" + partitions + ", ContinuousQueryOptions.partitions().size()=" + optsPartitions.size());
            }

            int[] partitionSet = new int[optsPartitions.size()];

            int idx = 0;
            for (Partition partition : optsPartitions) {
                int partId = getPartitionId(partition);

                if (partId < 0 || partId >= partitions) {
                    throw new IllegalArgumentException("Invalid partition id: " + partId + ". Must be in range [0, " + (partitions - 1) + "]");
                }

                partitionSet[idx++] = partId;
            }

            return partitionSet;
        }
    }

    private static int getPartitionId(Partition partition) {
        if (partition == null) {
            throw new IllegalArgumentException("Partition in ContinuousQueryOptions.partitions cannot be null");
        }

        // Math.toIntExact throws ArithmeticException if the ID does not fit in an int.
        return Math.toIntExact(partition.id());
    }

    /**
     * Order of precedence: a given watermark, then a non-zero observable timestamp plus one, then
     * the current wall-clock time. Example: observable timestamp 500 gives a start of 501.
     */
    private static long getStartHybridTs(@Nullable HybridTimestamp observableTimestamp, @Nullable ContinuousQueryWatermark watermark) {
        if (watermark != null) {
            return ContinuousQueryEventWatermark.startTimestamp(watermark);
        }

        if (observableTimestamp != null && observableTimestamp.longValue() != 0) {
            // Inc for strict start of the log.
            return observableTimestamp.longValue() + 1;
        }

        return HybridTimestamp.physicalToLong(System.currentTimeMillis());
    }

    /**
     * A call made while this thread already holds the lock is not run nested; it is resubmitted
     * after 1 ms and then takes the lock, so subscriber callbacks never run inside each other.
     * Example: calling request(0) from inside onNext defers the resulting onError.
     */
    private void inSubscriberLock(Runnable action) {
        if (subscriberLock.isHeldByCurrentThread()) {
            lockRetryExecutor.execute(() -> inSubscriberLock(action));
            return;
        }

        subscriberLock.lock();

        try {
            action.run();
        } finally {
            subscriberLock.unlock();
        }
    }
}
