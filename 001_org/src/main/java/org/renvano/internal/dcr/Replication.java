package org.renvano.internal.dcr;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import org.apache.ignite.client.IgniteClient;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.table.IgniteTables;
import org.renvano.internal.dcr.event.FstProgressEvent;
import org.renvano.internal.dcr.event.ReplicationEvent;
import org.renvano.internal.dcr.event.ReplicationEventHandler;
import org.renvano.internal.dcr.event.TableEvent;
import org.renvano.internal.dcr.exception.ReplicationException;
import org.renvano.internal.dcr.exception.ReplicationStartupException;
import org.renvano.internal.dcr.message.ReplicationNodeInfo;
import org.renvano.internal.dcr.metastorage.DcrStorage;
import org.renvano.internal.dcr.metastorage.InstanceToken;
import org.renvano.internal.dcr.metastorage.WatermarkPersister;
import org.renvano.internal.dcr.metrics.DcrMetricSource;
import org.renvano.internal.dcr.table.TableManager;
import org.renvano.internal.dcr.table.TableReplication;
import org.jetbrains.annotations.Nullable;

/**
 * Handles a single replication.
 */
public class Replication {
    private static final IgniteLogger LOG = Loggers.forClass(Replication.class);
    private final String name;
    private final String nodeName;
    private final IgniteTables tables;

    private final ReplicationStartOptions options;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final MetricManager metricManager;

    private final ClockService clockService;

    private final DcrStorage store;
    private final ScheduledExecutorService watermarkScheduler;
    private final LongSupplier watermarkPersistIntervalMillisSupplier;

    private final Map<String, DcrMetricSource> metricSourceByTableName = new ConcurrentHashMap<>();

    /** Replication for each table. */
    private volatile Map<String, TableReplication> tableReplications = Map.of();

    private volatile Map<String, FstProgressEvent> progress = new ConcurrentHashMap<>();

    /** The source-cluster client. {@code null} until the first live start builds it, and again after a full stop. */
    private volatile @Nullable IgniteClient client;

    /** Executor for FST operations. {@code null} until the first live start creates it, and again after a full stop. */
    private volatile @Nullable ThreadPoolExecutor fstExecutor;

    /** Tables whose replication is currently running, mapped to a per-run token. */
    private final Map<String, Object> runningTables = new HashMap<>();

    /** The in-flight client build, if any. */
    private @Nullable PendingBuild pendingBuild;

    /** Monotonic counter of stop and finish events, used by the propagation guards. */
    private final AtomicLong generation = new AtomicLong();

    /** Generation of the most recent full stop. */
    private long lastFullStopGeneration;

    /** Generation of the most recent stop per table. */
    private final Map<String, Long> lastTableStopGeneration = new HashMap<>();

    /** Lazily-resolved instance token for this definition. */
    private final AtomicReference<CompletableFuture<InstanceToken>> instanceToken = new AtomicReference<>();

    /** Generation of the most recent natural finish per table. */
    private final Map<String, Long> lastTableFinishGeneration = new HashMap<>();

    /**
     * Constructor.
     *
     * @param nodeName The node name.
     * @param name The replication name.
     * @param tables Tables of the local cluster.
     * @param options Replication options.
     * @param metricManager Metric manager.
     * @param clockService Hybrid clock service.
     * @param store Replication storage.
     * @param watermarkScheduler Shared scheduler for watermark persistence debouncing.
     * @param watermarkPersistIntervalMillisSupplier How often to persist per-table CDC watermarks.
     */
    public Replication(
            String nodeName,
            String name,
            IgniteTables tables,
            ReplicationStartOptions options,
            MetricManager metricManager,
            ClockService clockService,
            DcrStorage store,
            ScheduledExecutorService watermarkScheduler,
            LongSupplier watermarkPersistIntervalMillisSupplier) {
        this.name = name;
        this.nodeName = nodeName;
        this.tables = tables;
        this.options = options;
        this.metricManager = metricManager;
        this.clockService = clockService;
        this.store = store;
        this.watermarkScheduler = watermarkScheduler;
        this.watermarkPersistIntervalMillisSupplier = watermarkPersistIntervalMillisSupplier;
    }

    /**
     * Runs full sync and interactive data replication for the given tables.
     *
     * @param handler The replication event handler.
     * @param startOptions The replication start options providing tables enlisted in the replication.
     * @return A future that completes once connected to source. In case of errors, it will be completed too, however, the exception
     *         handler will be invoked with data about the error.
     */
    public CompletableFuture<Void> start(ReplicationEventHandler<ReplicationEvent> handler, ReplicationStartOptions startOptions) {
        // Captured before the token and watermark reads, so a stop or finish that lands while they
        // are in flight gets a higher generation and keeps the affected tables from being started
        // by this request.
        long generationAtEntry = generation.get();
        return instanceToken().thenCompose(instanceToken -> {
            // A gone instance means the definition was removed. No connection is made and no event
            // is raised.
            if (instanceToken.isGone()) {
                LOG.info("Replication {} was removed before it could start; not connecting.", name);
                return CompletableFutures.nullCompletedFuture();
            }
            // Read the saved watermarks only once the instance is confirmed alive.
            return store.getWatermarks(name).thenCompose(watermarks -> startWithWatermarks(
                    new StartRequest(handler, startOptions.tables(), watermarks, instanceToken.value(), generationAtEntry)));
        }).exceptionally(e -> {
            // Report the failure through the handler and resolve normally.
            Throwable cause = ExceptionUtils.unwrapCause(e);
            LOG.warn("Failed to load saved watermarks for replication {}; aborting start.", cause, name);

            handler.handle(ReplicationEvent.failed(new ReplicationStartupException(cause.getMessage(), nodeName, name, cause)));
            return null;
        });
    }

    /**
     * Reads the instance token of this definition once and caches the read. A failed read is dropped, so the next call
     * reads again.
     */
    private CompletableFuture<InstanceToken> instanceToken() {
        // Only the thread whose compareAndSet succeeds issues the read. Losers loop and return the
        // winner's future.
        while (true) {
            CompletableFuture<InstanceToken> existing = instanceToken.get();
            if (existing != null) {
                return existing;
            }
            CompletableFuture<InstanceToken> read = new CompletableFuture<>();
            if (instanceToken.compareAndSet(null, read)) {
                store.instanceToken(name, options.entryRevision()).whenComplete((token, e) -> {
                    if (e == null) {
                        read.complete(token);
                    } else {
                        // Drop the poisoned entry so a retry re-reads instead of replaying the failure forever.
                        instanceToken.compareAndSet(read, null);
                        read.completeExceptionally(e);
                    }
                });
                return read;
            }
        }
    }

    private CompletableFuture<Void> startWithWatermarks(StartRequest request) {
        lock.writeLock().lock();

        PendingBuild build;
        try {
            List<String> tablesToStart = tablesStillWantedBy(request);
            // Every requested table was stopped or finished after entry, so there is nothing to
            // start and nothing to report.
            if (tablesToStart.isEmpty()) {
                return CompletableFutures.nullCompletedFuture();
            }

            // A client is already registered. Tables start at once, using this request's handler
            // and watermarks.
            if (client != null) {
                // The delayed request goes through the same propagation guards as a fresh start: a table stopped while
                // this request waited must not be started back here.
                Map<String, StartRequest> owners = new LinkedHashMap<>();
                tablesToStart.forEach(table -> owners.put(table, request));
                startTablesLocked(owners);
                return CompletableFutures.nullCompletedFuture();
            }

            // Joined requests share the first build's settled future and are resolved together in
            // completeBuild.
            if (pendingBuild != null) {
                // A client build is already in flight: join it instead of dialing a second one.
                pendingBuild.requests.add(request);
                return pendingBuild.settled;
            }

            build = new PendingBuild();
            build.requests.add(request);
            pendingBuild = build;
        } finally {
            lock.writeLock().unlock();
        }

        // The build is published as pendingBuild under the lock, but is performed and completed outside it: completion
        // fires the callers' handlers, which must run with no lock held, and the lock is not held over the network build.
        try {
            LOG.info("Connecting to source cluster for replication {}, tables {}", name, request.tables);

            IgniteClient.builder()
                    .addresses(options.sourceClusterAddresses().toArray(String[]::new))
                    .authenticator(AuthConfig.createAuthenticator(options.authConfig()))
                    .ssl(SslConfig.createSslConfiguration(options.sslConfig()))
                    .buildAsync()
                    .whenComplete((builtClient, e) -> completeBuild(build, builtClient, e));
        } catch (Exception e) {
            completeBuild(build, null, e);
        }

        return build.settled;
    }

    /**
     * Completes a client build: attaches the client and starts the requested tables, or reports the build failure to the
     * requests waiting on it.
     */
    private void completeBuild(PendingBuild build, @Nullable IgniteClient builtClient, @Nullable Throwable error) {
        List<StartRequest> failedRequests = new ArrayList<>();
        IgniteClient clientToClose = null;

        lock.writeLock().lock();
        try {
            // Cleared first so that once the lock is released, a new start either finds the
            // registered client or begins a new build.
            pendingBuild = null;

            if (error == null && builtClient != null) {
                // A table may have been stopped while the client was building, so the propagation guards are applied here too.
                Map<String, StartRequest> owners = new LinkedHashMap<>();
                for (StartRequest request : build.requests) {
                    // When several joined requests list the same table, the first one owns its
                    // handler and watermark.
                    tablesStillWantedBy(request).forEach(table -> owners.putIfAbsent(table, request));
                }
                if (owners.isEmpty()) {
                    // Every table was stopped while the client was building. The fresh client is
                    // closed outside the lock, and no request is told anything.
                    clientToClose = builtClient;
                } else {
                    registerClientLocked(builtClient);
                    startTablesLocked(owners);
                }
            } else {
                // A request whose tables were all stopped while the client was building reports nothing.
                for (StartRequest request : build.requests) {
                    if (!tablesStillWantedBy(request).isEmpty()) {
                        failedRequests.add(request);
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }

        if (clientToClose != null) {
            try {
                clientToClose.close();
            } catch (Exception ex) {
                LOG.warn("Failed to close source cluster client for replication {} stopped while starting.", ex, name);
            }
        }

        if (!failedRequests.isEmpty()) {
            // Covers a build that completed with neither a client nor an error.
            Throwable cause = error == null ? new IllegalStateException("Source cluster client build returned no client.")
                    : ExceptionUtils.unwrapCause(error);

            LOG.warn("Failed to connect to source cluster for replication {}.", cause, name);

            for (StartRequest request : failedRequests) {
                request.handler.handle(ReplicationEvent.failed(new ReplicationStartupException(cause.getMessage(), nodeName, name, cause)));
            }
        }

        // Completed only after failure handlers have run, so callers waiting on settled see the
        // outcome already reported.
        build.settled.complete(null);
    }

    /** Returns the requested tables that were not stopped after the request entered. Must be called under {@code lock}. */
    private List<String> tablesStillWantedBy(StartRequest request) {
        // A full stop after this request entered cancels the whole request. For such a request,
        // completeBuild reports no failure.
        if (lastFullStopGeneration > request.generationAtEntry) {
            return List.of();
        }

        List<String> result = new ArrayList<>(request.tables.size());
        // Table event handlers update the finish generations under this monitor.
        synchronized (runningTables) {
            for (String table : request.tables) {
                // Generations start at 0 and only grow, so a table never stopped or finished
                // passes the check for any request. Equal values pass too, because a stop or
                // finish always takes a fresh, higher generation.
                if (lastTableStopGeneration.getOrDefault(table, 0L) <= request.generationAtEntry
                        && lastTableFinishGeneration.getOrDefault(table, 0L) <= request.generationAtEntry) {
                    result.add(table);
                }
            }
        }
        return result;
    }

    /**
     * Attaches a freshly built client and creates the executor shared by this replication's FST engines.
     *
     * <p>The client is built off the lock and registered here: from this point the start can be aborted the same way as a
     * running replication, so {@link #stopAll()} must always reach the client. Must be called under {@code lock}.
     */
    private void registerClientLocked(IgniteClient builtClient) {
        client = builtClient;
        // Starts with one thread and an unbounded queue; ensureFstCapacity raises both sizes once
        // tables are enlisted.
        fstExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                IgniteThreadFactory.create(nodeName, "dcr-" + name, LOG));
        // A new client starts a new run: table replications, running tables and progress from
        // before the last full stop are dropped rather than reused with the new client.
        tableReplications = Map.of();
        synchronized (runningTables) {
            runningTables.clear();
        }
        progress = new ConcurrentHashMap<>();
    }

    /**
     * Creates the {@link TableReplication} objects the tables do not have yet and starts those that are not running,
     * skipping the rest. Must be called when client and executor are registered, i.e. under {@code lock}.
     *
     * @param owners Tables to start, with the request that owns each table's event handler and watermark set.
     */
    private void startTablesLocked(Map<String, StartRequest> owners) {
        Map<String, StartRequest> notRunning = new LinkedHashMap<>(owners);
        synchronized (runningTables) {
            notRunning.keySet().removeAll(runningTables.keySet());
        }
        if (notRunning.isEmpty()) {
            return;
        }

        IgniteClient registeredClient = client;
        ThreadPoolExecutor executor = fstExecutor;

        if (registeredClient == null || executor == null) {
            throw new IllegalStateException("Tables started with no registered client: " + name);
        }

        try {
            // Build into a copy: a failure part-way must not leave a half-initialized table in the live map that
            // the next start would adopt.
            Map<String, TableReplication> replications = new HashMap<>(tableReplications);
            notRunning.forEach((tableName, owner) -> replications.computeIfAbsent(tableName,
                    t -> createTableReplication(t, registeredClient, executor, owner.instanceToken)));
            tableReplications = Collections.unmodifiableMap(replications);

            // Defensively: make sure the fst executor can serve the enlisted tables concurrently
            ensureFstCapacity(executor, replications.size());

            LOG.info("Start replication for tables {}", notRunning.keySet());

            // A token per run, so a finish from an earlier run of the same table is not taken for the current one.
            Map<String, Object> runTokens = new HashMap<>();
            notRunning.keySet().forEach(tableName -> runTokens.put(tableName, new Object()));
            synchronized (runningTables) {
                // Tokens are registered before any table starts, so a FINISHED raised while start
                // is still running finds its token.
                runningTables.putAll(runTokens);
            }

            notRunning.forEach((tableName, owner) -> {
                TableReplication tableReplication = replications.get(tableName);
                byte[] savedWatermark = owner.watermarks.get(tableName);

                ReplicationEventHandler<TableEvent> tableHandler = tableEventHandler(owner.handler, tableName, runTokens.get(tableName));

                // An empty saved watermark is treated the same as having none, and the table
                // starts from scratch.
                if (savedWatermark != null && savedWatermark.length > 0) {
                    tableReplication.startFromWatermark(tableHandler, savedWatermark);
                } else {
                    tableReplication.start(tableHandler);
                }
            });
        } catch (Exception e) {
            // Roll back every table of this batch; the owners of these tables are the ones told about the failure.
            stopLocked(new ArrayList<>(notRunning.keySet()));

            LOG.warn("Failed to start replication {}.", e, name);

            // Replication exceptions are passed on unchanged; anything else is wrapped as a
            // startup failure.
            Exception failure = e instanceof ReplicationException ? e : new ReplicationStartupException(e.getMessage(), nodeName, name, e);

            // The per-table handler set may have several distinct owners, and each has to tell its caller.
            Set<StartRequest> distinctOwners = Collections.newSetFromMap(new IdentityHashMap<>());
            distinctOwners.addAll(notRunning.values());
            distinctOwners.forEach(owner -> owner.handler.handle(ReplicationEvent.failed(failure)));
        }
    }

    /** Creates the replication of a single table. */
    private TableReplication createTableReplication(
            String tableName,
            IgniteClient client,
            ExecutorService fstExecutor,
            byte @Nullable [] instanceToken
    ) {
        TableManager tableManager = new TableManager(nodeName, tableName, client, tables);

        // The lambda reads the progress field on each event, so after a client re-registration the
        // entries go into the current map.
        ReplicationEventHandler<FstProgressEvent> progressHandler = event -> progress.put(tableName, event);

        // Reuses the table's metric source if one is already registered under this table name.
        DcrMetricSource dcrMetricSource = registerMetricSource(name, tableName);

        WatermarkPersister watermarkPersister = new WatermarkPersister(
                name,
                tableName,
                wmBytes -> store.putWatermark(name, tableName, wmBytes, instanceToken),
                watermarkPersistIntervalMillisSupplier,
                watermarkScheduler
        );

        Supplier<CompletableFuture<Void>> watermarkClearer = () -> store.removeWatermark(name, tableName);

        return new TableReplication(nodeName, tableManager, fstExecutor, options.flushPoint(), progressHandler, dcrMetricSource,
                clockService, watermarkPersister, watermarkClearer);
    }

    /** Keeps one executor thread per table, so each table's FST engine drains independently of the others. */
    private static void ensureFstCapacity(ThreadPoolExecutor executor, int tableCount) {
        if (executor.getMaximumPoolSize() < tableCount) {
            // Grow the ceiling before the core: a core pool size may not exceed the ceiling.
            executor.setMaximumPoolSize(tableCount);
            // With an unbounded queue the pool never creates threads beyond the core size, so
            // raising only the maximum would add no concurrency. The capacity is only ever grown,
            // never shrunk.
            executor.setCorePoolSize(tableCount);
        }
    }

    /** Updates the replication's flush point. */
    public void flush(Instant flushPoint) {
        lock.readLock().lock();
        try {
            // The read lock keeps a concurrent start or stop from running while the flush point is
            // pushed to each table.
            for (TableReplication tableReplication : tableReplications.values()) {
                tableReplication.updateFlushPoint(flushPoint);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /** Stops all the replications. */
    public CompletableFuture<Void> stopAll() {
        lock.writeLock().lock();
        try {
            lastFullStopGeneration = generation.incrementAndGet();
            return stopAllLocked();
        } finally {
            lock.writeLock().unlock();
        }
    }

    private CompletableFuture<Void> stopAllLocked() {
        // No client means no table is running. If a build is pending, the raised full-stop
        // generation makes completeBuild drop its requests, and the caller waits on the build's
        // settled future.
        if (client == null) {
            // A pending build is aborted here: its requests see no tables still wanted and fail quietly.
            return pendingBuild != null ? pendingBuild.settled : CompletableFutures.nullCompletedFuture();
        }

        // Cleared before the engines are stopped, so no table's finish can be recorded for this run.
        synchronized (runningTables) {
            // With the tokens removed, any FINISHED an engine raises while stopping fails
            // retireFinishedTable and never reaches the caller as a definition-level finish.
            runningTables.clear();
        }

        List<CompletableFuture<Void>> flushFutures = new ArrayList<>();
        try {
            tableReplications.values().forEach(tr -> flushFutures.add(tr.stop()));
            // cleanup registered tables
            tableReplications.keySet().forEach(this::unregisterMetricSource);
        } finally {
            ExecutorService fstExecutor = this.fstExecutor;

            if (fstExecutor != null) {
                // Shut down even when stopping a table failed.
                IgniteUtils.shutdownAndAwaitTermination(fstExecutor, 10, TimeUnit.SECONDS);
            }

            this.fstExecutor = null;

            closeClient();
        }

        // Completes when every table's stop future completes. Executor shutdown and client close
        // have already happened by then.
        return CompletableFuture.allOf(flushFutures.toArray(CompletableFuture[]::new));
    }

    /** Stops the given tables. */
    public CompletableFuture<Void> stop(List<String> tablesToStop) {
        lock.writeLock().lock();
        try {
            long stopGeneration = generation.incrementAndGet();

            // Empty list is a full stop
            if (tablesToStop.isEmpty()) {
                // An empty list also marks a full stop for the propagation guards, so requests
                // that entered earlier start nothing.
                lastFullStopGeneration = stopGeneration;
            }
            // Recorded even for tables not currently running, so a start request still in flight
            // will not bring them back.
            tablesToStop.forEach(table -> lastTableStopGeneration.put(table, stopGeneration));

            return stopLocked(tablesToStop);
        } finally {
            lock.writeLock().unlock();
        }
    }

    private CompletableFuture<Void> stopLocked(List<String> tablesToStop) {
        // Empty list is a full stop
        if (tablesToStop.isEmpty() || client == null) {
            return stopAllLocked();
        }

        boolean coversAllRunning;
        synchronized (runningTables) {
            // Stopping every running table is handled as a full stop, which releases the executor
            // and the client.
            coversAllRunning = new HashSet<>(tablesToStop).containsAll(runningTables.keySet());
            // Stopped tables are no longer tracked as running.
            if (!coversAllRunning) {
                tablesToStop.forEach(runningTables::remove);
            }
        }
        if (coversAllRunning) {
            return stopAllLocked();
        }

        List<CompletableFuture<Void>> flushFutures = new ArrayList<>();
        tablesToStop.forEach(tableName -> {
            // Tables never started in this run have no replication entry and are skipped.
            TableReplication tableReplication = tableReplications.get(tableName);
            if (tableReplication != null) {
                flushFutures.add(tableReplication.stop());
                unregisterMetricSource(tableName);
            }
        });
        // Drop the stopped tables' replications so a later start builds them afresh with a registered metric source.
        Map<String, TableReplication> remaining = new HashMap<>(tableReplications);
        remaining.keySet().removeAll(tablesToStop);
        tableReplications = Collections.unmodifiableMap(remaining);

        return CompletableFuture.allOf(flushFutures.toArray(CompletableFuture[]::new));
    }

    /** Returns the replication node info to which it belongs. */
    public ReplicationNodeInfo replicationNodeInfo() {
        return new ReplicationNodeInfo(progress());
    }

    private void closeClient() {
        IgniteClient client = this.client;
        // Detached before closing, so the field is null even if close throws.
        this.client = null;
        if (client == null) {
            return;
        }
        try {
            client.close();
        } catch (Exception ex) {
            LOG.warn("Failed to close source cluster client for replication {}.", ex, name);
        }
    }

    private int progress() {
        // Zero means no table replication has been created in the current run.
        if (tableReplications.isEmpty()) {
            return 0; // not started.
        }
        long totalCount = 0;
        long replicatedCount = 0;
        for (FstProgressEvent fstProgressEvent : progress.values()) {
            replicatedCount += fstProgressEvent.replicatedEntries();
            totalCount += fstProgressEvent.totalEntriesCount();
        }
        if (totalCount == 0) {
            // No FST entries reported, or none to copy, counts as complete.
            return 100; // completed: no data to replicate in fst for the tables
        }
        // Sums across tables, then truncates: for example, 2 of 3 entries replicated gives 66.
        // Counts are summed as long, which keeps the multiplication by 100 from overflowing an
        // int.
        return (int) ((replicatedCount * 100) / totalCount);
    }

    private DcrMetricSource registerMetricSource(String replicationName, String fullQualifiedTableName) {
        return metricSourceByTableName.computeIfAbsent(fullQualifiedTableName, tableName -> {
            DcrMetricSource metricSource = new DcrMetricSource(replicationName, fullQualifiedTableName);
            metricManager.registerSource(metricSource);
            metricManager.enable(metricSource);
            return metricSource;
        });
    }

    private void unregisterMetricSource(String fullQualifiedTableName) {
        DcrMetricSource metricSource = metricSourceByTableName.get(fullQualifiedTableName);
        if (metricSource != null) {
            // Unregistered from the manager before the map entry is removed, so a later
            // registerMetricSource for the same table creates a fresh source.
            metricManager.unregisterSource(metricSource);
            metricSourceByTableName.remove(fullQualifiedTableName);
        }
    }

    /**
     * Removes the table's run if the token still owns it and records the table's finish. Returns true when no tables remain
     * running.
     */
    private boolean retireFinishedTable(String tableName, Object runToken) {
        synchronized (runningTables) {
            // Two-argument remove only drops the entry when the token still matches. A late
            // FINISHED from an earlier run of the same table is ignored and leaves the current run
            // registered.
            if (!runningTables.remove(tableName, runToken)) {
                return false;
            }
            // A finish takes a new generation just like a stop, so a start request that entered
            // before the finish does not restart the table.
            lastTableFinishGeneration.put(tableName, generation.incrementAndGet());
            return runningTables.isEmpty();
        }
    }

    private ReplicationEventHandler<TableEvent> tableEventHandler(ReplicationEventHandler<ReplicationEvent> handler,
            String tableName, Object runToken) {
        return event -> {
            switch (event.state()) {
                case FINISHED:
                    // The definition-level FINISHED is raised once the last running table has finished.
                    if (retireFinishedTable(tableName, runToken)) {
                        handler.handle(ReplicationEvent.finished());
                    }
                    break;
                case FST_FINISHED:
                    // Do not propagate as is.
                    break;
                case FAILED:
                    LOG.error("Replication failed with error: ", event.error());
                    handler.handle(ReplicationEvent.failed(event.error()));
                    break;
                default:
                    LOG.error("Replication received unrecognized table event type: {}", event.state());
                    // An unknown state is reported as a failure rather than being dropped.
                    handler.handle(ReplicationEvent.failed(new IllegalStateException("Unrecognized replication table event type.")));
                    break;
            }
        };
    }

    /** A start request with the tables, watermarks and instance token it was issued with. */
    private static final class StartRequest {
        private final ReplicationEventHandler<ReplicationEvent> handler;
        private final List<String> tables;
        private final Map<String, byte[]> watermarks;
        private final byte @Nullable [] instanceToken;
        private final long generationAtEntry;

        private StartRequest(
                ReplicationEventHandler<ReplicationEvent> handler,
                List<String> tables,
                Map<String, byte[]> watermarks,
                byte @Nullable [] instanceToken,
                long generationAtEntry
        ) {
            this.handler = handler;
            this.tables = tables;
            this.watermarks = watermarks;
            this.instanceToken = instanceToken;
            this.generationAtEntry = generationAtEntry;
        }
    }

    /**
     * An in-flight client build and the start requests that joined it. {@code settled} completes once the build's outcome
     * has been handled.
     */
    private static final class PendingBuild {
        private final List<StartRequest> requests = new ArrayList<>();
        private final CompletableFuture<Void> settled = new CompletableFuture<>();
    }
}
