/*
 * Drives one table's replication on this node. start clears any saved watermark, runs a full copy
 * on the copy executor by streaming source rows through a demand-driven publisher into the local
 * table's data streamer, then opens a continuous query from the instant captured before the copy;
 * startFromWatermark resumes that query from saved bytes. The change subscriber hands watermarks
 * to the persister, and its finish future, after a last flush, becomes a finished or failed event.
 * stop and updateFlushPoint act on whichever stage is live through the volatile fields.
 */
package org.renvano.internal.dcr.table;

import java.time.Instant;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.ignite.internal.continuousquery.ContinuousQueryEventWatermark;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.table.ContinuousQueryOptions;
import org.apache.ignite.table.ContinuousQueryPhysicalTimeWatermark;
import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.DataStreamerItem;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.dcr.event.FstProgressEvent;
import org.renvano.internal.dcr.event.ReplicationEventHandler;
import org.renvano.internal.dcr.event.TableEvent;
import org.renvano.internal.dcr.exception.ReplicationSchemaSyncException;
import org.renvano.internal.dcr.metastorage.WatermarkPersister;
import org.renvano.internal.dcr.metrics.DcrMetricSource;
import org.renvano.internal.dcr.table.schema.SchemaSyncPolicy;
import org.jetbrains.annotations.Nullable;

/**
 * Replication of one table: a full state copy of the source table into the local one, then the source's changes from
 * the moment the copy began, through a continuous query, until the flush point or a stop.
 */
public class TableReplication {
    private static final IgniteLogger LOG = Loggers.forClass(TableReplication.class);

    private final String nodeName;
    private final TableManager tableManager;
    private final ExecutorService fstExecutor;
    /**
     * Read when the change subscriber is built; updateFlushPoint also pushes new values to a live
     * subscriber.
     */
    private volatile @Nullable Instant flushPoint;
    private final ReplicationEventHandler<FstProgressEvent> progressHandler;
    private final DcrMetricSource metricSource;
    private final ClockService clockService;
    private final WatermarkPersister watermarkPersister;
    /**
     * Run before each full copy; the copy waits for it, and a failure here skips the copy and
     * reports failed.
     */
    private final Supplier<CompletableFuture<Void>> watermarkClearer;

    /** Rows must go to an existing target table. */
    private final SchemaSyncPolicy<Map.Entry<Tuple, Tuple>> schemaSyncPolicy;

    private volatile @Nullable ReplicationSubscriber subscriber;

    /**
     * Kept so stop can close the stream of a copy in progress.
     */
    private volatile @Nullable DcrStreamerPublisher<DataStreamerItem<Map.Entry<Tuple, Tuple>>> fstPublisher;

    /**
     * Set by stop; checked after the copy and again just before the continuous query opens.
     */
    private volatile boolean stopped;

    public TableReplication(
            String nodeName,
            TableManager tableManager,
            ExecutorService fstExecutor,
            @Nullable Instant flushPoint,
            ReplicationEventHandler<FstProgressEvent> progressHandler,
            DcrMetricSource metricSource,
            ClockService clockService,
            WatermarkPersister watermarkPersister,
            Supplier<CompletableFuture<Void>> watermarkClearer
    ) {
        this.nodeName = nodeName;
        this.tableManager = tableManager;
        this.fstExecutor = fstExecutor;
        this.flushPoint = flushPoint;
        this.progressHandler = progressHandler;
        this.metricSource = metricSource;
        this.clockService = clockService;
        this.watermarkPersister = watermarkPersister;
        this.watermarkClearer = watermarkClearer;
        // The policy ignores the row and only asks whether the local table exists, at the moment
        // each row is checked.
        this.schemaSyncPolicy = row -> tableManager.localTable() != null;
    }

    /** Copies the table, then follows its changes. */
    public void start(ReplicationEventHandler<TableEvent> handler) {
        // Cleared so a stopped replication can be started again.
        stopped = false;

        // Changes from before the copy are replayed over it; a row written twice ends the same.
        ContinuousQueryWatermark changesFrom = new ContinuousQueryPhysicalTimeWatermark(Instant.now());

        // Order matters: clear the watermark, copy on fstExecutor, then report and follow changes;
        // an error at any stage skips the rest.
        watermarkClearer.get()
                .thenComposeAsync(v -> fullStateCopy(), fstExecutor)
                .whenComplete((v, e) -> {
                    if (e != null) {
                        LOG.warn("Full state copy of table {} failed.", e, tableManager.tableName());

                        handler.handle(TableEvent.failed(ExceptionUtils.unwrapCause(e)));
                    } else if (!stopped) {
                        handler.handle(TableEvent.fstFinished());

                        // Changes are read from the instant captured before the copy started.
                        followChanges(handler, changesFrom);
                    }
                });
    }

    /** Follows the table's changes from a saved watermark, without a copy. */
    public void startFromWatermark(ReplicationEventHandler<TableEvent> handler, byte[] watermark) {
        stopped = false;

        // No watermark is cleared and no copy runs; the saved bytes decode to the point to resume
        // from.
        followChanges(handler, ContinuousQueryEventWatermark.fromBytes(watermark));
    }

    private CompletableFuture<Void> fullStateCopy() {
        Table source = tableManager.client().tables().table(tableManager.tableName());

        // Thrown inside the composed stage, this fails start's future and reaches the handler as a
        // failed event.
        if (source == null) {
            throw new ReplicationSchemaSyncException("Table " + tableManager.tableName() + " doesn't exist on source side.", nodeName,
                    tableManager.tableName());
        }

        KeyValueView<Tuple, Tuple> sourceView = tableManager.remoteTable();
        DcrStreamerPublisher<DataStreamerItem<Map.Entry<Tuple, Tuple>>> publisher = new DcrStreamerPublisher<>();
        // total grows as each page is wrapped, so progress is against rows seen so far: after one
        // page of 100 rows is sent, the event may read 100 of 100 even if more pages follow.
        AtomicLong copied = new AtomicLong();
        AtomicLong total = new AtomicLong();

        // Published before streaming starts, so a stop during the copy can close it.
        fstPublisher = publisher;

        // The streamer subscribes to the publisher before any rows are read; its future is awaited
        // at the end of this method.
        CompletableFuture<Void> streamed = tableManager.localTable().streamData(publisher, null);

        return source.recordView().queryAsync(null, null)
                .thenCompose(firstPage -> {
                    FullStateCopy copy = new FullStateCopy(publisher, schemaSyncPolicy, () -> {
                        // Runs once per row sent: bumps the sent counter and reports copied
                        // against total.
                        metricSource.entriesSentIncrement();
                        progressHandler.handle(new FstProgressEvent(copied.incrementAndGet(), total.get()));
                    }, fstExecutor);

                    return copy.start(new EntryCursor(firstPage, sourceView, total));
                })
                .whenComplete((v, e) -> {
                    if (e != null) {
                        publisher.closeExceptionally(e);
                    } else {
                        publisher.close();
                    }
                })
                .thenCompose(v -> streamed);
    }

    private void followChanges(ReplicationEventHandler<TableEvent> handler, @Nullable ContinuousQueryWatermark from) {
        // Completed by the subscriber when it ends, or here if a stop or a failed query start
        // comes first.
        CompletableFuture<Void> finishFuture = new CompletableFuture<>();

        ReplicationSubscriber sub = new ReplicationSubscriber(tableManager, schemaSyncPolicy, flushPoint, finishFuture, metricSource,
                clockService, fstExecutor, watermarkPersister::onWatermark);

        // Published before stopped is read: stop writes stopped then reads subscriber, so with
        // both volatile at least one side sees the other and the subscriber gets stopped.
        subscriber = sub;

        // The last watermark is saved before reporting; a finish error takes precedence over a
        // flush error.
        finishFuture.whenComplete((v, e) -> watermarkPersister.flush().whenComplete((v2, e2) -> {
            if (e != null || e2 != null) {
                handler.handle(TableEvent.failed(e != null ? e : e2));
            } else {
                handler.handle(TableEvent.finished());
            }
        }));

        if (stopped) {
            sub.stop();
            // A stop that came first still ends with a flush and a finished event.
            finishFuture.complete(null);

            return;
        }

        try {
            tableManager.remoteTable().queryContinuously(sub, ContinuousQueryOptions.builder().watermark(from).build());
        } catch (Exception e) {
            // A synchronous failure to open the query is reported through the same finish path.
            finishFuture.completeExceptionally(e);
        }
    }

    /** Moves the end of the replication. */
    public void updateFlushPoint(Instant flushPoint) {
        this.flushPoint = flushPoint;

        ReplicationSubscriber sub = subscriber;

        // Without a live subscriber the value waits in flushPoint for the next followChanges.
        if (sub != null) {
            sub.flushPoint(flushPoint);
        }
    }

    /** Stops the copy or the change stream; completes when the last watermark is saved. */
    public CompletableFuture<Void> stop() {
        stopped = true;

        DcrStreamerPublisher<DataStreamerItem<Map.Entry<Tuple, Tuple>>> publisher = fstPublisher;

        if (publisher != null) {
            // Closing ends the streamer's input; further rows of the copy are refused by the
            // publisher.
            publisher.close();
        }

        ReplicationSubscriber sub = subscriber;

        if (sub != null) {
            sub.stop();
        }

        // Writes any pending watermark at once; a write failure fails the returned future.
        return watermarkPersister.flush();
    }

    /** Rows of the source table as key and value tuples: the value is what the key-value view reads for the row. */
    private static class EntryCursor implements AsyncCursor<Map.Entry<Tuple, Tuple>> {
        private final AsyncCursor<Tuple> rows;
        private final KeyValueView<Tuple, Tuple> view;
        private final AtomicLong total;

        EntryCursor(AsyncCursor<Tuple> rows, KeyValueView<Tuple, Tuple> view, AtomicLong total) {
            this.rows = rows;
            this.view = view;
            this.total = total;

            // Each page adds its size to the shared total, including pages reached by
            // fetchNextPage.
            total.addAndGet(rows.currentPageSize());
        }

        @Override
        public Iterable<Map.Entry<Tuple, Tuple>> currentPage() {
            // Built eagerly: each row costs one blocking key-value lookup in toEntry.
            return StreamSupport.stream(rows.currentPage().spliterator(), false)
                    .map(this::toEntry)
                    .collect(Collectors.toList());
        }

        private Map.Entry<Tuple, Tuple> toEntry(Tuple row) {
            // The whole row serves as the lookup key; the view returns its value columns, or null
            // when no row matches.
            Tuple value = view.get(null, row);
            Tuple key = Tuple.create();
            Set<String> valueColumns = new HashSet<>();

            // With a null value every row column ends up in the key.
            for (int i = 0; value != null && i < value.columnCount(); i++) {
                valueColumns.add(value.columnName(i));
            }

            // Key columns are those the value lacks. Example: row (id=1, name=a) with value
            // (name=a) gives key (id=1).
            for (int i = 0; i < row.columnCount(); i++) {
                if (!valueColumns.contains(row.columnName(i))) {
                    key.set(row.columnName(i), row.value(i));
                }
            }

            return new AbstractMap.SimpleEntry<>(key, value != null ? value : Tuple.create());
        }

        @Override
        public int currentPageSize() {
            return rows.currentPageSize();
        }

        @Override
        public CompletableFuture<? extends AsyncCursor<Map.Entry<Tuple, Tuple>>> fetchNextPage() {
            return rows.fetchNextPage().thenApply(next -> new EntryCursor(next, view, total));
        }

        @Override
        public boolean hasMorePages() {
            return rows.hasMorePages();
        }

        @Override
        public CompletableFuture<Void> closeAsync() {
            return rows.closeAsync();
        }
    }
}
