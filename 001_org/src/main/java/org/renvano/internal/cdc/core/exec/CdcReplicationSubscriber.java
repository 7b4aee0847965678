/*
 * Writes each batch that a CDC source delivers for one table into a table sink, then stores that
 * batch's watermark in the replication progress table under the replication and table names. The
 * first subscription is accepted and asked for unbounded demand. Each item is written and flushed
 * before its watermark is saved, so a stored watermark always follows rows already flushed. Error,
 * completion and close all go through one stop routine that cancels the subscription and closes
 * the sink and the key-value view. After an error, the failure handler is called as well.
 */
package org.renvano.internal.cdc.core.exec;

import java.util.concurrent.Flow;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.cdc.api.exception.CdcInternalException;
import org.renvano.internal.cdc.api.sink.TableSink;
import org.renvano.internal.cdc.api.source.WatermarkedBatch;
import org.renvano.internal.cdc.core.replication.CdcReplicationProgressMappings;
import org.jetbrains.annotations.Nullable;

/**
 * Subscriber that writes received messages to the CDC sink of one table.
 *
 * @see org.renvano.internal.cdc.api.source.CdcSource#start(SourceTableDefinition, byte[], CdcReplicationMode, Flow.Subscriber).
 */
class CdcReplicationSubscriber implements Flow.Subscriber<WatermarkedBatch>, AutoCloseable {
    private static final IgniteLogger LOG = Loggers.forClass(CdcReplicationSubscriber.class);

    /**
     * Null before onSubscribe and again after stop; stop uses this to run its cleanup only once.
     */
    private final AtomicReference<Flow.Subscription> subscription = new AtomicReference<>();

    private final TableSink sink;

    private final String replicationName;
    private final String tableName;

    private final Table replicationsProgressTable;

    private final Consumer<Throwable> failureHandler;

    /**
     * Assigned in onSubscribe, so onNext and saveWatermark depend on a subscription having been
     * accepted first.
     */
    private KeyValueView<Tuple, Tuple> replicationsProgressKv;

    CdcReplicationSubscriber(
            TableSink sink,
            String replicationName,
            String tableName,
            Table replicationsProgressTable,
            Consumer<Throwable> failureHandler
    ) {
        this.sink = sink;
        this.replicationName = replicationName;
        this.tableName = tableName;
        this.replicationsProgressTable = replicationsProgressTable;
        this.failureHandler = failureHandler;
    }

    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        // A subscription offered while one is already held is ignored: it is neither requested
        // from nor cancelled.
        if (this.subscription.compareAndSet(null, subscription)) {
            replicationsProgressKv = replicationsProgressTable.keyValueView();

            // Long.MAX_VALUE means unbounded demand, so this subscriber never throttles the
            // source.
            subscription.request(Long.MAX_VALUE);
        }
    }

    @Override
    public void onNext(WatermarkedBatch item) {
        sink.writeBatch(item.batch().rows());

        sink.flush();

        saveWatermark(item.watermark());
    }

    /**
     * A null watermark is stored as an empty array, so the progress row is still written; the null
     * transaction makes the put run in an implicit transaction.
     */
    private void saveWatermark(byte @Nullable [] watermarkBytes) {
        replicationsProgressKv.put(
                null,
                CdcReplicationProgressMappings.keyTuple(replicationName, tableName),
                CdcReplicationProgressMappings.valueTuple(watermarkBytes == null ? new byte[0] : watermarkBytes)
        );
    }

    @Override
    public void onError(Throwable throwable) {
        LOG.error(
                "CDC source reported an unrecoverable error for table [{}] of replication [{}]; the replication fails",
                throwable,
                tableName,
                replicationName
        );

        // Because the handler runs in finally, it is called even if closing the sink or view
        // throws; that exception then propagates after the handler returns.
        try {
            stop();
        } finally {
            failureHandler.accept(throwable);
        }
    }

    @Override
    public void onComplete() {
        stop();
    }

    @Override
    public void close() throws Exception {
        stop();
    }

    private void stop() {
        // getAndSet lets only one of onError, onComplete or close do the cleanup; later calls see
        // null and do nothing.
        Flow.Subscription s = subscription.getAndSet(null);

        if (s != null) {
            s.cancel();

            try {
                sink.close();
            } catch (Exception e) {
                throw new CdcInternalException(e);
            } finally {
                try {
                    // The view is closed even if closing the sink failed; if both fail, the
                    // exception thrown here replaces the one from the sink.
                    IgniteUtils.closeAll(replicationsProgressKv);
                } catch (Exception e) {
                    throw new CdcInternalException(e);
                }
            }
        }
    }
}
