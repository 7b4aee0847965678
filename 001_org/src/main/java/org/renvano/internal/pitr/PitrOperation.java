/*
 * Starts a point-in-time recovery as its coordinator. prepare checks that every requested table
 * existed in the catalog active at the requested timestamp. init then atomically writes a PREPARED
 * global state, the coordinator term and one lock key per table to the metastorage, but only if no
 * table is already locked. start locks the live tables, creates temporary tables, waits for
 * primary replicas of their zones' partitions, registers a local-state watch and publishes a
 * STARTED state guarded by the coordinator term. Any failure after init is reported through the
 * watch's onFail.
 */
package org.renvano.internal.pitr;

import static java.util.concurrent.CompletableFuture.failedFuture;
import static java.util.function.Function.identity;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toUnmodifiableList;
import static org.apache.ignite.internal.lang.IgniteStringFormatter.format;
import static org.apache.ignite.internal.metastorage.dsl.Conditions.and;
import static org.apache.ignite.internal.metastorage.dsl.Conditions.notExists;
import static org.apache.ignite.internal.metastorage.dsl.Conditions.value;
import static org.apache.ignite.internal.metastorage.dsl.Operations.put;
import static org.apache.ignite.internal.util.ByteUtils.longToBytesKeepingOrder;
import static org.apache.ignite.internal.util.ByteUtils.stringToBytes;
import static org.apache.ignite.internal.util.ByteUtils.toBytes;
import static org.apache.ignite.internal.util.ExceptionUtils.unwrapCause;
import static org.apache.ignite.internal.util.IgniteUtils.inBusyLockAsync;
import static org.renvano.internal.pitr.metastorage.PitrMetaStorageKeys.pitrCoordinatorTermKey;
import static org.renvano.internal.pitr.metastorage.PitrMetaStorageKeys.pitrGlobalStateKey;
import static org.renvano.internal.pitr.metastorage.PitrMetaStorageKeys.pitrLocalStatePrefix;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogApplyResult;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogZoneDescriptor;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.dsl.Condition;
import org.apache.ignite.internal.metastorage.dsl.Operation;
import org.apache.ignite.internal.placementdriver.PrimaryReplicaAwaitTimeoutException;
import org.apache.ignite.internal.replicator.ZonePartitionId;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.pitr.catalog.CreateTempTablesCommand;
import org.renvano.internal.pitr.catalog.TablesAccessCommand;
import org.renvano.internal.pitr.exception.PitrException;
import org.renvano.internal.pitr.message.RecoveryRequestMessage;
import org.renvano.internal.pitr.metastorage.PitrGlobalState;
import org.renvano.internal.pitr.metastorage.PitrLocalStateWatch;
import org.renvano.internal.pitr.metastorage.PitrMetaStorageKeys;
import org.renvano.internal.pitr.metastorage.PitrStatus;
import org.renvano.internal.recovery.AssignedPrimaryReplicaAwaiter;

/**
 * A class indicating a PITR coordinator.
 */
class PitrOperation {
    /** Cluster logger. */
    private static final IgniteLogger LOG = Loggers.forClass(PitrOperation.class);

    /**
     * Shared services used throughout: busy lock, catalog manager, metastorage, thread pool,
     * placement driver, clock and properties.
     */
    private final PitrManagerContext context;

    /**
     * Supplies the coordinator term written with both states and the rebalance watch that start
     * registers the temporary tables with.
     */
    private final CoordinatorState coordinatorState;

    PitrOperation(PitrManagerContext context, CoordinatorState coordinatorState) {
        this.context = context;
        this.coordinatorState = coordinatorState;
    }

    /** Prepares the PITR timestamp to be recovered to. */
    CompletableFuture<Void> prepare(RecoveryRequestMessage requestMessage, UUID operationId, Set<String> nodeNames) {
        // The whole preparation runs inside the busy lock, so validation and the start of init
        // happen only while the component can enter it.
        return inBusyLockAsync(context.busyLock(), () -> {
            Set<TableName> tables = TableName.from(requestMessage.tableNames());

            // The catalog version active at the request timestamp is the one whose table
            // definitions are restored, and it is handed to start as catalogToRestore.
            int requestedCatalogVersion = context.catalogManager().activeCatalogVersion(requestMessage.timestampLong());
            Catalog requestedCatalog = context.catalogManager().catalog(requestedCatalogVersion);

            assert requestedCatalog != null : requestedCatalogVersion;

            // Every table is validated before anything is written, so a single missing schema or
            // table fails prepare with that table's name and leaves the metastorage untouched.
            for (TableName table : tables) {
                CatalogSchemaDescriptor schemaDescriptor = context.catalogManager()
                        .activeCatalog(requestMessage.timestampLong()).schema(table.schema());

                if (schemaDescriptor == null || schemaDescriptor.table(table.name()) == null) {
                    return failedFuture(new PitrException(format(
                            "Unable to start point in time recovery. There's no table {} at the given timestamp: {}",
                            table.name(),
                            requestMessage.timestamp()
                    )));
                }
            }

            // The catalog version is -1 here because it is only known once start has run the
            // catalog command; the STARTED state carries the real value.
            PitrGlobalState state = new PitrGlobalState(
                    PitrStatus.PREPARED,
                    operationId,
                    nodeNames,
                    tables,
                    requestMessage.timestamp(),
                    "",
                    -1,
                    null
            );

            // start runs only after init has succeeded on the thread pool. If init fails, for
            // example because a table is already locked, the failure goes straight to the caller
            // and no watch is created.
            return init(state)
                    .thenComposeAsync(ignored -> {
                        PitrLocalStateWatch localStateWatch = new PitrLocalStateWatch(context, coordinatorState, state);
                        return start(localStateWatch, state, requestedCatalog);
                    }, context.threadPool());
        });
    }

    /**
     * Each table maps to its own lock key. The same list is used both as the values to put and as
     * the condition that none of them exist.
     */
    private CompletableFuture<Void> init(PitrGlobalState state) {
        List<ByteArray> tableKeys = state.tables().stream()
                .map(PitrMetaStorageKeys::buildTableLockKey)
                .collect(toUnmodifiableList());

        List<Operation> operations = new ArrayList<>();
        operations.add(put(pitrGlobalStateKey(state.operationId()), toBytes(state)));
        operations.add(put(
                pitrCoordinatorTermKey(state.operationId()),
                longToBytesKeepingOrder(coordinatorState.term()))
        );

        // Add lock for each table to Table Lock Prefix, with the operation ID as the value.
        for (ByteArray tableKey : tableKeys) {
            // Storing the operation ID as the lock value records which recovery holds each table.
            operations.add(put(tableKey, stringToBytes(state.operationId().toString())));
        }

        // startOperation completes first, then one invoke applies every put only if no lock key
        // exists, with no else-operations. For example, with tables A and B where B is already
        // locked, nothing is written, invoke yields false and a concurrent-operation PitrException
        // is thrown.
        return context.startOperation()
                .thenCompose(ignored -> context.metaStorageManager().invoke(allNotExist(tableKeys), operations, List.of()))
                .thenAccept(success -> {
                    if (!success) {
                        throw new PitrException(format(
                                "Unable to proceed point in time recovery: concurrent operation detected [ID = {}]",
                                state.operationId()
                        ));
                    }
                });
    }

    /**
     * Folds the keys into a left-nested conjunction. For keys k1, k2, k3 it builds
     * and(and(notExists(k1), notExists(k2)), notExists(k3)). An empty list returns null.
     */
    private static Condition allNotExist(List<ByteArray> keys) {
        Condition result = null;

        for (ByteArray key : keys) {
            if (result == null) {
                result = notExists(key);
            } else {
                result = and(result, notExists(key));
            }
        }

        return result;
    }

    /**
     * The returned future completes normally both on success and after a failure has been passed
     * to onFail; only onFail's own future can make it fail.
     */
    CompletableFuture<Void> start(PitrLocalStateWatch localStateWatch, PitrGlobalState state, Catalog catalogToRestore) {
        // The lock and temporary-table commands produce a new catalog version, and all later steps
        // read that version.
        return lockExistingAndCreateTmpTables(state, catalogToRestore)
                .thenComposeAsync(catalogVersion -> inBusyLockAsync(context.busyLock(), () -> {
                    Catalog catalog = context.catalogManager().catalog(catalogVersion);

                    // The temporary table descriptors are taken from the new catalog, because they
                    // did not exist in catalogToRestore.
                    List<CatalogTableDescriptor> tmpTables = PitrUtils.tmpTableDescriptors(state, catalog);

                    // The temporary tables are registered with the rebalance watch under the
                    // operation ID before waiting for replicas.
                    coordinatorState.rebalanceWatch().addOperation(state.operationId(), tmpTables);

                    return awaitAssignedPrimaryReplicas(tmpTables, catalog)
                            .thenComposeAsync(ignored -> {
                                LOG.info("Starting point in time recovery [ID = {}]", state.operationId());

                                // This copies the prepared state, changing only the status and the
                                // catalog version.
                                PitrGlobalState startedState = new PitrGlobalState(
                                        PitrStatus.STARTED,
                                        state.operationId(),
                                        state.nodeNames(),
                                        state.tables(),
                                        state.timestamp(),
                                        state.description(),
                                        catalogVersion,
                                        null
                                );

                                // The watch on this operation's local-state prefix is registered
                                // before the STARTED state is published.
                                context.metaStorageManager().registerPrefixWatch(
                                        pitrLocalStatePrefix(startedState.operationId()),
                                        localStateWatch
                                );

                                ByteArray coordinatorTermKey = pitrCoordinatorTermKey(state.operationId());
                                byte[] termBytes = longToBytesKeepingOrder(coordinatorState.term());

                                // The write happens only if the stored term is not greater than
                                // this coordinator's term. Order-keeping bytes make the byte
                                // comparison match the numeric one. A stored 5 against ours 5
                                // writes; a stored 6 yields false, which is treated below as a
                                // coordinator change.
                                return context.metaStorageManager().invoke(
                                        value(coordinatorTermKey).le(termBytes),
                                        List.of(
                                                put(pitrGlobalStateKey(startedState.operationId()), toBytes(startedState)),
                                                put(coordinatorTermKey, termBytes)),
                                        List.of()
                                );
                            }, context.threadPool());
                }), context.threadPool())
                .handle((success, ex) -> {
                    // An exception from any step (catalog command, replica wait or invoke) is
                    // logged and passed to onFail with this node's name and the message, and its
                    // future becomes the result.
                    if (ex != null) {
                        LOG.error("Point in time recovery start failure [ID = {}]", ex, state.operationId());

                        return localStateWatch.onFail(context.nodeName(), ex.getMessage());
                    } else if (!success) {
                        // Coordinator change detected. The exact error message handling will be done by the new coordinator.
                        LOG.info("Point in time recovery coordinator has changed, process will be completed by the new Coordinator.");
                    }

                    // handle returns a future, and thenCompose(identity()) flattens it, so callers
                    // wait for onFail when it runs.
                    return CompletableFutures.<Void>nullCompletedFuture();
                })
                .thenCompose(identity());
    }

    private CompletableFuture<Void> awaitAssignedPrimaryReplicas(List<CatalogTableDescriptor> tables, Catalog catalog) {
        // Zones are deduplicated first, so each partition is awaited once. Two temporary tables in
        // zone 3 with 4 partitions give the IDs (3,0) through (3,3), not eight IDs.
        List<ZonePartitionId> partitionIds = tables.stream()
                .map(CatalogTableDescriptor::zoneId)
                .distinct()
                .flatMap(zoneId -> {
                    CatalogZoneDescriptor zone = catalog.zone(zoneId);

                    assert zone != null : "Zone descriptor is null for zone ID: " + zoneId;

                    return IntStream.range(0, zone.partitions())
                            .mapToObj(partitionId -> new ZonePartitionId(zoneId, partitionId));
                })
                .collect(toList());

        AssignedPrimaryReplicaAwaiter awaiter = new AssignedPrimaryReplicaAwaiter(context.placementDriver(), context.clock());

        // The wait timeout is read in seconds from the properties, and the same number is quoted
        // in the timeout message.
        int timeoutSeconds = context.properties().awaitPrimaryReplicaTimeoutSeconds();

        return awaiter.awaitAssignedPrimaryReplicas(partitionIds, timeoutSeconds, TimeUnit.SECONDS)
                .exceptionally(e -> {
                    // unwrapCause strips completion wrappers so the timeout type can be
                    // recognised. Both branches throw PitrException with the cause attached, which
                    // fails the stage and leads to onFail in start.
                    Throwable cause = unwrapCause(e);
                    if (cause instanceof PrimaryReplicaAwaitTimeoutException) {
                        throw new PitrException(
                                format(
                                        "Unable to proceed point in time recovery: "
                                                + "timed out after {} seconds while waiting for a primary replica that hosts the partition. "
                                                + "A zone can be under rebalance or the cluster has lost majority for one of its partitions. "
                                                + "The timeout is configured by the {} system property.",
                                        timeoutSeconds,
                                        "ggRecoveryAwaitPrimaryReplicaTimeoutSeconds"
                                ),
                                cause
                        );
                    } else {
                        throw new PitrException(
                                "Unable to proceed point in time recovery: "
                                        + "internal error while waiting for a primary replica that hosts the partition.",
                                cause
                        );
                    }
                });

    }

    /**
     * Both commands are applied in one execute call, and the result is mapped to the catalog
     * version it produced. "__RECOVERY" is passed to the temporary-table command together with the
     * tables and catalogToRestore.
     */
    private CompletableFuture<Integer> lockExistingAndCreateTmpTables(PitrGlobalState state, Catalog catalogToRestore) {
        // Lock existing tables while the recovery is running.
        // Create temporary tables to be used to restore data to.
        return context.catalogManager().execute(List.of(
                TablesAccessCommand.lock(state.tables()),
                new CreateTempTablesCommand("__RECOVERY", state.tables(), catalogToRestore)
        )).thenApply(CatalogApplyResult::getCatalogVersion);
    }
}
