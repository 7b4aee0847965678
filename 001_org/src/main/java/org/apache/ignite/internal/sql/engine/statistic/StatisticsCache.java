package org.apache.ignite.internal.sql.engine.statistic;

import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntConsumer;
import java.util.function.IntPredicate;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogService;
import org.apache.ignite.internal.catalog.descriptors.CatalogStatisticsColumnGroup;
import org.apache.ignite.internal.catalog.descriptors.CatalogStatisticsDescriptor;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.IgniteThrottledLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.network.MessagingService;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.TopologyService;
import org.apache.ignite.internal.schema.SchemaSyncService;
import org.apache.ignite.internal.sql.engine.message.SqlQueryMessageGroup;
import org.apache.ignite.internal.sql.engine.message.SqlQueryMessagesFactory;
import org.apache.ignite.internal.sql.engine.message.StatisticsRefreshedMessage;
import org.jetbrains.annotations.Nullable;

/**
 * Node-local cache of collected statistics, one {@link TableStatisticsSnapshot} per catalog table.
 *
 * <p>Notable entrypoints:
 * <ul>
 *     <li>{@link #loadIfNeeded()} makes sure that the cache is populated. The first successful call populates
 *         the cache, any following call is a no-op. Initial load failure is logged at debug.</li>
 *     <li>{@link #reload(IntSet)} forces a reload of a given set of tables.</li>
 *     <li>{@link #onStatisticsPersisted(Int2ObjectMap)} handles a completed collection round:
 *         it broadcasts the refresh notification to peers and triggers a local reload.</li>
 * </ul>
 *
 * <h2>Change notification</h2>
 *
 * <p>Cache notifies about meaningful change only: after a reload attempt some entries
 * were replaced &mdash; thus calling a corresponding {@link IntConsumer} for each table
 * with any different value.
 *
 * <h2>Threading</h2>
 *
 * <p>Loads run one after another on the worker pool. Other threads should not expect to observe
 * the result of the reload operation just after the {@code reload} invoke.
 */
class StatisticsCache {

    private static final IgniteLogger LOG = Loggers.forClass(StatisticsCache.class);
    private static final IgniteThrottledLogger THROTTLED_LOGGER = Loggers.toThrottledLogger(LOG);

    private static final String FAILED_TO_RELOAD_THROTTLING_KEY = "failedToReloadStatisticsCache";
    private static final String FAILED_TO_NOTIFY_THROTTLING_KEY = "failedToSendRefreshNotification";

    private static final SqlQueryMessagesFactory FACTORY = new SqlQueryMessagesFactory();

    private final SqlStatisticsStore statisticsStore;
    private final CatalogService catalogService;
    private final SchemaSyncService schemaSyncService;
    private final MessagingService messagingService;
    private final TopologyService topologyService;
    private final LogicalTopologyService logicalTopologyService;
    private final ClockService clockService;
    private final Executor workerPool;
    private final IntPredicate tableDropped;
    private final IntConsumer changeListener;

    /** Non-null snapshots, indexed by catalog table id. */
    private final ConcurrentMap<Integer, TableStatisticsSnapshot> cache = new ConcurrentHashMap<>();

    private final Worker worker = new Worker();

    /**
     * {@code True} after the initial load succeeded in full; re-attempts are gated by this flag.
     */
    private volatile boolean cacheLoaded;

    /**
     * Ensures a single initial-load chain: racing {@link #loadIfNeeded()} callers must not start
     * parallel chains. The reservation is released after the chain finishes.
     */
    private final AtomicBoolean initialLoadInFlight = new AtomicBoolean();

    private volatile boolean stopped;

    StatisticsCache(
            SqlStatisticsStore statisticsStore,
            CatalogService catalogService,
            SchemaSyncService schemaSyncService,
            MessagingService messagingService,
            TopologyService topologyService,
            LogicalTopologyService logicalTopologyService,
            ClockService clockService,
            Executor workerPool,
            IntPredicate tableDropped,
            IntConsumer changeListener
    ) {
        this.statisticsStore = statisticsStore;
        this.catalogService = catalogService;
        this.schemaSyncService = schemaSyncService;
        this.messagingService = messagingService;
        this.topologyService = topologyService;
        this.logicalTopologyService = logicalTopologyService;
        this.clockService = clockService;
        this.workerPool = workerPool;
        this.tableDropped = tableDropped;
        this.changeListener = changeListener;
    }

    void start() {
        messagingService.addMessageHandler(SqlQueryMessageGroup.class, this::onMessage);
    }

    void stop() {
        stopped = true;
    }

    /** Returns the actual snapshot for the given table, or {@code null} if not collected yet (or dropped). */
    @Nullable TableStatisticsSnapshot snapshot(int tableId) {
        return cache.get(tableId);
    }

    void onTableDestroyed(int tableId) {
        worker.submit(new DestroyTask(tableId));
    }

    /**
     * Populates the cache for all current catalog tables: resolves them via statistics selectors,
     * reloads each, and flips {@link #cacheLoaded} when the full set is loaded.
     *
     * <p>Idempotent: once loaded, or while an initial load is already in progress, the call has no
     * further effect.
     */
    void loadIfNeeded() {
        // Reads cacheLoaded first so that after a successful load no caller touches the CAS. The
        // CAS lets exactly one caller at a time build a chain, and the losers return without
        // waiting for it.
        if (cacheLoaded || !initialLoadInFlight.compareAndSet(false, true)) {
            return;
        }

        try {
            IntSet allTables = StatisticsSelectors.resolveTables(StatisticsSelector.all(), latestCatalog());
            HybridTimestamp now = clockService.current();

            // Releases the reservation however the chain ends, including the immediate completion
            // when stopped. A failed load leaves cacheLoaded false, so the next call retries.
            reload(allTables, now, true)
                    .whenComplete((ignored, ignoredErr) -> initialLoadInFlight.set(false));

        } catch (Throwable t) {
            // Catalog or clock access must not fail silently; report and allow retry.
            initialLoadInFlight.set(false);
            logReloadFailure(t, true);
        }
    }

    /**
     * Handles a completed collection round.
     *
     * <p>Two side effects:
     * <ol>
     *     <li>Sends the refresh notification to every other node of the logical topology, so their statistics caches
     *         catch up with the just-collected statistics. Failures are logged and swallowed.</li>
     *     <li>Triggers a local reload for all tables with successfully persisted statistics.</li>
     * </ol>
     *
     * <p>Returns a completion signal ({@code null} for success) so that callers can sequence around
     * cache readiness. Rounds where every table failed nothing is broadcast and the result is
     * immediately completed.
     */
    CompletableFuture<Void> onStatisticsPersisted(Int2ObjectMap<TableCollectionResult> results) {
        IntSet persistedTables = new IntOpenHashSet();
        for (Int2ObjectMap.Entry<TableCollectionResult> entry : results.int2ObjectEntrySet()) {
            if (entry.getValue().successful()) {
                persistedTables.add(entry.getIntKey());
            }
        }

        // With nothing persisted there is nothing to broadcast or reload.
        if (persistedTables.isEmpty()) {
            return nullCompletedFuture();
        }

        // One timestamp serves both the broadcast and the local reload, so every node reads
        // statistics as of the same point after persisting.
        HybridTimestamp persistedAt = clockService.current();
        StatisticsRefreshedMessage message = FACTORY.statisticsRefreshedMessage()
                .tableIds(persistedTables.toIntArray())
                .timestamp(persistedAt)
                .build();

        // The local node is excluded by name; it reloads directly below instead of through a
        // message.
        String self = topologyService.localMember().name();

        for (LogicalNode node : logicalTopologyService.localLogicalTopology().nodes()) {
            if (node.name().equals(self)) {
                continue;
            }

            // Sends are not awaited; the returned future tracks only the local reload.
            messagingService.send(node, message)
                    .whenComplete((ignored, err) -> {
                        if (err != null) {
                            THROTTLED_LOGGER.warn(
                                    FAILED_TO_NOTIFY_THROTTLING_KEY,
                                    "Failed to send statistics refresh notification [node={}].",
                                    err,
                                    node.name()
                            );
                        }
                    });
        }

        return reload(persistedTables, persistedAt, false);
    }

    /**
     * Reloads the entries of the given tables from storage and merges result into {@code cache}.
     * Tables whose statistics have no stored rows are removed from the cache.
     */
    CompletableFuture<Void> reload(IntSet tableIds) {
        return reload(tableIds, clockService.current(), false);
    }

    /**
     * Enqueues a reload task, which reads statistics as of {@code readTime}.
     *
     * @param tableIds tables to reload.
     * @param readTime timestamp used as read timestamp for storage scans and metadata wait.
     * @param initialLoad {@code true} for the initial load, which sets {@link #cacheLoaded} on success.
     * @return completion signal.
     */
    private CompletableFuture<Void> reload(IntSet tableIds, HybridTimestamp readTime, boolean initialLoad) {
        // Once stopped nothing is enqueued. Tasks already queued still run but return at once
        // through the stopped checks.
        if (stopped) {
            return nullCompletedFuture();
        }

        return worker.submit(new ReloadTask(tableIds, readTime, initialLoad));
    }

    private void onMessage(NetworkMessage message, InternalClusterNode sender, @Nullable Long correlationId) {
        // The handler is registered for the whole SqlQueryMessageGroup; every other message of the
        // group is ignored here.
        if (!(message instanceof StatisticsRefreshedMessage)) {
            return;
        }

        StatisticsRefreshedMessage refreshed = (StatisticsRefreshedMessage) message;

        // The sender's timestamp becomes the read time, so this node waits until its own metadata
        // has caught up with it before reading.
        reload(new IntOpenHashSet(refreshed.tableIds()), refreshed.timestamp(), false);
    }

    /**
     * Waits until metadata is complete at the read timestamp, then reloads the given tables.
     *
     * <p>Errors are logged, not thrown: the returned future always completes normally.
     */
    private CompletableFuture<Void> doReload(IntSet tableIds, HybridTimestamp readTime, boolean initialLoad) {
        try {
            if (stopped) {
                return nullCompletedFuture();
            }

            // An empty set still completes an initial load, e.g. when the catalog has no tables.
            if (tableIds.isEmpty()) {
                if (initialLoad) {
                    cacheLoaded = true;
                }

                return nullCompletedFuture();
            }

            // Metadata completeness is awaited so that activeCatalog(readTime) in reloadAt is
            // valid. Continuing on workerPool keeps the catalog and store work off the thread that
            // completes the wait. handle turns any failure into a logged, normal completion.
            return schemaSyncService.waitForMetadataCompleteness(readTime)
                    .thenComposeAsync(ignored -> reloadAt(tableIds, readTime, initialLoad), workerPool)
                    .handle((ignored, err) -> {
                        logReloadFailure(err, initialLoad);
                        return null;
                    });
        } catch (Throwable t) {
            logReloadFailure(t, initialLoad);

            return nullCompletedFuture();
        }
    }

    /**
     * Resolves statistics descriptors as of {@code readTime}, groups them by table and reloads the tables
     * one after another.
     */
    private CompletableFuture<Void> reloadAt(IntSet tableIds, HybridTimestamp readTime, boolean initialLoad) {
        // Uses the catalog active at readTime, not the latest one, so descriptors match the rows
        // the store returns as of that same timestamp.
        Catalog catalog = catalogService.activeCatalog(readTime.longValue());

        Int2ObjectMap<List<CatalogStatisticsDescriptor>> descriptorsByTable = new Int2ObjectOpenHashMap<>();

        for (CatalogStatisticsDescriptor descriptor : catalog.statistics()) {
            if (tableIds.contains(descriptor.tableId())) {
                descriptorsByTable.computeIfAbsent(descriptor.tableId(), id -> new ArrayList<>()).add(descriptor);
            }
        }

        // Shared by every table in this round; any table failure keeps an initial load from being
        // marked complete.
        AtomicBoolean noFailures = new AtomicBoolean(true);
        CompletableFuture<Void> chain = nullCompletedFuture();

        for (int tableId : tableIds) {
            List<CatalogStatisticsDescriptor> descriptors = descriptorsByTable.get(tableId);
            if (descriptors == null) {
                // No statistics defined at read time for this table: clear its snapshot.
                chain = chain.thenRun(() -> applySnapshot(tableId, null));
                continue;
            }

            // Tables are read strictly one after another. A failing table is absorbed by
            // reloadTable's exceptionally, so later tables still load.
            chain = chain.thenCompose(ignored ->
                    reloadTable(catalog, tableId, descriptors, readTime, initialLoad, noFailures));
        }

        return chain.thenRun(() -> {
            // Tables skipped for lacking descriptors count as success, so an initial load where no
            // table has statistics still sets cacheLoaded.
            if (initialLoad && noFailures.get()) {
                cacheLoaded = true;
            }
        });
    }

    private CompletableFuture<Void> reloadTable(
            Catalog catalog,
            int tableId,
            List<CatalogStatisticsDescriptor> descriptors,
            HybridTimestamp readTime,
            boolean initialLoad,
            AtomicBoolean noFailures
    ) {
        // Checked again in applySnapshot, because the table may be dropped or the cache stopped
        // while the read is in flight.
        if (stopped || tableDropped.test(tableId)) {
            return nullCompletedFuture();
        }

        try {
            List<SqlStatisticsRecord> keys = keysOf(tableId, descriptors);
            // Clears any earlier snapshot of the table, and notifies the listener if one was
            // present.
            if (keys.isEmpty()) {
                // Descriptors existing at read time but with no column groups:
                // treat the table as having no statistics at all.
                applySnapshot(tableId, null);

                return nullCompletedFuture();
            }

            return statisticsStore.read(keys, readTime)
                    .thenAccept(rows -> applySnapshot(tableId, toSnapshot(catalog, rows)))
                    .exceptionally(err -> {
                        noFailures.set(false);

                        logReloadFailure(err, initialLoad);

                        return null;
                    });
        } catch (Throwable t) {
            noFailures.set(false);

            logReloadFailure(t, initialLoad);

            return nullCompletedFuture();
        }
    }

    private static List<SqlStatisticsRecord> keysOf(int tableId, List<CatalogStatisticsDescriptor> descriptors) {
        List<SqlStatisticsRecord> keys = new ArrayList<>();

        for (CatalogStatisticsDescriptor descriptor : descriptors) {
            for (CatalogStatisticsColumnGroup group : descriptor.columnGroups()) {
                keys.add(SqlStatisticsRecord.key(descriptor.id(), tableId, group.id()));
            }
        }

        return keys;
    }

    /**
     * Builds a snapshot from the read rows. Rows whose statistics or column group is no longer
     * present in the catalog (e.g. dropped right before they were read) are skipped.
     *
     * @return snapshot, or {@code null} if no usable rows remained.
     */
    private static @Nullable TableStatisticsSnapshot toSnapshot(Catalog catalog, List<@Nullable SqlStatisticsRecord> rows) {
        // Keyed by the column set, so two descriptors over the same columns collapse into one
        // entry with the newest collectedAt.
        Map<IntSet, ColumnGroupStatistic> groups = new HashMap<>();

        for (SqlStatisticsRecord row : rows) {
            if (row == null) {
                continue;
            }

            CatalogStatisticsDescriptor descriptor = catalog.statistics(row.statisticsId());
            if (descriptor == null) {
                continue;
            }

            CatalogStatisticsColumnGroup group = descriptor.columnGroupById(row.groupId());
            if (group == null) {
                continue;
            }

            ColumnGroupStatistic statistic = new ColumnGroupStatistic(
                    row.totalCount(),
                    counterValue(row.distinctCount()),
                    counterValue(row.nullCount()),
                    row.collectedAt()
            );

            groups.merge(group.columns(), statistic, StatisticsCache::latest);
        }

        // Null makes applySnapshot remove the entry instead of storing an empty snapshot.
        return groups.isEmpty() ? null : new TableStatisticsSnapshot(groups);
    }

    private static ColumnGroupStatistic latest(ColumnGroupStatistic left, ColumnGroupStatistic right) {
        // On equal collectedAt the value already in the map is kept.
        return left.collectedAt().isBefore(right.collectedAt()) ? right : left;
    }

    /** Unknown ({@code null}) counters are encoded as {@code -1}. */
    private static long counterValue(@Nullable Long counter) {
        // For example a null distinct count is stored as -1 and a count of 5 stays 5.
        return counter == null ? -1L : counter;
    }

    /** Replaces the table snapshot ({@code null} clears it), notifying the listener only when the value actually changes. */
    private void applySnapshot(int tableId, @Nullable TableStatisticsSnapshot fresh) {
        if (stopped || tableDropped.test(tableId)) {
            return;
        }

        // A null fresh removes the entry, so the map never holds null values.
        TableStatisticsSnapshot prev = (fresh == null)
                ? cache.remove(tableId)
                : cache.put(tableId, fresh);

        // Comparison uses TableStatisticsSnapshot equality. A reload that yields an equal
        // snapshot, or null over a missing entry, fires no notification.
        if (!Objects.equals(prev, fresh)) {
            changeListener.accept(tableId);
        }
    }

    private Catalog latestCatalog() {
        return catalogService.latestCatalog();
    }

    private static void logReloadFailure(@Nullable Throwable err, boolean initialLoad) {
        // Null means success here, since handle passes a null error for normally completed
        // futures.
        if (err == null) {
            return;
        }

        // Initial load failures go to debug because loadIfNeeded may retry them. Later reload
        // failures warn, throttled under one key.
        if (initialLoad) {
            LOG.debug("Failed to load statistics cache", err);
        } else {
            THROTTLED_LOGGER.warn(FAILED_TO_RELOAD_THROTTLING_KEY, "Failed to reload statistics cache", err);
        }
    }

    private class Worker implements Runnable {
        private final AtomicBoolean scheduled = new AtomicBoolean();
        private final Queue<Task> inbox = new ConcurrentLinkedQueue<>();

        @Override
        public void run() {
            Task task;
            // Tasks run one at a time because scheduled stays true until the loop ends or an
            // in-flight task completes.
            while ((task = inbox.poll()) != null) {
                // NB: Each task must run in sequence with other tasks: long-running task from the
                // head of the queue should block all following task.
                // Failures are supposed to be resolved by a task itself.
                task.run();
                if (!task.result.isDone()) {
                    // Task is still in flight; run next tasks from the queue when it finishes. Until then
                    // all the queue should block, wakeUp must not take any effect.
                    task.result.whenComplete((ignored, ignoredErr) -> {
                        // Must be cleared before wakeUp: while scheduled is true the CAS in wakeUp
                        // fails, so the queued tasks would never be picked up again.
                        scheduled.set(false);
                        wakeUp();
                    });

                    return;
                }
            }

            scheduled.set(false);
            // Handle task that was scheduled after the last poll, otherwise it would be blocked
            // until wakeUp is invoked again.
            if (inbox.peek() != null) {
                wakeUp();
            }
        }

        private CompletableFuture<Void> submit(Task task) {
            inbox.add(task);
            // If a run is already scheduled this is a no-op; the running loop or its end-of-run
            // peek picks the task up.
            worker.wakeUp();

            return task.result;
        }

        /** Schedules work onto pool only if no work is scheduled yet. */
        void wakeUp() {
            if (scheduled.compareAndSet(false, true)) {
                workerPool.execute(this);
            }
        }
    }

    private abstract static class Task {
        final CompletableFuture<Void> result = new CompletableFuture<>();

        abstract void run();
    }

    private class ReloadTask extends Task {
        final IntSet tableIds;
        final HybridTimestamp readTime;
        final boolean initialLoad;

        ReloadTask(IntSet tableIds, HybridTimestamp readTime, boolean initialLoad) {
            this.tableIds = tableIds;
            this.readTime = readTime;
            this.initialLoad = initialLoad;
        }

        @Override
        void run() {
            // doReload never throws and its future always completes normally, so result always
            // completes. Without that the Worker would wait on this task forever and block the
            // whole queue.
            doReload(tableIds, readTime, initialLoad).whenComplete((ignored, ignoredErr) -> result.complete(null));
        }
    }

    private class DestroyTask extends Task {
        final int tableId;

        DestroyTask(int tableId) {
            this.tableId = tableId;
        }

        @Override
        void run() {
            // Goes through the same queue so the removal is ordered after any reload submitted
            // earlier. It does not notify changeListener.
            cache.remove(tableId);
            result.complete(null);
        }
    }
}
