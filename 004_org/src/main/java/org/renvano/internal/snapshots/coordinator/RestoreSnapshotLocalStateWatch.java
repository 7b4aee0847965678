/*
 * Watches each node's progress for one snapshot restore and, once the base class decides the
 * outcome, finishes the restore in the catalog and the metastorage. On success it unlocks the
 * restored tables, drops the live tables named in the snapshot meta and renames the temporary
 * copies into their place. On failure it unlocks the tables and drops only the temporary copies.
 * Both paths then build the same metastorage batch: the global state with its terminal status,
 * removal of the restore lock key and removal of every node's local state key. The base class
 * applies that batch under its coordinator-term check.
 */
package org.renvano.internal.snapshots.coordinator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.metastorage.dsl.Operation;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.renvano.internal.snapshots.SnapshotManager;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.catalog.DropExistingTablesCommand;
import org.renvano.internal.snapshots.catalog.RenameTemporaryTablesCommand;
import org.renvano.internal.snapshots.catalog.SwitchTablesAccessCommand;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.renvano.internal.snapshots.meta.ObjectDescriptorView;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.TableDescriptorView;

/**
 * Implementation of {@link LocalSnapshotStateListener} for restoring Snapshots.
 */
class RestoreSnapshotLocalStateWatch extends LocalSnapshotStateListener {
    /**
     * State as of construction; completeSnapshot copies every field from it except status and
     * description, so later metastorage changes to the global state are not picked up.
     */
    private final RestoreSnapshotGlobalState snapshotState;
    private final SnapshotMeta targetSnapshotMeta;

    /** Constructor. */
    RestoreSnapshotLocalStateWatch(
            SnapshotManagerContext context,
            SnapshotCoordinatorState snapshotCoordinatorState,
            RestoreSnapshotGlobalState initialState,
            SnapshotMeta targetSnapshotMeta) {
        // The operation id and the expected node set both come from the initial global state, and
        // the base constructor registers this watch with the coordinator state.
        super(context, snapshotCoordinatorState, initialState.operationId(), initialState.nodeNames());

        this.snapshotState = initialState;
        this.targetSnapshotMeta = targetSnapshotMeta;
    }

    /** Returns the metadata of the Snapshot to be restored. */
    SnapshotMeta targetSnapshotMeta() {
        return targetSnapshotMeta;
    }

    /** {@inheritDoc} */
    @Override
    protected String nodeNameFromKey(byte[] key) {
        // The watch is registered on the restore local state prefix, so every key it sees is a
        // per-node restore local state key.
        return MetaStorageKeys.nodeNameFromRestoreLocalStateKey(key);
    }

    /**
     * Groups the snapshot's tables by schema with their live names, e.g. tables a and b in schema
     * S give {S=[a, b]}, naming the tables to drop.
     */
    @Override
    protected CompletableFuture<List<Operation>> onSnapshotCompleteImpl(UUID operationId, String nodeName) {
        // 1. Unlock the restored tables.
        // 2. Remove current tables.
        // 3. Rename temporary tables into existing ones.
        // All commands are executed together.

        Map<String, List<String>> tableNamesBySchema = targetSnapshotMeta.tableSnapshotMetas().stream()
                .map(tableSnapshotMeta -> tableSnapshotMeta.schema().tableDescriptor())
                .collect(Collectors.groupingBy(TableDescriptorView::schemaName, Collectors.mapping(ObjectDescriptorView::name, Collectors.toList())));

        // All three commands go to the catalog in a single execute call in this order, so the drop
        // frees the names before the rename reuses them.
        List<CatalogCommand> commands = List.of(
                SwitchTablesAccessCommand.unlockTables(targetSnapshotMeta),
                new DropExistingTablesCommand(tableNamesBySchema),
                new RenameTemporaryTablesCommand(SnapshotManager.tmpTableNamePrefix(snapshotState.operationId()), targetSnapshotMeta)
        );

        // completeSnapshot runs on the context thread pool only after the catalog commands finish;
        // if execute fails, the future fails and no metastorage operations are produced.
        return context.catalogManager()
                .execute(commands)
                .thenApplyAsync(v -> completeSnapshot(SnapshotStatus.COMPLETED, ""), context.threadPool());
    }

    /**
     * The message passed in becomes the description stored in the FAILED global state.
     */
    @Override
    protected CompletableFuture<List<Operation>> onSnapshotFailedImpl(UUID operationId, String nodeName, String message) {
        // Same prefix as the success path uses for its rename, so both paths refer to the same
        // temporary tables.
        String tmpTablePrefix = SnapshotManager.tmpTableNamePrefix(snapshotState.operationId());

        // Maps each table to its temporary name, e.g. prefix p and table a in schema S give
        // {S=[pa]}, so the live tables are left in place.
        Map<String, List<String>> tableNamesBySchema = targetSnapshotMeta.tableSnapshotMetas().stream()
                .map(tableSnapshotMeta -> tableSnapshotMeta.schema().tableDescriptor())
                .collect(Collectors.groupingBy(
                        TableDescriptorView::schemaName,
                        Collectors.mapping(tableView -> tmpTablePrefix + tableView.name(), Collectors.toList())
                ));

        // There is no rename on this path; only the temporary copies are removed.
        List<CatalogCommand> commands = List.of(
                SwitchTablesAccessCommand.unlockTables(targetSnapshotMeta),
                new DropExistingTablesCommand(tableNamesBySchema)
        );

        return context.catalogManager()
                .execute(commands)
                .thenApplyAsync(v -> completeSnapshot(SnapshotStatus.FAILED, message), context.threadPool());
    }

    /**
     * Builds the terminal metastorage batch shared by both outcomes; status and description are
     * the only fields that change.
     */
    private List<Operation> completeSnapshot(SnapshotStatus status, String description) {
        var newGlobalState = new RestoreSnapshotGlobalState(
                snapshotState.operationId(),
                status,
                snapshotState.nodeNames(),
                snapshotState.tableNames(),
                snapshotState.structureNames(),
                snapshotState.targetSnapshotId(),
                snapshotState.catalogVersion(),
                snapshotState.startTime(),
                description,
                snapshotState.snapshotUri(),
                snapshotState.encryptionProviderName(),
                snapshotState.force()
        );

        // Capacity is one put, one lock removal and one removal per node, e.g. three nodes give
        // five operations.
        var operations = new ArrayList<Operation>(snapshotState.nodeNames().size() + 2);

        operations.add(Operations.put(MetaStorageKeys.restoreSnapshotGlobalStateKey(snapshotState.operationId()),
                RestoreSnapshotGlobalStateSerializer.serialize(newGlobalState)));
        // The lock key is not scoped by operation id, so a single restore lock entry is removed.
        operations.add(Operations.remove(MetaStorageKeys.restoreSnapshotLockKey()));

        // Removes the local state key of every node in the original set, including nodes that have
        // already reported.
        for (String nodeName : snapshotState.nodeNames()) {
            operations.add(Operations.remove(MetaStorageKeys.restoreSnapshotLocalStateKey(snapshotState.operationId(), nodeName)));
        }

        return operations;
    }
}
