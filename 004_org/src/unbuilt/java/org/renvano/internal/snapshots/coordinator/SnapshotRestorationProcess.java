/*
 * Drives the coordinator's side of restoring a snapshot. prepareSnapshotRestoration reads the
 * snapshot's metadata and rejects requests that name tables the snapshot lacks or that leave out
 * nodes the snapshot needs. When no tables are named it fills in all of them, then records the
 * prepared state together with a single restore lock in one conditional metastorage write. Once
 * that write succeeds, startSnapshotRestoration runs on the thread pool. It locks the existing
 * tables and creates temporary ones in the catalog, registers the local-state watch, and publishes
 * a STARTED state guarded by the coordinator term.
 */
package org.renvano.internal.snapshots.coordinator;

import static org.apache.ignite.internal.metastorage.dsl.Conditions.notExists;
import static org.apache.ignite.internal.metastorage.dsl.Conditions.value;
import static org.apache.ignite.internal.metastorage.dsl.Operations.put;
import static org.apache.ignite.internal.util.ByteUtils.longToBytes;
import static org.apache.ignite.internal.util.ByteUtils.uuidToBytes;
import static org.apache.ignite.internal.util.IgniteUtils.inBusyLockAsync;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.coordinatorTermKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.deleteSnapshotLockKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.restoreSnapshotGlobalStateKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.restoreSnapshotLocalStatePrefix;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.restoreSnapshotLockKey;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.dsl.Operation;
import org.apache.ignite.internal.util.CollectionUtils;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.snapshots.SnapshotException;
import org.renvano.internal.snapshots.SnapshotIllegalArgumentException;
import org.renvano.internal.snapshots.SnapshotManager;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.SnapshotUtils;
import org.renvano.internal.snapshots.catalog.CreateTemporaryTablesCommand;
import org.renvano.internal.snapshots.catalog.SwitchTablesAccessCommand;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.renvano.internal.snapshots.meta.SnapshotMeta;

/**
 * Responsible for handling snapshot restoration by coordinator node
 */
class SnapshotRestorationProcess {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotManager.class);

    private final SnapshotManagerContext context;

    /**
     * Supplies the coordinator term written with each operation, and is passed to each local-state
     * watch.
     */
    private final SnapshotCoordinatorState snapshotCoordinatorState;

    SnapshotRestorationProcess(SnapshotManagerContext context, SnapshotCoordinatorState snapshotCoordinatorState) {
        this.context = context;
        this.snapshotCoordinatorState = snapshotCoordinatorState;
    }

    /**
     * Validates request for snapshot restoration and initialises global state
     */
    CompletableFuture<Void> prepareSnapshotRestoration(RestoreSnapshotGlobalState preparedState) {
        // Runs only if the context's busy lock can be entered; validation failures are returned as
        // failed futures rather than thrown.
        return inBusyLockAsync(context.busyLock(), () -> {

            // The metadata for the target snapshot is read synchronously before any check.
            SnapshotMeta snapshotMeta = context.snapshotMetaSerializer().readSnapshotMeta(preparedState.targetSnapshotId());
            RestoreSnapshotGlobalState state;

            Set<String> tableNames = preparedState.tableNames();
            // tableNames is the request's own set; when it is empty, every table in the snapshot
            // is restored.
            SnapshotUtils.filterTables(snapshotMeta, tableNames);
            // Names of the tables left in the metadata, used both for the missing-table report and
            // as the full table set when none were requested.
            Set<String> metaTableNames = snapshotMeta.tableSnapshotMetas().stream()
                    .map(table -> table.schema().tableDescriptor().name())
                    .collect(Collectors.toSet());

            // This applies only when tables were requested: if fewer table metas remain than names
            // were requested, the names without a table are reported in sorted order. For example,
            // a request for {a, b, c} with metas for a and c gives [b].
            if (!tableNames.isEmpty() && snapshotMeta.tableSnapshotMetas().size() < tableNames.size()) {
                List<String> missingTables = CollectionUtils.difference(tableNames, metaTableNames)
                        .stream().sorted().collect(Collectors.toList());

                return CompletableFuture.failedFuture(
                        new SnapshotIllegalArgumentException(String.format(
                                "Unable to restore snapshot %s. Some tables are missing from the target snapshot: %s",
                                preparedState.operationId(), missingTables
                ))
                );
            }

            // Every node recorded in the snapshot metadata has to be in the request's node set;
            // for example, meta nodes {n1, n2, n3} and request nodes {n1, n3} fail with [n2].
            if (!preparedState.nodeNames().containsAll(snapshotMeta.nodeNames())) {
                List<String> missingNodeNames = snapshotMeta.nodeNames().stream()
                        .filter(name -> !preparedState.nodeNames().contains(name))
                        .sorted()
                        .collect(Collectors.toList());

                return CompletableFuture.failedFuture(new SnapshotException(String.format(
                        "Unable to prepare restoration of Snapshot %s. Some nodes are missing from the topology: %s",
                        preparedState.targetSnapshotId(), missingNodeNames
                )));
            }

            // With no tables requested, the state is rebuilt with the table names from the
            // metadata, and every other field of the request is kept.
            if (tableNames.isEmpty()) {
                state = new RestoreSnapshotGlobalState(
                    preparedState.operationId(),
                    preparedState.status(),
                    preparedState.nodeNames(),
                    metaTableNames,
                    preparedState.targetSnapshotId(),
                    preparedState.catalogVersion(),
                    preparedState.timestamp(),
                    preparedState.description()
                );
            } else {
                state = preparedState;
            }

            // The returned future covers only the conditional write; startSnapshotRestoration is
            // chained after it on the thread pool and runs only if the write succeeded.
            CompletableFuture<Void> preparedStateInitFuture = initPreparedState(state);

            preparedStateInitFuture.thenComposeAsync(v -> {
                var localStateWatch = new RestoreSnapshotLocalStateWatch(context, snapshotCoordinatorState, state, snapshotMeta);
                return startSnapshotRestoration(localStateWatch, state);
            }, context.threadPool());

            return preparedStateInitFuture;
        });
    }

    private CompletableFuture<Void> initPreparedState(RestoreSnapshotGlobalState state) {
        UUID snapshotId = state.targetSnapshotId();

        ByteArray restoreLockKey = restoreSnapshotLockKey();

        // The write applies only when no restoration holds the single restore lock and no deletion
        // holds this snapshot's delete lock, so only one restoration can hold the lock at a time
        // and a restoration cannot start while its target is being deleted.
        var condition = notExists(restoreLockKey).and(notExists(deleteSnapshotLockKey(snapshotId)));

        // The restore lock stores the target snapshot's ID, and the deletion process compares
        // against this value to refuse deleting the snapshot being restored.
        List<Operation> operations = List.of(
            put(restoreSnapshotGlobalStateKey(state.operationId()), RestoreSnapshotGlobalStateSerializer.serialize(state)),
            put(coordinatorTermKey(state.operationId()), longToBytes(snapshotCoordinatorState.term())),
            put(restoreLockKey, uuidToBytes(snapshotId))
        );

        return context.metaStorageManager().invoke(condition, operations, List.of()).thenAccept(success -> {
            // A false result means one of the locks was held, and nothing was written.
            if (!success) {
                throw new SnapshotException(String.format(
                        "Unable to start restoration of Snapshot %s: concurrent operation detected, "
                                + "either another snapshot is being restored or this snapshot is about to be deleted",
                        snapshotId
                ));
            }
        });
    }

    CompletableFuture<Void> startSnapshotRestoration(RestoreSnapshotLocalStateWatch localStateWatch, RestoreSnapshotGlobalState preparedState) {
        // The catalog changes come first; their result is the catalog version recorded in the
        // STARTED state.
        return lockExistingAndCreateTmpTables(preparedState.operationId(), localStateWatch.targetSnapshotMeta())
                .thenComposeAsync(catalogVersion -> inBusyLockAsync(context.busyLock(), () -> {
                    LOG.info("Starting distributed restoration of snapshot {}, operation ID: {}.",
                            preparedState.targetSnapshotId(), preparedState.operationId());

                    // Same fields as the prepared state except the STARTED status and the new
                    // catalog version.
                    RestoreSnapshotGlobalState startedState = new RestoreSnapshotGlobalState(
                            preparedState.operationId(),
                            SnapshotStatus.STARTED,
                            preparedState.nodeNames(),
                            preparedState.tableNames(),
                            preparedState.targetSnapshotId(),
                            catalogVersion,
                            preparedState.timestamp(),
                            preparedState.description()
                    );

                    // The watch is registered before the STARTED state is published.
                    context.metaStorageManager().registerPrefixWatch(restoreSnapshotLocalStatePrefix(startedState.operationId()),
                            localStateWatch);

                    ByteArray coordinatorTermKey = coordinatorTermKey(startedState.operationId());

                    byte[] termBytes = longToBytes(snapshotCoordinatorState.term());

                    // The STARTED state and this coordinator's term are written only if the stored
                    // term compares not greater than ours; a newer coordinator's term makes invoke
                    // return false, and then nothing is written.
                    return context.metaStorageManager().invoke(
                            value(coordinatorTermKey).le(termBytes),
                            List.of(
                                    put(restoreSnapshotGlobalStateKey(startedState.operationId()),
                                            RestoreSnapshotGlobalStateSerializer.serialize(startedState)),
                                    put(coordinatorTermKey, termBytes)
                            ),
                            List.of()
                    );
                }), context.threadPool())
                .handle((success, e) -> {
                    // An error in the catalog step or in the write is logged and reported to the
                    // watch under this node's name, and the watch's failure future becomes the
                    // result.
                    if (e != null) {
                        LOG.error("Unable to start distributed snapshot restoration, operation ID: {}",
                                e, preparedState.operationId());

                        return localStateWatch.onSnapshotFailed(context.nodeName(), e.getMessage());
                    }
                    // A false result is not treated as an error; the log states that the new
                    // coordinator will complete the operation.
                    if (!success) {
                        LOG.info("Snapshot Coordinator has changed, Snapshot process will be completed by the new Coordinator.");
                    }
                    // Each branch yields a future, and the identity compose that follows flattens
                    // it, so the caller waits on the watch's failure handling.
                    return CompletableFutures.<Void>nullCompletedFuture();
                })
                .thenCompose(Function.identity());
    }

    /**
     * Both catalog commands go into one execute call: one locks the snapshot's tables and the
     * other creates temporary tables using the prefix that tmpTableNamePrefix gives for the
     * operation ID. The future yields the resulting catalog version.
     */
    private CompletableFuture<Integer> lockExistingAndCreateTmpTables(UUID operationId, SnapshotMeta snapshotMeta) {
        return context.catalogManager().execute(
                List.of(
                        SwitchTablesAccessCommand.lockTables(snapshotMeta),
                        new CreateTemporaryTablesCommand(SnapshotManager.tmpTableNamePrefix(operationId), snapshotMeta)
                )
        );
    }
}
