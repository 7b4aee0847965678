/*
 * Receives batches of row change events from a source cluster's continuous query and streams them
 * into the local table as data streamer items, pulling one batch at a time. onSubscribe stores the
 * subscription and starts streaming from a DcrStreamerPublisher whose demand callback requests the
 * next batch. onNext turns rows into items through processRowBatch and buildItem, submits them
 * directly or queues them in pendingItems, reports watermark bytes, and then either requests more
 * or stops. A flush point, compared against hybrid-timestamp watermarks, ends replication once it
 * is passed and the backlog has drained. stop, onError and onComplete close the publisher, and
 * onError and onComplete also complete finishFuture.
 */
package org.renvano.internal.dcr.table;

import static org.apache.ignite.internal.hlc.HybridTimestamp.hybridTimestamp;
import static org.apache.ignite.internal.hlc.HybridTimestamp.physicalToLong;
import static org.apache.ignite.internal.util.ExceptionUtils.hasCause;

import java.time.Instant;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Flow;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.apache.ignite.internal.continuousquery.ContinuousQueryEventWatermark;
import org.apache.ignite.internal.continuousquery.TableRowEventImpl;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.table.TimedTuple;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.table.ContinuousQueryPhysicalTimeWatermark;
import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.DataStreamerItem;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.dcr.metrics.DcrMetricSource;
import org.renvano.internal.dcr.table.schema.SchemaSyncPolicy;
import org.jetbrains.annotations.Nullable;

/** Subscriber to transfer rows from source cluster to target cluster for continuous query replication. */
public class ReplicationSubscriber implements Flow.Subscriber<TableRowEventBatch<Entry<Tuple, Tuple>>> {
    private static final IgniteLogger LOG = Loggers.forClass(ReplicationSubscriber.class);

    /**
     * Holds the subscription from the first onSubscribe; stop swaps it to null, so later
     * requestMoreFromCq calls send nothing.
     */
    private final AtomicReference<Flow.Subscription> subscription = new AtomicReference<>();

    /**
     * Volatile because flushPoint(Instant) can replace it while onNext reads it; null means no
     * flush point, so both isFlushPointPassed overloads return false.
     */
    @Nullable private volatile Instant flushPoint;

    private final TableManager tableManager;

    private final SchemaSyncPolicy<Entry<Tuple, Tuple>> schemaSyncPolicy;

    private final CompletableFuture<Void> finishFuture;
    private final DcrMetricSource metricSource;
    private final ClockService clockService;

    /**
     * Set once by stop; onNext checks it first and ignores batches that arrive afterwards.
     */
    private final AtomicBoolean stopped = new AtomicBoolean();

    /**
     * FIFO backlog of items the publisher could not take yet; it is not synchronized and relies on
     * Flow's rule that onNext calls are serial.
     */
    private final ArrayDeque<DataStreamerItem<Entry<Tuple, Tuple>>> pendingItems = new ArrayDeque<>();

    /**
     * Once true, rows of later batches are dropped, and the next onNext that finds the backlog
     * empty stops replication.
     */
    private boolean flushPointReached;
    private final Executor cqRequestExecutor;

    /** Called with CQ watermark bytes after each received batch. */
    @Nullable
    private final Consumer<byte[]> watermarkCallback;

    /**
     * Created in onSubscribe; every other method uses it only after that.
     */
    private DcrStreamerPublisher<DataStreamerItem<Entry<Tuple, Tuple>>> publisher;

    /**
     * Creates ReplicationSubscriber with initialized reactive streamer on local node of target cluster after subscribing to
     * continuous query with source cluster.
     *
     * @param tableManager Table manager is for local and remote tables and transactions.
     * @param schemaSyncPolicy Policy to check schema changes of row.
     * @param flushPoint Flush point on source cluster.
     * @param metricSource Metric source to pass to streamer.
     * @param clockService Clock to generate hybrid timestamps.
     * @param watermarkCallback Called with CQ watermark bytes after each received batch.
     */
    public ReplicationSubscriber(
            TableManager tableManager,
            SchemaSyncPolicy<Entry<Tuple, Tuple>> schemaSyncPolicy,
            @Nullable Instant flushPoint,
            CompletableFuture<Void> finishFuture,
            DcrMetricSource metricSource,
            ClockService clockService,
            Executor cqRequestExecutor,
            @Nullable Consumer<byte[]> watermarkCallback
    ) {
        this.tableManager = tableManager;
        this.schemaSyncPolicy = schemaSyncPolicy;
        this.flushPoint = flushPoint;
        this.finishFuture = finishFuture;
        this.metricSource = metricSource;
        this.clockService = clockService;
        this.cqRequestExecutor = cqRequestExecutor;
        this.watermarkCallback = watermarkCallback;
    }

    /**
     * Sets the end time by which all the changes are to be transferred.
     */
    public void flushPoint(Instant flushPoint) {
        this.flushPoint = flushPoint;
    }

    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        // Only the first subscription is stored and starts a streamer; later onSubscribe calls
        // change nothing.
        if (this.subscription.compareAndSet(null, subscription)) {
            LOG.info("Subscribed to continuous query for table " + tableManager.tableName() + ". Flush point: " + flushPoint);

            publisher = new DcrStreamerPublisher<>();
            // When the streamer regains demand, this callback pulls the next batch from the
            // continuous query.
            publisher.setOnDemandAvailable(this::requestMoreFromCq);

            // Only a failed stream is handled: finishFuture completes with the unwrapped cause and
            // stop cancels the subscription.
            tableManager.localTable().streamData(publisher, null)
                    .whenComplete((res, ex) -> {
                        if (ex != null) {
                            Throwable cause = ExceptionUtils.unwrapCause(ex);

                            LOG.error("DataStreamer for table {} failed, stopping continuous query replication.", cause, tableManager.tableName());

                            finishFuture.completeExceptionally(cause);

                            stop();
                        }
                    });
        }
    }

    @Override
    public void onNext(TableRowEventBatch<Entry<Tuple, Tuple>> sourceEventBatch) {
        try {
            if (stopped.get()) {
                return;
            }

            // Used both for the lag metric and, for empty batches, for the flush point check.
            long minWatermark = minWatermark(sourceEventBatch);
            boolean batchHadRows = !sourceEventBatch.rows().isEmpty();

            // Lag in milliseconds is the local physical time minus the watermark's physical part,
            // e.g. now 10000 and watermark 9200 gives 800.
            metricSource.lag(clockService.now().getPhysical() - hybridTimestamp(minWatermark).getPhysical());

            // Drain backlog first if publisher has capacity.
            while (!pendingItems.isEmpty()) {
                // Peeking before polling keeps a rejected item at the head, so items still reach
                // the streamer in source order.
                if (!publisher.trySubmit(pendingItems.peek())) {
                    // Publisher has no capacity. Enqueue the batch rows before returning.
                    if (!flushPointReached) {
                        // New rows go behind the backlog; returning here skips the watermark
                        // callback and the request, so the next pull comes from the demand
                        // callback.
                        enqueueRows(sourceEventBatch, minWatermark);
                    }

                    return;
                }

                pendingItems.poll();

                metricSource.entriesSentIncrement();
            }

            // Runs whenever the flush point has not been reached, even if it was reached earlier
            // in this same batch.
            if (!flushPointReached) {
                // Backlog is drained. Process new items and try to submit directly.
                processRowBatch(sourceEventBatch, minWatermark, item -> {
                    // A direct submit is tried only while the backlog is empty, so once one item
                    // is rejected every later row of the batch queues behind it.
                    if (pendingItems.isEmpty() && publisher.trySubmit(item)) {
                        metricSource.entriesSentIncrement();
                    } else {
                        pendingItems.add(item);
                    }
                });
            }

            // Persist and save watermark only after all rows from this batch are enqueued.
            if (watermarkCallback != null) {
                // The bytes come from the batch's last row, so an empty batch gives null and the
                // callback is not called.
                byte[] watermarkBytes = watermarkAsBytes(sourceEventBatch);

                if (watermarkBytes != null) {
                    watermarkCallback.accept(watermarkBytes);
                }
            }

            // A non-empty backlog means no request here; the demand callback resumes pulling once
            // items drain.
            if (pendingItems.isEmpty()) {
                if (flushPointReached) {
                    stopReplicationOnFlush();

                    return;
                }

                // One more batch is requested only when this batch had rows and the streamer still
                // has demand.
                if (batchHadRows && publisher.hasDemand()) {
                    requestMoreFromCq();
                }
            }
        } catch (Exception e) {
            LOG.error("Failed to process CQ entry.", e);

            // Rethrown after logging so the caller delivering onNext sees the failure.
            throw e;
        }
    }

    private void enqueueRows(TableRowEventBatch<Entry<Tuple, Tuple>> batch, long minWatermark) {
        processRowBatch(batch, minWatermark, pendingItems::add);
    }

    private void processRowBatch(
            TableRowEventBatch<Entry<Tuple, Tuple>> batch,
            long minWatermark,
            java.util.function.Consumer<DataStreamerItem<Entry<Tuple, Tuple>>> itemConsumer
    ) {
        // An empty batch carries no rows to check, so only its minimal watermark is compared with
        // the flush point.
        if (batch.rows().isEmpty()) {
            if (isFlushPointPassed(minWatermark)) {
                flushPointReached = true;
            }

            return;
        }

        // The schema is checked once per batch, on the first row whose entry is non-null.
        boolean schemaChecked = false;

        for (TableRowEvent<Entry<Tuple, Tuple>> sourceEvent : batch.rows()) {
            // Rows before this one were already handed on; this row and the rest of the batch are
            // dropped.
            if (isFlushPointPassed(sourceEvent)) {
                flushPointReached = true;

                break;
            }

            if (!schemaChecked) {
                Entry<Tuple, Tuple> tupleEntry = sourceEvent.entry();

                if (tupleEntry != null) {
                    schemaSyncPolicy.isSchemaSync(tupleEntry);

                    schemaChecked = true;
                }
            }

            // Counts every row before the flush point, including those for which buildItem returns
            // null.
            metricSource.entriesObservedIncrement();

            DataStreamerItem<Entry<Tuple, Tuple>> item = buildItem(sourceEvent);

            if (item != null) {
                itemConsumer.accept(item);
            }
        }
    }

    /**
     * Requests one more batch from source CQ via a dedicated executor.
     */
    private void requestMoreFromCq() {
        Flow.Subscription sub = subscription.get();

        if (sub != null) {
            // request(1) runs on cqRequestExecutor instead of the calling thread.
            cqRequestExecutor.execute(() -> sub.request(1));
        }
    }

    private void stopReplicationOnFlush() {
        LOG.info("Replication for table " + tableManager.tableName() + " finished because flush point " + flushPoint
                + " is reached.");

        stop();
    }

    /**
     * For an event watermark the smallest timestamp wins, e.g. {500, 300, 700} gives 300, and an
     * empty array throws IllegalStateException.
     */
    private static long minWatermark(TableRowEventBatch<Entry<Tuple, Tuple>> sourceEventBatch) {
        ContinuousQueryWatermark watermark = sourceEventBatch.watermark();

        if (watermark instanceof ContinuousQueryEventWatermark) {
            long[] timestamps = ((ContinuousQueryEventWatermark) watermark).timestamps();

            return Arrays.stream(timestamps)
                    .min()
                    .orElseThrow(() -> new IllegalStateException("No timestamps in : " + watermark));
        } else if (watermark instanceof ContinuousQueryPhysicalTimeWatermark) {
            Instant timestampLong = ((ContinuousQueryPhysicalTimeWatermark) watermark).startTime();

            // Epoch milliseconds are converted into the hybrid timestamp long form.
            return physicalToLong(timestampLong.toEpochMilli());
        } else {
            throw new IllegalStateException("Unknown watermark type: " + watermark);
        }
    }

    private static byte @Nullable [] watermarkAsBytes(TableRowEventBatch<Entry<Tuple, Tuple>> batch) {
        List<TableRowEvent<Entry<Tuple, Tuple>>> rows = batch.rows();

        if (!rows.isEmpty()) {
            // The last row's watermark bytes stand for the whole batch.
            TableRowEvent<Entry<Tuple, Tuple>> lastEvent = rows.get(rows.size() - 1);

            if (lastEvent instanceof TableRowEventImpl) {
                return ((TableRowEventImpl<?, ?>) lastEvent).watermarkBytes();
            }
        }

        return null;
    }

    /**
     * Determines whether flush point is passed by the given minimal watermark.
     *
     * @param minWatermark Minimal watermark of the batch.
     * @return true if flush point is passed, false otherwise
     */
    private boolean isFlushPointPassed(long minWatermark) {
        if (flushPoint == null) {
            return false;
        }

        // The flush point is converted to the same hybrid long form as watermarks; the check is
        // strict, so a watermark equal to the flush point has not passed it.
        long flushMillis = physicalToLong(flushPoint.toEpochMilli());

        return flushMillis < minWatermark;
    }

    /**
     * Row-level check: an event watermark passes only when every timestamp is at or above the
     * flush point, e.g. {F+5, F-1} gives false; unlike the batch check, equality counts as passed
     * here.
     */
    private boolean isFlushPointPassed(TableRowEvent<Entry<Tuple, Tuple>> sourceEvent) {
        if (flushPoint == null) {
            return false;
        }

        ContinuousQueryWatermark watermark = sourceEvent.watermark();

        long flushMillis = physicalToLong(flushPoint.toEpochMilli());

        if (watermark instanceof ContinuousQueryEventWatermark) {
            long[] timestamps = ((ContinuousQueryEventWatermark) watermark).timestamps();

            for (long timestampLong : timestamps) {
                if (timestampLong < flushMillis) {
                    return false;
                }
            }

            return true;
        } else if (watermark instanceof ContinuousQueryPhysicalTimeWatermark) {
            Instant timestampLong = ((ContinuousQueryPhysicalTimeWatermark) watermark).startTime();

            return physicalToLong(timestampLong.toEpochMilli()) >= flushMillis;
        } else {
            throw new IllegalStateException("Unknown watermark type: " + watermark);
        }
    }

    @Nullable
    private DataStreamerItem<Entry<Tuple, Tuple>> buildItem(TableRowEvent<Entry<Tuple, Tuple>> sourceEvent) {
        Entry<Tuple, Tuple> newEntry = sourceEvent.entry();
        Entry<Tuple, Tuple> oldEntry = sourceEvent.oldEntry();
        // The cast requires a TableRowEventImpl, and any other event type throws
        // ClassCastException; the source timestamp travels with the value inside TimedTuple.
        long timestamp = ((TableRowEventImpl<?, ?>) sourceEvent).timestamp();

        switch (sourceEvent.type()) {
            case CREATED:
                LOG.debug("Created entry: " + newEntry);

                // Creates and updates are built the same way: the new key, with the new value
                // wrapped together with the source timestamp.
                return DataStreamerItem.of(
                        Map.entry(newEntry.getKey(), new TimedTuple(newEntry.getValue(), timestamp)));

            case UPDATED:
                LOG.debug("Updated entry: " + sourceEvent.entry());

                return DataStreamerItem.of(Map.entry(newEntry.getKey(), new TimedTuple(newEntry.getValue(), timestamp)));

            case REMOVED:
                LOG.debug("Removed entry: " + oldEntry);

                // A removal takes both key and value from the old entry and is marked as removed
                // for the streamer.
                return DataStreamerItem.removed(Map.entry(oldEntry.getKey(), new TimedTuple(oldEntry.getValue(), timestamp)));

            // Returning null makes processRowBatch skip the row without submitting anything.
            default:
                LOG.error("Unknown event: " + sourceEvent);

                // Should never happen
                return null;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // A CancellationException anywhere in the cause chain counts as a normal finish, not an
        // error.
        if (isCanceled(throwable)) {
            LOG.info("Replication stopped for table " + tableManager.tableName() + " due to cancellation");

            // Replication finishes normally if user stops it forcefully.
            finishFuture.complete(null);

            publisher.close();
        } else {
            LOG.error("Replication error for table " + tableManager.tableName(), throwable);

            finishFuture.completeExceptionally(throwable);

            publisher.closeExceptionally(throwable);
        }
    }

    private static boolean isCanceled(Throwable throwable) {
        return hasCause(throwable, CancellationException.class);
    }

    @Override
    public void onComplete() {
        LOG.info("Replication for table " + tableManager.tableName() + " completed.");

        // finishFuture completes normally before the publisher is closed.
        finishFuture.complete(null);

        publisher.close();
    }

    /** Stops replication with source cluster. */
    public void stop() {
        // The message is logged on every call, but the compareAndSet below lets the rest run only
        // once.
        LOG.info("Replication for table " + tableManager.tableName() + " stopped.");

        if (!stopped.compareAndSet(false, true)) {
            return;
        }

        // Clearing the subscription stops requestMoreFromCq from sending requests; the publisher
        // is closed only if a subscription existed.
        Flow.Subscription sub = subscription.getAndSet(null);

        if (sub != null) {
            sub.cancel();

            publisher.close();
        }
    }
}
