/*
 * Validates and starts the restoration of a snapshot on the coordinator.
 * prepareSnapshotRestoration reads the snapshot meta and checks the requested tables and
 * structures against it and the latest catalog. It then claims the cluster-wide restore lock in
 * the meta storage, and only after that succeeds does startSnapshotRestoration run.
 * startSnapshotRestoration locks the existing tables, creates temporary tables, waits for their
 * primary replicas, and publishes the STARTED global state that local-state watches act on. The
 * coordinator term is written with each state so that a newer coordinator's writes are not
 * overwritten.
 */
package org.renvano.internal.snapshots.coordinator;

import static java.util.concurrent.CompletableFuture.failedFuture;
import static java.util.function.Function.identity;
import static java.util.stream.Collectors.toList;
import static org.apache.ignite.internal.metastorage.dsl.Conditions.notExists;
import static org.apache.ignite.internal.metastorage.dsl.Operations.put;
import static org.apache.ignite.internal.util.ByteUtils.longToBytesKeepingOrder;
import static org.apache.ignite.internal.util.CollectionUtils.difference;
import static org.apache.ignite.internal.util.IgniteUtils.inBusyLockAsync;
import static org.apache.ignite.table.QualifiedNameHelper.fromNormalized;
import static org.renvano.internal.snapshots.SnapshotManager.tmpTableNamePrefix;
import static org.renvano.internal.snapshots.SnapshotUtils.awaitAssignedPrimaryReplicas;
import static org.renvano.internal.snapshots.SnapshotUtils.retainTablesAndStructures;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.coordinatorTermKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.deleteSnapshotLockKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.restoreSnapshotGlobalStateKey;
import static org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys.restoreSnapshotLockKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogApplyResult;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.dsl.Condition;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.apache.ignite.internal.metastorage.dsl.Operation;
import org.apache.ignite.internal.util.ByteUtils;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.table.QualifiedName;
import org.renvano.internal.snapshots.SnapshotException;
import org.renvano.internal.snapshots.SnapshotIllegalArgumentException;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.SnapshotUtils;
import org.renvano.internal.snapshots.catalog.CreateTemporaryTablesCommand;
import org.renvano.internal.snapshots.catalog.SwitchTablesAccessCommand;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystem;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.StructureView;
import org.renvano.internal.snapshots.meta.TableColumnDescriptorView;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;

/**
 * Holds no per-operation state: everything about an operation travels through the
 * RestoreSnapshotGlobalState and RestoreSnapshotLocalStateWatch passed between its methods, and
 * the shared coordinator state supplies the term and rebalance watch.
 */
class SnapshotRestorationProcess {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotRestorationProcess.class);

    private final SnapshotManagerContext context;

    /**
     * Source of the coordinator term that guards every meta storage write made here, and of the
     * rebalance watch that tracks temporary tables.
     */
    private final SnapshotCoordinatorState snapshotCoordinatorState;

    SnapshotRestorationProcess(SnapshotManagerContext context, SnapshotCoordinatorState snapshotCoordinatorState) {
        this.context = context;
        this.snapshotCoordinatorState = snapshotCoordinatorState;
    }

    CompletableFuture<Void> prepareSnapshotRestoration(RestoreSnapshotGlobalState preparedState) {
        // The whole preparation runs inside the component's busy lock, so validation and lock
        // acquisition are tied to the component's lifecycle.
        return inBusyLockAsync(context.busyLock(), () -> {

            SnapshotFileSystem snapshotFileSystem = context.snapshotFileSystemManager().snapshotFileSystem(
                    preparedState.targetSnapshotId(),
                    preparedState.snapshotUri()
            );

            SnapshotMeta snapshotMeta = context.snapshotMetaSerializer().readSnapshotMeta(snapshotFileSystem);

            Set<QualifiedName> tableNames = preparedState.tableNames();
            Set<QualifiedName> structureNames = preparedState.structureNames();

            // The read meta is narrowed in place to the requested names, so every later step sees
            // only what is being restored.
            retainTablesAndStructures(snapshotMeta, tableNames, structureNames);

            // Table names are rebuilt from the schema and name stored in each table descriptor,
            // which are already normalized, so they compare directly with the requested qualified
            // names.
            Set<QualifiedName> metaTableNames = snapshotMeta.tableSnapshotMetas().stream()
                    .map(table -> fromNormalized(
                            table.schema().tableDescriptor().schemaName(),
                            table.schema().tableDescriptor().name())
                    )
                    .collect(Collectors.toSet());

            // All problems are gathered before failing, so one failure message lists every issue
            // joined with "; ".
            Set<String> issues = validateRequest(snapshotMeta, tableNames, structureNames, metaTableNames, preparedState.force());

            if (!issues.isEmpty()) {
                return failedFuture(
                        new SnapshotIllegalArgumentException(
                                String.format("Unable to restore snapshot %s. %s", preparedState.targetSnapshotId(), String.join("; ", issues))
                        )
                );
            }

            RestoreSnapshotGlobalState state;
            // An empty request means restore everything: the state is rebuilt with every table and
            // structure name found in the snapshot meta, while all other fields are copied from
            // the prepared state unchanged.
            if (tableNames.isEmpty() && structureNames.isEmpty()) {
                Set<QualifiedName> metaStructureNames;
                // A snapshot may carry no structure descriptors at all, in which case nothing but
                // tables is restored.
                if (snapshotMeta.structureDescriptors() != null) {
                    metaStructureNames = snapshotMeta.structureDescriptors().stream()
                            .map(structure -> fromNormalized(structure.schemaName(), structure.name()))
                            .collect(Collectors.toSet());
                } else {
                    metaStructureNames = Set.of();
                }

                state = new RestoreSnapshotGlobalState(
                        preparedState.operationId(),
                        preparedState.status(),
                        preparedState.nodeNames(),
                        metaTableNames,
                        metaStructureNames,
                        preparedState.targetSnapshotId(),
                        preparedState.catalogVersion(),
                        preparedState.startTime(),
                        preparedState.description(),
                        preparedState.snapshotUri(),
                        preparedState.encryptionProviderName(),
                        preparedState.force()
                );
            } else {
                state = preparedState;
            }

            // This writes the global state, coordinator term and restore lock in one conditional
            // meta storage invoke; restoration must not start before it succeeds.
            CompletableFuture<Void> preparedStateInitFuture = initPreparedState(state);
            // The restoration chain runs on the context thread pool only when the lock was taken,
            // but its future is not what the caller receives.
            preparedStateInitFuture.thenComposeAsync(v -> {
                RestoreSnapshotLocalStateWatch localStateWatch = new RestoreSnapshotLocalStateWatch(
                        context,
                        snapshotCoordinatorState,
                        state,
                        snapshotMeta
                );

                return startSnapshotRestoration(localStateWatch, state);
            }, context.threadPool());

            // The caller's future completes once the restore lock and prepared state are stored,
            // or fails when another operation holds a conflicting lock.
            return preparedStateInitFuture;
        });
    }

    private Set<String> validateRequest(SnapshotMeta snapshotMeta, Set<QualifiedName> tableNames, Set<QualifiedName> structureNames, Set<QualifiedName> metaTableNames, boolean force) {
        Set<String> issues = new HashSet<>();

        // Missing tables are only computed when the snapshot holds fewer tables than the number of
        // requested table and structure names together.
        if (metaTableNames.size() < tableNames.size() + structureNames.size()) {
            List<String> missingTables = difference(tableNames, metaTableNames).stream()
                    .map(QualifiedName::toCanonicalForm)
                    .sorted()
                    .collect(toList());

            if (!missingTables.isEmpty()) {
                issues.add(String.format("Some tables are missing from the target snapshot: %s", missingTables));
            }
        }

        Collection<StructureView> structureDescriptors = snapshotMeta.structureDescriptors();
        // When structures were requested but the snapshot has none, only this issue is reported
        // and the existence and default-value checks below are skipped.
        if (!structureNames.isEmpty() && structureDescriptors == null) {
            issues.add("Target snapshot doesn't contain structures");
        } else {
            Set<QualifiedName> metaStructureNames = structureDescriptors == null
                    ? Set.of()
                    : structureDescriptors.stream()
                            .map(structure -> fromNormalized(structure.schemaName(), structure.name()))
                            .collect(Collectors.toSet());

            List<String> missingStructures = missingStructures(structureNames, metaStructureNames);
            if (!missingStructures.isEmpty()) {
                issues.add("Some structures are missing from the target snapshot: " + missingStructures);
            }

            Catalog catalog = context.catalogManager().catalog(context.catalogManager().latestCatalogVersion());

            if (!force) {
                // Without force, a structure name counts as a conflict if its schema already has a
                // map or a sequence of that name.
                List<String> existingStructures = existingStructures(metaStructureNames, catalog);
                if (!existingStructures.isEmpty()) {
                    issues.add("Some structures already exist in the catalog and --force flag is not provided: "
                                    + existingStructures);
                }
            }

            // When nothing was requested explicitly, every structure in the snapshot is treated as
            // being restored; otherwise only the requested structure names are.
            validateDefaultValues(snapshotMeta.tableSnapshotMetas(),
                    tableNames.isEmpty() && structureNames.isEmpty() ? metaStructureNames : structureNames, force, issues, catalog);
        }
        return issues;
    }

    private static List<String> existingStructures(Set<QualifiedName> structureNames, Catalog catalog) {
        Set<QualifiedName> existingStructures = new HashSet<>();
        for (QualifiedName name : structureNames) {
            CatalogSchemaDescriptor schema = catalog.schema(name.schemaName());

            // A missing schema means nothing can clash; a name matching either a map or a sequence
            // is enough to count as existing.
            if (schema == null || (schema.map(name.objectName()) == null && schema.sequence(name.objectName()) == null)) {
                continue;
            }

            existingStructures.add(name);
        }

        // Conflicts are reported as sorted canonical names so the message is stable across runs.
        if (!existingStructures.isEmpty()) {
            return existingStructures.stream().map(QualifiedName::toCanonicalForm).sorted().collect(toList());
        }

        return List.of();
    }

    private static List<String> missingStructures(Set<QualifiedName> structureNames, Set<QualifiedName> metaStructureNames) {
        // The difference is only computed when fewer structures are in the snapshot than were
        // requested, e.g. 2 requested and 1 present gives the one absent name.
        if (metaStructureNames.size() < structureNames.size()) {
            return difference(structureNames, metaStructureNames).stream()
                    .map(QualifiedName::toCanonicalForm)
                    .sorted()
                    .collect(toList());
        } else {
            return List.of();
        }
    }

    /**
     * Checks that the column defaults of the restored tables can be restored. If they can, also checks that every sequence
     * used by the restored tables is either restored from the snapshot or already present in the catalog.
     */
    private static void validateDefaultValues(Collection<TableSnapshotMeta> tables, Set<QualifiedName> structureNames, boolean force, Set<String> issues, Catalog catalog) {
        List<String> cantRestoreDefaults = new ArrayList<>();

        for (TableSnapshotMeta table : tables) {
            TableDescriptorView descriptor = table.schema().tableDescriptor();
            for (TableColumnDescriptorView column : descriptor.columns()) {
                if (column.defaultValue() != null && !column.defaultValue().canRestore()) {
                    // The table name is added once for each column whose default can't be
                    // restored, so a table with two such columns appears twice.
                    cantRestoreDefaults.add(descriptor.schemaName() + "." + descriptor.name());
                }
            }
        }

        // With force, unrestorable defaults are tolerated, but then the sequence dependency check
        // is not run either.
        if (!cantRestoreDefaults.isEmpty()) {
            if (!force) {
                issues.add("Can't restore default values for tables and --force flag is not provided: "
                        + cantRestoreDefaults);
            }
        } else {
            // Example: tables use sequences s1 and s2; s1 is among the restored structures and s2
            // exists in the catalog, so nothing is left and no issue is added.
            Set<QualifiedName> requiredSequences = SnapshotUtils.sequencesUsedByTables(tables);
            //Remove all sequences that are in structureNames. They exist in the snapshot.
            requiredSequences.removeIf(structureNames::contains);
            //Remove all remaining sequences that are present in the catalog.
            requiredSequences.removeIf(name -> catalog.sequence(name.schemaName(), name.objectName()) != null);

            if (!requiredSequences.isEmpty()) {
                List<String> missingSequences = requiredSequences.stream()
                        .map(QualifiedName::toCanonicalForm)
                        .sorted()
                        .collect(toList());

                issues.add("Restored tables depend on sequences that don't exist and won't be restored by snapshot: "
                        + missingSequences);
            }
        }
    }

    private CompletableFuture<Void> initPreparedState(RestoreSnapshotGlobalState state) {
        UUID snapshotId = state.targetSnapshotId();

        ByteArray restoreLockKey = restoreSnapshotLockKey();
        // The restore lock key is global, so at most one restoration can hold it, and a delete
        // lock for this snapshot also blocks the start.
        Condition condition = notExists(restoreLockKey)
                .and(notExists(deleteSnapshotLockKey(snapshotId)));
        // The state, the term and the lock are written atomically, so the lock never exists
        // without a matching state and term.
        List<Operation> operations = List.of(
                put(restoreSnapshotGlobalStateKey(state.operationId()), RestoreSnapshotGlobalStateSerializer.serialize(state)),
                put(coordinatorTermKey(state.operationId()), longToBytesKeepingOrder(snapshotCoordinatorState.term())),
                put(restoreLockKey, ByteUtils.uuidToBytes(snapshotId))
        );

        return context.metaStorageManager().invoke(condition, operations, List.of())
                .thenAccept(success -> {
                    // A false result means one of the keys in the condition already existed, and
                    // no operation was applied.
                    if (!success) {
                        throw new SnapshotException(String.format("Unable to start restoration of Snapshot %s: concurrent operation detected, either another "
                                + "snapshot is being restored or this snapshot is about to be deleted", snapshotId));
                    }
                });
    }


    CompletableFuture<Void> startSnapshotRestoration(RestoreSnapshotLocalStateWatch localStateWatch, RestoreSnapshotGlobalState preparedState) {
        UUID operationId = preparedState.operationId();

        // Catalog changes come first, and the catalog version they produce becomes the version
        // stored in the STARTED state.
        return lockExistingAndCreateTmpTables(operationId, localStateWatch.targetSnapshotMeta())
                .thenCompose(catalogVersion -> inBusyLockAsync(context.busyLock(), () -> {
                    Catalog catalog = context.catalogManager().catalog(catalogVersion);
                    // Descriptors are read from the catalog version created above, so the
                    // temporary tables just created are visible.
                    List<CatalogTableDescriptor> tmpTableDescriptors = SnapshotUtils.tempTableDescriptors(
                            localStateWatch.targetSnapshotMeta(),
                            operationId,
                            catalog
                    );

                    // The rebalance watch must know the temporary tables before replicas are
                    // awaited, so their rebalances can be tied to this operation.
                    snapshotCoordinatorState.rebalanceWatch().addOperation(operationId, tmpTableDescriptors);

                    // STARTED is published only after every temporary table has an assigned
                    // primary replica.
                    return awaitAssignedPrimaryReplicas(context, tmpTableDescriptors, catalog)
                            .thenComposeAsync((v) -> {
                                LOG.info("Starting distributed restoration of snapshot {}, operation ID: {}.", preparedState.targetSnapshotId(), operationId);

                                // Same fields as the prepared state except the status becomes
                                // STARTED and the catalog version is the one produced by the
                                // temporary-table creation.
                                RestoreSnapshotGlobalState startedState = new RestoreSnapshotGlobalState(
                                        operationId,
                                        SnapshotStatus.STARTED,
                                        preparedState.nodeNames(),
                                        preparedState.tableNames(),
                                        preparedState.structureNames(),
                                        preparedState.targetSnapshotId(),
                                        catalogVersion,
                                        preparedState.startTime(),
                                        preparedState.description(),
                                        preparedState.snapshotUri(),
                                        preparedState.encryptionProviderName(),
                                        preparedState.force()
                                );

                                // Register watch listener that performs distributed restoration and waits for the result
                                context.metaStorageManager().registerPrefixWatch(
                                        MetaStorageKeys.restoreSnapshotLocalStatePrefix(startedState.operationId()),
                                        localStateWatch
                                );

                                // Term bytes keep numeric order, so the byte comparison below
                                // matches the numeric one: with stored term 5 and current term 5
                                // the write goes through, but if a new coordinator stored 6 it
                                // fails and returns false.
                                ByteArray coordinatorTermKey = coordinatorTermKey(startedState.operationId());
                                byte[] termBytes = longToBytesKeepingOrder(snapshotCoordinatorState.term());

                                // Save snapshot state and term before starting replica restoration
                                return context.metaStorageManager().invoke(
                                        Conditions.value(coordinatorTermKey).le(termBytes),
                                        List.of(
                                                put(restoreSnapshotGlobalStateKey(startedState.operationId()), RestoreSnapshotGlobalStateSerializer.serialize(startedState)),
                                                put(coordinatorTermKey, termBytes)
                                        ),
                                        List.of()
                                );
                            }, context.threadPool());
                }))
                .handle((success, e) -> {
                    // Any failure along the chain, including catalog commands and replica waits,
                    // is reported to the local-state watch as this node's failure with the
                    // exception message.
                    if (e != null) {
                        LOG.error("Unable to start distributed snapshot restoration, operation ID: {}", e, operationId);

                        return localStateWatch.onSnapshotFailed(context.nodeName(), e.getMessage());
                    }

                    // A false invoke result is not an error: the term check failed, so this
                    // coordinator stops and leaves the operation as it is.
                    if (!success) {
                        LOG.info("Snapshot Coordinator has changed, Snapshot process will be completed by the new Coordinator.");
                    }

                    // The handler returns a future in each branch, and the following identity
                    // compose flattens it into the returned future.
                    return CompletableFutures.<Void>nullCompletedFuture();
                }).thenCompose(identity());
    }

    private CompletableFuture<Integer> lockExistingAndCreateTmpTables(UUID operationId, SnapshotMeta snapshotMeta) {
        // Both commands run as one catalog batch: existing tables are locked first, then temporary
        // tables are created under a name prefix derived from the operation ID.
        return context.catalogManager().execute(
                        List.of(
                                SwitchTablesAccessCommand.lockTables(snapshotMeta),
                                new CreateTemporaryTablesCommand(tmpTableNamePrefix(operationId), snapshotMeta)
                        )
                )
                .thenApply(CatalogApplyResult::getCatalogVersion);
    }
}
