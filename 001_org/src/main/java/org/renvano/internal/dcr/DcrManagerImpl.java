/*
 * Manages cross-cluster table replications. Each replication's definition is kept in MetaStorage
 * through DcrStorage. A short-lived Ignite client connects to the source cluster to learn its name
 * and resolve table lists, and DcrMessaging asks the chosen worker node for live progress. Create
 * and start first check the source addresses against an allow-list. They then change the stored
 * entry through the store's put or update, and the storage listener registered in startAsync hands
 * those changes to LocalReplicationManager. stopAsync tears down once: it first flushes watermarks
 * through LocalReplicationManager, then stops failover and unregisters the listener.
 */
package org.renvano.internal.dcr;

import static java.lang.String.format;
import static java.util.concurrent.CompletableFuture.allOf;
import static java.util.concurrent.CompletableFuture.completedFuture;
import static java.util.concurrent.CompletableFuture.failedFuture;
import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;
import static org.apache.ignite.internal.util.ExceptionUtils.hasCause;
import static org.renvano.internal.dcr.ReplicationStatus.REPLICATING;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.client.IgniteClient;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.configuration.SystemDistributedConfiguration;
import org.apache.ignite.internal.configuration.utils.SystemDistributedConfigurationPropertyHolder;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.metastorage.MetaStorageManager;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.network.MessagingService;
import org.apache.ignite.internal.network.TopologyService;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.apache.ignite.lang.util.IgniteNameUtils;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.QualifiedNameHelper;
import org.apache.ignite.table.Table;
import org.renvano.internal.dcr.configuration.DcrConfiguration;
import org.renvano.internal.dcr.exception.ReplicationAlreadyExistsException;
import org.renvano.internal.dcr.exception.ReplicationAlreadyStartedForTableException;
import org.renvano.internal.dcr.exception.ReplicationAlreadyStoppedException;
import org.renvano.internal.dcr.exception.ReplicationCreationException;
import org.renvano.internal.dcr.exception.ReplicationException;
import org.renvano.internal.dcr.exception.ReplicationInProgressException;
import org.renvano.internal.dcr.exception.ReplicationNoSourceTableException;
import org.renvano.internal.dcr.exception.ReplicationNoSourceTablesException;
import org.renvano.internal.dcr.exception.ReplicationNotFoundException;
import org.renvano.internal.dcr.exception.ReplicationSchemaSyncException;
import org.renvano.internal.dcr.exception.ReplicationStartupException;
import org.renvano.internal.dcr.exception.ReplicationStopException;
import org.renvano.internal.dcr.exception.ReplicationToSelfException;
import org.renvano.internal.dcr.exception.SourceClusterAddressForbiddenException;
import org.renvano.internal.dcr.message.DcrMessaging;
import org.renvano.internal.dcr.message.ReplicationNodeInfo;
import org.renvano.internal.dcr.metastorage.AuthConfigEntry;
import org.renvano.internal.dcr.metastorage.DcrStorage;
import org.renvano.internal.dcr.metastorage.ExceptionEntry;
import org.renvano.internal.dcr.metastorage.ReplicationEntry;
import org.renvano.internal.dcr.metastorage.SslConfigEntry;
import org.renvano.internal.lang.Disposable;
import org.jetbrains.annotations.Nullable;

/**
 * Service for managing replications.
 */
@SuppressWarnings("WeakerAccess")
public class DcrManagerImpl implements DcrManager {
    private static final IgniteLogger LOG = Loggers.forClass(DcrManagerImpl.class);

    /**
     * Makes stopAsync's teardown run at most once; any later call returns an already completed
     * future.
     */
    private final AtomicBoolean stopGuard = new AtomicBoolean();

    /**
     * Fallback worker when a replication names no nodes, and the node name reported in the
     * exceptions raised here.
     */
    private final InternalClusterNode localNode;

    /**
     * Name of this (target) cluster. It is compared with the source cluster name to reject
     * self-replication, and toReplicationInfo joins it, which blocks until it is known.
     */
    private final CompletableFuture<String> clusterNameFuture;

    /** MetaStorage repository for DCR. */
    private final DcrStorage store;

    /** Manager for node failover handling. */
    private final DcrFailover failover;

    /** Replication manager. */
    private final LocalReplicationManager dcrLocal;

    /** DCR responses sender/handler. */
    private final DcrMessaging dcrMessaging;

    /** Tables API. */
    private final IgniteTables tables;

    /** Meta storage listener disposable. Can be null before intialization and after shutdown. */
    private @Nullable Disposable listenerDisposable;

    /** Meta storage listener. Can be null before intialization. */
    private @Nullable DcrStorageListenerImpl storageListener;

    /** Watermark persist interval. */
    public static final String WATERMARK_PERSIST_INTERVAL_MILLIS_PROPERTY = "dcrWatermarkPersistIntervalMillis";

    /** Default watermark persist interval. */
    public static final long DEFAULT_WATERMARK_PERSIST_INTERVAL_MILLIS = 30_000;

    /**
     * Holds the watermark persist interval read from system distributed configuration under the
     * property above, parsed with Long.parseLong and defaulting to 30000 ms. startAsync calls init
     * on it, and LocalReplicationManager reads it through a supplier.
     */
    private final SystemDistributedConfigurationPropertyHolder<Long> watermarkPersistIntervalHolder;

    /** Validates source cluster addresses against the configured allow-list. */
    private final SourceClusterAddressValidator sourceClusterAddressValidator;

    /**
     * Creates a new DCR manager.
     *
     * @param localNode Local cluster node.
     * @param clusterNameFuture Future for cluster name.
     * @param tables DCR tables API.
     * @param metaStorageManager MetaStorage manager.
     * @param logicalTopology Cluster topology service.
     * @param messagingService Messaging service.
     * @param topologyService Topology service.
     * @param metricManager Metric manager.
     * @param clockService Clock service.
     * @param systemDistributedConfiguration System distributed configuration.
     * @param dcrConfiguration DCR configuration. Used to read source cluster address allow-list.
     * @param watermarkScheduler Shared scheduler used for watermark persistence timers.
     */
    @SuppressWarnings("WeakerAccess")
    public DcrManagerImpl(
            InternalClusterNode localNode,
            CompletableFuture<String> clusterNameFuture,
            IgniteTables tables,
            MetaStorageManager metaStorageManager,
            LogicalTopologyService logicalTopology,
            MessagingService messagingService,
            TopologyService topologyService,
            MetricManager metricManager,
            ClockService clockService,
            SystemDistributedConfiguration systemDistributedConfiguration,
            DcrConfiguration dcrConfiguration,
            ScheduledExecutorService watermarkScheduler
    ) {
        this.localNode = localNode;
        this.clusterNameFuture = clusterNameFuture;
        // This one store instance is shared by the local manager, failover and the storage
        // listener, so they all read and write the same MetaStorage entries.
        this.store = new DcrStorage(metaStorageManager);
        // The change callback is empty because the value is not pushed anywhere; consumers pull it
        // through currentValue when they need it.
        this.watermarkPersistIntervalHolder = new SystemDistributedConfigurationPropertyHolder<>(
                systemDistributedConfiguration,
                (v, r) -> { },
                WATERMARK_PERSIST_INTERVAL_MILLIS_PROPERTY,
                DEFAULT_WATERMARK_PERSIST_INTERVAL_MILLIS,
                Long::parseLong
        );
        // The allow-list is passed as a supplier rather than a value, so each validation can read
        // the current configuration instead of the value at construction time.
        this.sourceClusterAddressValidator = new SourceClusterAddressValidator(
                () -> dcrConfiguration.sourceClusterAddressAllowList().value()
        );

        // Create components.
        dcrLocal = new LocalReplicationManager(
                localNode.name(),
                tables,
                metricManager,
                clockService,
                store,
                watermarkScheduler,
                () -> watermarkPersistIntervalHolder.currentValue()
        );
        // Failover gets the same store; it is started in startAsync and stopped in stopAsync after
        // the watermark flush.
        failover = new DcrFailover(localNode, logicalTopology, store);
        // Messaging is wired to the local replication manager and answers the status requests that
        // showReplication and listReplications send to worker nodes.
        dcrMessaging = new DcrMessaging(dcrLocal, messagingService, topologyService);
        this.tables = tables;
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<ReplicationInfo> createReplication(ReplicationOptions options, boolean instantStart) {
        // Run before any async chain so a forbidden address fails immediately and never creates an ignite-client.
        try {
            sourceClusterAddressValidator.validate(options.sourceClusterAddresses());
        } catch (SourceClusterAddressForbiddenException e) {
            // The forbidden-address error is returned as a failed future instead of thrown, so
            // callers see every failure the same way, through the future.
            return CompletableFuture.failedFuture(e);
        } catch (RuntimeException e) {
            // Any unexpected validation failure also denies the request rather than proceeding unauthorized.
            LOG.error("Unexpected error validating source cluster addresses for replication {}", e, options.name());
            return CompletableFuture.failedFuture(e);
        }
        // Builds the entry by connecting to the source cluster, rejects it if the source name
        // equals this cluster's name, then stores it. The store is written only after both checks
        // pass.
        return createReplicationEntryAsync(options, instantStart)
                .thenCompose(entry -> clusterNameFuture.thenApply(clusterName -> {
                    // Source and target clusters must differ.
                    if (Objects.equals(entry.sourceClusterName(), clusterName)) {
                        // Thrown inside thenApply, so the returned future completes exceptionally
                        // and the store is never written.
                        throw new ReplicationToSelfException("Replication to self is not allowed.");
                    }

                    return entry;
                }))
                .thenCompose(entry -> store.put(options.name(), entry)
                        .thenApply(success -> {
                            // A false result from put is treated as a clash with an existing
                            // replication of the same name.
                            if (success) {
                                // No node info is passed for a new replication, so its reported
                                // progress is 0.
                                return toReplicationInfo(options.name(), entry, null);
                            } else {
                                LOG.error("Failed to create replication {}", options.name());

                                throw new ReplicationAlreadyExistsException(options.name());
                            }
                        }));
    }

    /**
     * Connects to the source cluster only to read its name, picks a worker node, and builds the
     * entry. The status is REPLICATING when instantStart is set, otherwise STOPPED.
     */
    private CompletableFuture<ReplicationEntry> createReplicationEntryAsync(ReplicationOptions options, boolean instantStart) {
        return buildClient(options, this::handleCreateClientException)
                .thenApply(client -> {
                    // try-with-resources closes the client whether the entry is built or building
                    // it throws; the client is not kept past this step.
                    try (client) {
                        // The cluster name is read through the TcpIgniteClient type, so this
                        // relies on the builder returning that implementation.
                        String clusterName = ((TcpIgniteClient) client).clusterName();

                        // The worker is chosen once, at creation, and persisted. Start, stop and
                        // status requests later use the stored worker rather than choosing again.
                        String workerNode = chooseWorkerNode(options.replicationNodes());

                        return ReplicationEntry.builder()
                                .sourceClusterAddresses(options.sourceClusterAddresses())
                                .authConfig(toAuthConfigEntry(options.authConfig()))
                                .sslConfig(toSslConfigEntry(options.sslConfig()))
                                .sourceClusterName(clusterName)
                                .replicationNodes(options.replicationNodes())
                                .workerNode(workerNode)
                                .status(instantStart ? ReplicationStatus.REPLICATING : ReplicationStatus.STOPPED)
                                .build();
                    }
                });
    }

    /**
     * Resolves the requested tables in one of two ways. With allTables it lists every table on the
     * source and keeps those in the normalized schema, or all tables when no schema is given.
     * Otherwise it only parses the given names. Parse errors come back as a failed future, not a
     * thrown exception.
     */
    private static CompletableFuture<List<QualifiedName>> chooseTablesAsync(IgniteClient client,
            boolean allTables, @Nullable List<String> tableList, @Nullable String schema) {
        // This "try" block is required. Name parsing may throw an exception if the schema or tableList cannot be parsed.
        try {
            // The schema is normalized so that it compares equal to the schemaName of qualified
            // names returned by the source cluster.
            String normalizedSchema = (schema != null) ? IgniteNameUtils.parseIdentifier(schema) : null;
            if (allTables) {
                // Schema filtering happens here, after every source table has been fetched.
                return client.tables().tablesAsync()
                        .thenApply(tables -> tables.stream()
                                .map(Table::qualifiedName)
                                .filter(t -> normalizedSchema == null || t.schemaName().equals(normalizedSchema))
                                .collect(Collectors.toList()));
            }

            // No remote call is needed for explicit names; their existence is checked later by
            // validateSourceTables and validateTargetTables.
            return completedFuture(parseTableNames(tableList, normalizedSchema));
        } catch (Exception e) {
            return failedFuture(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Boolean> startReplication(String name,
            @Nullable String schema,
            @Nullable List<String> tables,
            boolean allTables) {
        // Steps in order: load the entry, recheck the allow-list, connect to the source, resolve
        // and validate the source tables, reject tables that are already replicating, validate the
        // target tables, then atomically mark the tables REPLICATING.
        return store.get(name)
                .thenCompose(replicationEntry -> {
                    // Thrown inside thenCompose, so the future fails. whenComplete below excludes
                    // this type from failure marking, so an unknown name is never recorded as a
                    // replication failure.
                    if (replicationEntry == null) {
                        throw new ReplicationNotFoundException(name);
                    }

                    // Guard against the allow-list being tightened between create time and start time (a replication
                    // persisted under a looser list must not start under a tightened one).
                    try {
                        sourceClusterAddressValidator.validate(replicationEntry.sourceClusterAddresses());
                    } catch (SourceClusterAddressForbiddenException e) {
                        // Both branches rethrow; the second only adds a log line for unexpected
                        // validation errors before failing the chain.
                        throw e;
                    } catch (RuntimeException e) {
                        LOG.error("Unexpected error validating source cluster addresses for replication {}", e, name);
                        throw e;
                    }

                    // The client is built from the persisted addresses, auth and SSL settings, and
                    // connection errors become ReplicationStartupException.
                    return buildClient(name, replicationEntry, this::handleStartClientException)
                            .thenCompose(client ->
                                    chooseTablesAsync(client, allTables, tables, schema)
                                            .thenCompose(t ->
                                                    validateSourceTables(client, t, replicationEntry.workerNode()))
                                            .whenComplete((t, ex) -> {
                                                // The client is closed after table selection and
                                                // source validation, whether they succeed or fail.
                                                // The target checks after this point use local
                                                // tables and do not need it.
                                                client.close();
                                            }))
                            .thenApply(tableList -> {
                                // Already started replications.
                                if (!replicationEntry.tableStatuses().isEmpty() && replicationEntry.isRunning()) {
                                    // Status keys are stored in canonical form, so each key is
                                    // parsed back into a QualifiedName before it is compared with
                                    // the requested list.
                                    var result = replicationEntry.tableStatuses().entrySet().stream()
                                            .filter(e ->
                                                    e.getValue() == ReplicationStatus.REPLICATING
                                                            && tableList.contains(QualifiedName.parse(e.getKey())))
                                            .map(Map.Entry::getKey)
                                            .collect(Collectors.toList());

                                    if (!result.isEmpty()) {
                                        throw new ReplicationAlreadyStartedForTableException(
                                                "Table '" + QualifiedName.parse(result.get(0)).toCanonicalForm()
                                                        + "' is already replicating.",
                                                localNode.name(), name, null);
                                    }
                                }

                                return tableList;
                            })
                            .thenCompose(this::validateTargetTables)
                            .thenCompose(tableList ->
                                    store.update(
                                                    name,
                                                    replication -> {
                                                        // Already started.
                                                        if (tableList.stream().allMatch(t ->
                                                                replication.tableStatuses().get(t.toCanonicalForm()) == REPLICATING)
                                                        ) {
                                                            // Rechecked on the entry that update supplies, which
                                                            // may have changed since it was read above. If every
                                                            // requested table is already REPLICATING there, null
                                                            // is returned instead of a new entry.
                                                            return null;
                                                        }

                                                        // The map is copied so the supplied entry is not
                                                        // changed. The merge keeps the statuses of tables
                                                        // started earlier and sets only the requested ones.
                                                        Map<String, ReplicationStatus> statuses = new HashMap<>(replication.tableStatuses());
                                                        tableList.forEach(t -> statuses.put(t.toCanonicalForm(), REPLICATING));

                                                        // The stored schema is replaced with this request's
                                                        // schema, which may be null, and the overall status
                                                        // becomes REPLICATING.
                                                        return replication.toBuilder()
                                                                .schema(schema)
                                                                .tableStatuses(statuses)
                                                                .status(REPLICATING)
                                                                .build();
                                                    },
                                                    false
                                            )
                            );
                }).whenComplete((r, ex) -> {
                     // Other failures are recorded on the replication through DcrErrorHandler when
                     // shouldMarkFailed accepts them. whenComplete leaves the caller's result
                     // unchanged, and the handleFail call is not chained into the returned future.
                     if (ex != null && !hasCause(ex, ReplicationNotFoundException.class, ReplicationAlreadyStartedForTableException.class)) {
                         if (DcrErrorHandler.shouldMarkFailed(ex)) {
                             DcrErrorHandler.handleFail(store, localNode.name(), name, ex);
                         }
                     }
                });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Boolean> stopReplication(String name,
            @Nullable String schema,
            @Nullable List<String> tables,
            boolean allTables) {
        return store.get(name)
                .thenCompose(replicationEntry -> {
                    if (replicationEntry == null) {
                        throw new ReplicationNotFoundException(name);
                    }

                    // A fully stopped replication is rejected before any client is built.
                    if (replicationEntry.replicationStatus() == ReplicationStatus.STOPPED) {
                        throw new ReplicationAlreadyStoppedException("Replication " + name + " is already stopped.",
                                localNode.name(), name);
                    }

                    // On stop, the client only resolves the table list (for allTables it
                    // enumerates the source tables); no table existence checks are made.
                    return buildClient(name, replicationEntry, this::handleStopClientException)
                            .thenCompose(client ->
                                    chooseTablesAsync(client, allTables, tables, schema)
                                            .whenComplete((t, ex) -> client.close()))
                            .thenCompose(tableList ->
                                    store.update(
                                    name,
                                    replication -> {
                                        // Rechecked on the entry that update supplies, since it
                                        // may have stopped concurrently; no new entry is built in
                                        // that case.
                                        if (!replication.isRunning()) {
                                            return null;
                                        }

                                        // Nothing to change when none of the tracked tables are in
                                        // the request.
                                        if (replication.tableStatuses().keySet().stream().distinct()
                                                .noneMatch(t -> tableList.contains(QualifiedName.parse(t)))) {
                                            return null;
                                        }

                                        // Every requested table is set to STOPPED, including
                                        // tables that were not tracked before. For example, {S.A:
                                        // REPLICATING, S.B: REPLICATING} with a stop of [S.A]
                                        // becomes {S.A: STOPPED, S.B: REPLICATING}, and the
                                        // overall status stays REPLICATING. Stopping [S.A, S.B]
                                        // makes the overall status STOPPED.
                                        Map<String, ReplicationStatus> statuses = new HashMap<>(replication.tableStatuses());
                                        tableList.forEach(t -> statuses.put(t.toCanonicalForm(), ReplicationStatus.STOPPED));

                                        var replicationStatus = statuses.containsValue(ReplicationStatus.REPLICATING)
                                                ? ReplicationStatus.REPLICATING
                                                : ReplicationStatus.STOPPED;

                                        // As in start, the stored schema is replaced with this
                                        // request's schema.
                                        return replication.toBuilder()
                                                .schema(schema)
                                                .status(replicationStatus)
                                                .tableStatuses(statuses)
                                                .build();
                                    },
                                    false));
                });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Boolean> removeReplication(String name) {
        // The check runs on the entry that store.remove supplies. A running replication is refused
        // with ReplicationInProgressException; otherwise the check returns true.
        return store.remove(name, replicationEntry -> {
            if (replicationEntry.isRunning()) {
                throw new ReplicationInProgressException("Removing running replication is not supported. "
                        + "It's required to stop it before.", localNode.name(), name);
            }

            return true;
        });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<@Nullable ReplicationInfo> showReplication(String name) {
        return store.get(name)
                .thenCompose(replicationEntry -> {
                    // An unknown name yields a null result rather than an error, unlike start and
                    // stop.
                    if (replicationEntry == null) {
                        return nullCompletedFuture();
                    }

                    // Live progress comes from the stored worker node, not from this node.
                    return dcrMessaging.status(name, replicationEntry.workerNode())
                            .handle((ri, ex) -> {
                                // A failed status request is logged and turned into null, so the
                                // info is still returned, with progress 0.
                                if (ex != null) {
                                    LOG.error("No replication node info on node {}", replicationEntry.workerNode());

                                    return null;
                                }

                                return ri;
                            })
                            .thenApply(replicationStatus -> toReplicationInfo(name, replicationEntry, replicationStatus));
                });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Collection<ReplicationInfo>> listReplications() {
        return store.getAll()
                .thenCompose(replications -> {
                    // A concurrent set is used because status responses may complete on different
                    // threads and add to it at the same time.
                    Set<ReplicationInfo> result = ConcurrentHashMap.newKeySet();
                    List<CompletableFuture<?>> futures = new ArrayList<>();

                    replications.forEach((replicationName, replicationEntry) -> {
                        // Only running replications query their worker. Stopped ones are added at
                        // once with no node info, so their progress is 0.
                        if (replicationEntry.isRunning()) {
                            // This status future has no handler of its own, so one failed status
                            // request fails the whole listing through allOf.
                            futures.add(dcrMessaging.status(replicationName, replicationEntry.workerNode())
                                    .thenAccept(ri -> result.add(toReplicationInfo(replicationName, replicationEntry, ri))));
                        } else {
                            result.add(toReplicationInfo(replicationName, replicationEntry, null));
                        }
                    });

                    // Completes after every status request has finished; the result is an
                    // unordered set.
                    return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                            .thenApply(v -> result);
                });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Boolean> flushReplication(String name, Instant afterTimestamp) {
        // Only the flush point is changed, set to the given instant; the other fields are copied
        // from the current entry.
        return store.update(name, replicationEntry ->
                replicationEntry.toBuilder().flushPoint(afterTimestamp).build(), true);
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // Read the persist interval from cluster configuration.
        watermarkPersistIntervalHolder.init();

        // The listener receives the same validator, so entries that arrive through MetaStorage can
        // be checked against the same allow-list.
        storageListener = new DcrStorageListenerImpl(localNode.name(), dcrLocal, store, sourceClusterAddressValidator);

        // The disposable is kept so stopAsync can unregister the listener.
        listenerDisposable = store.registerStoreListener(storageListener);

        failover.start();
        dcrMessaging.start();

        return nullCompletedFuture();
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext)  {
        // The first call flips the flag and tears down; any later call returns immediately.
        if (!stopGuard.compareAndSet(false, true)) {
            return nullCompletedFuture();
        }

        // Flush the final in-memory watermark to MetaStorage before tearing down failover so
        // a graceful shutdown loses no progress.
        return dcrLocal.stop().handle((v, throwable) -> {
            // handle rather than thenRun, so failover and the listener are torn down even when the
            // final flush fails; the failure is only logged.
            if (throwable != null) {
                LOG.warn("Final watermark flush failed during DCR shutdown; some progress may be lost.", throwable);
            }
            // Failover is stopped only after the flush attempt has finished, as the earlier
            // comment requires.
            failover.stop();

            // The field takes whatever dispose returns, which keeps it cleared after shutdown as
            // its declaration describes.
            listenerDisposable = Disposable.dispose(listenerDisposable);

            // The listener is null when startAsync never ran.
            if (storageListener != null) {
                storageListener.close();
            }

            return null;
        });
    }

    /**
     * Chooses a node to execute a replication.
     *
     * @param replicationNodes List of nodes to choose from.
     * @return Chosen node name.
     */
    private String chooseWorkerNode(Set<String> replicationNodes) {
        // With an empty set, the replication runs on the node that created it.
        if (replicationNodes.isEmpty()) {
            // Schedule on the local node.
            return localNode.name();
        }

        // Choose a random node.
        return randomNode(replicationNodes);
    }

    /**
     * Picks one element uniformly at random. The caller passes only non-empty sets, since
     * nextInt(0) would throw.
     */
    private static String randomNode(Set<String> nodes) {
        Random random = ThreadLocalRandom.current();

        // nodesToSkip is in the range 0 to size minus 1. For example, with 3 nodes and a draw of
        // 2, two elements are skipped and the third in iteration order is returned.
        int nodesToSkip = random.nextInt(nodes.size());

        Iterator<String> iterator = nodes.iterator();
        for (int i = 0; i < nodesToSkip; i++) {
            iterator.next();
        }

        return iterator.next();
    }

    @SuppressWarnings("DataFlowIssue")
    private ReplicationInfo toReplicationInfo(
            String name,
            ReplicationEntry replicationEntry,
            @Nullable ReplicationNodeInfo replicationNodeInfo
    ) {
        ExceptionEntry exceptionEntry = replicationEntry.exceptionEntry();

        // Joins clusterNameFuture, which can block until the local cluster name is known. Progress
        // falls back to 0 without node info, and a stored exception entry is rebuilt into an
        // exception object.
        return ReplicationInfo.builder()
                .name(name)
                .sourceClusterAddresses(replicationEntry.sourceClusterAddresses())
                .authConfig(AuthConfig.fromEntry(replicationEntry.authConfig()))
                .sslConfig(SslConfig.fromEntry(replicationEntry.sslConfig()))
                .sourceClusterName(replicationEntry.sourceClusterName())
                .targetClusterName(clusterNameFuture.join())
                .workerNodeName(replicationEntry.workerNode())
                .schemaName(replicationEntry.schema())
                .tableStatuses(replicationEntry.tableStatuses())
                .status(replicationEntry.replicationStatus())
                .fstProgress(replicationNodeInfo != null ? replicationNodeInfo.progress() : 0)
                .exception(exceptionEntry != null ? exceptionEntry.buildException() : null)
                .build();
    }

    /**
     * Converts the request's credentials into the storage form; a null config stays null.
     */
    private static @Nullable AuthConfigEntry toAuthConfigEntry(@Nullable AuthConfig authConfig) {
        if (authConfig == null) {
            return null;
        }

        return AuthConfigEntry.builder()
                .username(authConfig.username())
                .password(authConfig.password())
                .build();
    }

    /**
     * Copies the cipher, key store and trust store settings into the storage form; a null config
     * stays null.
     */
    private static @Nullable SslConfigEntry toSslConfigEntry(@Nullable SslConfig sslConfig) {
        if (sslConfig == null) {
            return null;
        }

        return SslConfigEntry.builder()
                .ciphers(sslConfig.ciphers())
                .keyStorePath(sslConfig.keyStorePath())
                .keyStorePassword(sslConfig.keyStorePassword())
                .trustStorePath(sslConfig.trustStorePath())
                .trustStorePassword(sslConfig.trustStorePassword())
                .build();
    }

    /**
     * Each operation maps connection failures to its own exception type. This one, for create,
     * gives ReplicationCreationException.
     */
    private ReplicationException handleCreateClientException(String name, String msg, Throwable ex) {
        return new ReplicationCreationException(msg, localNode.name(), name, ex);
    }

    /**
     * Used by startReplication, so connection failures there surface as
     * ReplicationStartupException.
     */
    private ReplicationException handleStartClientException(String name, String msg, Throwable ex) {
        return new ReplicationStartupException(msg, localNode.name(), name, ex);
    }

    /**
     * Used by stopReplication, so connection failures there surface as ReplicationStopException.
     */
    private ReplicationException handleStopClientException(String name, String msg, Throwable ex) {
        return new ReplicationStopException(msg, localNode.name(), name, ex);
    }

    /**
     * Only single-part names are placed in the given schema. With normalized schema S, "orders"
     * becomes S plus the parsed part, while "other.orders" has two parts and is parsed as written,
     * ignoring S.
     */
    private static List<QualifiedName> parseTableNames(
            List<String> tableList,
            @Nullable String schema
    ) {
        return tableList.stream()
                .map(name -> {
                    List<String> parts = IgniteNameUtils.parseName(name);
                    if (schema != null && parts.size() == 1) {
                        return QualifiedNameHelper.fromNormalized(schema, parts.get(0));
                    } else {
                        return QualifiedName.parse(name);
                    }
                })
                .collect(Collectors.toList());
    }

    /**
     * Builds a client from the persisted entry, turning the stored auth and SSL entries back into
     * config objects.
     */
    private static CompletableFuture<IgniteClient> buildClient(String name, ReplicationEntry replicationEntry,
                                                               ClientExceptionHandler clientExceptionHandler) {
        return buildClient(
                name,
                replicationEntry.sourceClusterAddresses().toArray(String[]::new),
                AuthConfig.fromEntry(replicationEntry.authConfig()),
                SslConfig.fromEntry(replicationEntry.sslConfig()),
                clientExceptionHandler
        );
    }

    /**
     * Builds a client straight from a create request, before anything is stored.
     */
    private static CompletableFuture<IgniteClient> buildClient(ReplicationOptions options, ClientExceptionHandler clientExceptionHandler) {
        return buildClient(
                options.name(),
                options.sourceClusterAddresses().toArray(String[]::new),
                options.authConfig(),
                options.sslConfig(),
                clientExceptionHandler
        );
    }

    private static CompletableFuture<IgniteClient> buildClient(
            String name,
            String[] sourceClusterAddresses,
            @Nullable AuthConfig authConfig,
            @Nullable SslConfig sslConfig,
            ClientExceptionHandler clientExceptionHandler
    ) {
        // exceptionally unwraps the async wrapper, logs the real cause, and rethrows it as the
        // operation-specific ReplicationException, so the returned future still fails.
        return IgniteClient.builder()
                .addresses(sourceClusterAddresses)
                .authenticator(AuthConfig.createAuthenticator(authConfig))
                .ssl(SslConfig.createSslConfiguration(sslConfig))
                .buildAsync()
                .exceptionally(ex -> {
                    Throwable cause = ExceptionUtils.unwrapCause(ex);

                    LOG.error("Failed to create client for replication {}: ", cause, name);

                    throw handleClientException(name, cause, clientExceptionHandler);
                });
    }

    /**
     * Prefers the message of an invalid-credentials error found by code anywhere in the cause
     * chain, then that of an SSL configuration error, and otherwise uses the top-level message.
     * The full throwable is kept as the cause in every case.
     */
    private static ReplicationException handleClientException(
            String name,
            Throwable throwable,
            ClientExceptionHandler clientExceptionHandler
    ) {
        String prefixMsg = "Cannot connect to the source cluster";

        // If authentication error.
        Throwable cause = findErrorByCode(ErrorGroups.Authentication.INVALID_CREDENTIALS_ERR, throwable);
        if (cause != null) {
            return clientExceptionHandler.createException(name, prefixMsg + ": " + cause.getMessage(), throwable);
        }

        // If SSL error.
        cause = findErrorByCode(ErrorGroups.Client.CLIENT_SSL_CONFIGURATION_ERR, throwable);
        if (cause != null) {
            return clientExceptionHandler.createException(name, prefixMsg + ": " + cause.getMessage(), throwable);
        }

        return clientExceptionHandler.createException(name, prefixMsg + ": " + throwable.getMessage(), throwable);
    }

    /**
     * Finds the first occurrence of error with the specified code in the exceptions chain.
     *
     * @param code Error code.
     * @param ex Exception to check.
     * @return The first found error or {@code null}.
     */
    private static @Nullable Throwable findErrorByCode(int code, @Nullable Throwable ex) {
        // Walks the cause chain recursively and returns the first IgniteException whose code
        // matches, or null when the chain ends without one.
        if (ex != null) {
            if (ex instanceof IgniteException && ((IgniteException) ex).code() == code) {
                return ex;
            }

            return findErrorByCode(code, ex.getCause());
        }

        return null;
    }

    private static CompletableFuture<List<QualifiedName>> validateSourceTables(
            IgniteClient client,
            @Nullable List<QualifiedName> tableNames,
            String workerNode
    ) {
        // An empty list also covers allTables with a schema that matches no source table.
        if (tableNames == null || tableNames.isEmpty()) {
            return failedFuture(new ReplicationNoSourceTablesException("No tables to replicate.", workerNode));
        } else {
            return validateTables(
                    client.tables(),
                    tableNames,
                    missedTablesStr -> new ReplicationNoSourceTableException(
                            format("Tables %s does not exist on the source side.", missedTablesStr),
                            workerNode, missedTablesStr)
            );
        }
    }

    /**
     * Same check as on the source side, but against this cluster's tables, and reported with this
     * node's name.
     */
    private CompletableFuture<List<QualifiedName>> validateTargetTables(List<QualifiedName> tableNames) {
        return validateTables(
                tables,
                tableNames,
                missedTablesStr -> new ReplicationSchemaSyncException(
                        format("Tables %s does not exist on the target side.", missedTablesStr),
                        localNode.name(), missedTablesStr)
        );
    }

    private static CompletableFuture<List<QualifiedName>> validateTables(
            IgniteTables tables,
            List<QualifiedName> tableNames,
            Function<String, RuntimeException> error
    ) {
        // All lookups start at once. The list keeps the order of tableNames, so index i of both
        // lists refers to the same table.
        List<CompletableFuture<Table>> lookups = tableNames.stream()
                .map(tables::tableAsync)
                .collect(Collectors.toList());

        // If any lookup fails, allOf fails, the missing-table scan is skipped, and that error
        // reaches the caller.
        return allOf(lookups.toArray(CompletableFuture[]::new))
                .thenApply(v -> {
                    List<QualifiedName> missedTables = new ArrayList<>();
                    for (int i = 0; i < tableNames.size(); i++) {
                        // join does not block here because allOf has already completed; a null
                        // table means the table does not exist.
                        if (lookups.get(i).join() == null) {
                            missedTables.add(tableNames.get(i));
                        }
                    }

                    if (!missedTables.isEmpty()) {
                        // Missing names are sorted so the message is stable. For example, missing
                        // canonical forms S.B and S.A give "S.A,S.B".
                        String missedTablesStr = missedTables.stream()
                                .map(QualifiedName::toCanonicalForm)
                                .sorted()
                                .collect(Collectors.joining(","));

                        throw error.apply(missedTablesStr);
                    }

                    return tableNames;
                });
    }

    /**
     * Lets the shared buildClient code produce the exception type of the calling operation:
     * create, start or stop.
     */
    @FunctionalInterface
    interface ClientExceptionHandler {
        ReplicationException createException(String name, String msg, Throwable ex);
    }
}
