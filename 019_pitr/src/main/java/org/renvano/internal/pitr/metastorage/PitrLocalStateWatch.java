/*
 * Runs on the coordinator and tracks one recovery operation until every target node has reported.
 * Each local state update is deserialized and handled on the thread pool, and nodes reporting
 * COMPLETED or FAILED leave the expected set. When the set empties through completions, catalog
 * commands unlock the tables, drop the existing ones and rename the recovered copies; on the first
 * failure they unlock and drop the copies instead. Either path commits the merged progress and
 * cleanup in one metastorage invoke guarded by the coordinator term, and the shared completed flag
 * lets only one path get that far.
 */
package org.renvano.internal.pitr.metastorage;

import static org.apache.ignite.internal.lang.IgniteStringFormatter.format;
import static org.apache.ignite.internal.metastorage.dsl.Operations.put;
import static org.apache.ignite.internal.metastorage.dsl.Operations.remove;
import static org.apache.ignite.internal.util.ByteUtils.longToBytesKeepingOrder;
import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;
import static org.apache.ignite.internal.util.IgniteUtils.capacity;
import static org.renvano.internal.pitr.PitrUtils.tmpTableName;
import static org.renvano.internal.pitr.metastorage.PitrMetaStorageKeys.nodeNameFromPitrLocalStateKey;
import static org.renvano.internal.pitr.metastorage.PitrMetaStorageKeys.pitrCoordinatorTermKey;
import static org.renvano.internal.pitr.metastorage.PitrMetaStorageKeys.pitrGlobalStateKey;
import static org.renvano.internal.pitr.metastorage.PitrMetaStorageKeys.pitrLocalStateKey;
import static org.renvano.internal.pitr.metastorage.PitrStatus.COMPLETED;
import static org.renvano.internal.pitr.metastorage.PitrStatus.FAILED;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.EntryEvent;
import org.apache.ignite.internal.metastorage.WatchEvent;
import org.apache.ignite.internal.metastorage.WatchListener;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.apache.ignite.internal.metastorage.dsl.Operation;
import org.apache.ignite.internal.util.ByteUtils;
import org.renvano.internal.pitr.CoordinatorState;
import org.renvano.internal.pitr.PitrManagerContext;
import org.renvano.internal.pitr.TableName;
import org.renvano.internal.pitr.catalog.DropExistingTablesCommand;
import org.renvano.internal.pitr.catalog.RenameTempTables;
import org.renvano.internal.pitr.catalog.TablesAccessCommand;
import org.jetbrains.annotations.Nullable;

/**
 * Watches for updates of point in time recovery local state keys in metastorage, which signal the local recovery
 * progress of the target nodes.
 *
 * <p>Normally, there is just one update per event. If an event carries several entries, they are all expected
 * to be tombstones, and the watch is unregistered.
 */
public class PitrLocalStateWatch implements WatchListener {
    /** Logger. */
    private static final IgniteLogger LOG = Loggers.forClass(PitrLocalStateWatch.class);

    private final PitrManagerContext context;
    /**
     * The global state the operation started with; the terminal state reuses its nodes, tables,
     * timestamp and catalog version.
     */
    private final PitrGlobalState initialState;
    private final CoordinatorState coordinatorState;
    // Same as initialState.operationId().
    private final UUID operationId;
    /**
     * Node names still expected to report, held in a concurrent set because updates are handled on
     * pool threads; empty means the operation is over.
     */
    private final Set<String> expectedNodeNames;

    /**
     * Taken once by onComplete or onFail, so the terminal transition starts only once.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);

    public PitrLocalStateWatch(PitrManagerContext context, CoordinatorState coordinatorState, PitrGlobalState initialState) {
        this.context = context;
        this.initialState = initialState;
        this.operationId = initialState.operationId();
        this.expectedNodeNames = ConcurrentHashMap.newKeySet(capacity(initialState.nodeNames().size()));
        this.coordinatorState = coordinatorState;

        expectedNodeNames.addAll(initialState.nodeNames());

        // Registers this watch with the coordinator state under the operation ID as soon as it is
        // built.
        coordinatorState.onOperationStarted(operationId, this);
    }

    public Set<String> expectedNodeNames() {
        return expectedNodeNames;
    }

    public UUID operationId() {
        return operationId;
    }

    @Override
    public CompletableFuture<Void> onUpdate(WatchEvent event) {
        Collection<EntryEvent> entryEvents = event.entryEvents();

        // Several entries in one event are treated as removals of local state keys; the watch
        // unregisters itself and reads nothing.
        if (entryEvents.size() > 1) {
            assert entryEvents.stream().allMatch(e -> e.newEntry().tombstone()) : entryEvents;

            context.metaStorageManager().unregisterWatch(this);

            return nullCompletedFuture();
        }

        EntryEvent entryEvent = event.entryEvent();

        Entry entry = entryEvent.newEntry();

        // The node name comes from the key and the state from the value; a single-entry event must
        // carry a value.
        String nodeName = nodeNameFromPitrLocalStateKey(entry.key());
        byte[] stateBytes = entry.value();
        assert stateBytes != null;
        PitrLocalState localState = (PitrLocalState) ByteUtils.fromBytes(stateBytes);

        // Handling moves to the thread pool and the watch returns at once; thenCompose flattens
        // the nested future, and errors are only logged.
        CompletableFuture
                .supplyAsync(() -> onStateUpdate(nodeName, localState), context.threadPool())
                .thenCompose(Function.identity())
                .whenComplete((v, e) -> {
                    if (e != null) {
                        LOG.error("Error when handling local state update from node {}: {}", e, nodeName, localState);
                    }
                });

        return nullCompletedFuture();
    }

    private CompletableFuture<Void> onStateUpdate(String nodeName, PitrLocalState newState) {
        // Empty after every node has reported or after onFail cleared it, so late updates are
        // dropped here.
        if (expectedNodeNames.isEmpty()) {
            // Operation has already finished.
            return nullCompletedFuture();
        }

        PitrStatus status = newState.status();
        LOG.info("Point in time recovery (local) {} [ID = {}, nodeName = {}]", status, operationId, nodeName);

        // STARTED only confirms the node began; it changes nothing here.
        if (status == PitrStatus.STARTED) {
            // Nothing interesting for us here.
            return nullCompletedFuture();
        }

        // Here we know that the operation is in FAILED/COMPLETED state.
        boolean removed = expectedNodeNames.remove(nodeName);
        if (!removed) {
            // We have been notified about this node before, no need to react, our job here is done.
            return nullCompletedFuture();
        }

        switch (status) {
            case COMPLETED:
                return onComplete(nodeName);
            case FAILED:
                return onFail(nodeName, newState.description());
            default:
                return CompletableFuture.failedFuture(new AssertionError("Unexpected status: " + status));
        }
    }

    /**
     * Called when the local point in time recovery completes on a node; finishes the operation once all expected
     * nodes have reported.
     */
    public CompletableFuture<Void> onComplete(String nodeName) {
        // Waits for the last node: with nodes {a, b}, a's COMPLETED leaves {b} and returns here,
        // then b's COMPLETED empties the set and proceeds.
        if (!expectedNodeNames.isEmpty()) {
            return nullCompletedFuture();
        }

        // Also reached after onFail, which clears the set and takes the flag first; the completion
        // is then only logged.
        if (!completed.compareAndSet(false, true)) {
            LOG.warn("Point in time recovery has been already completed [ID = {}, nodeName = {}]", operationId, nodeName);
            return nullCompletedFuture();
        }

        LOG.info("Point in time recovery completed [ID = {}, node = {}]", operationId, nodeName);

        // Unregistered before the catalog work so further local updates are not delivered to this
        // watch.
        context.metaStorageManager().unregisterWatch(this);

        // Catalog changes and progress merging come first; the guarded metastorage commit comes
        // last.
        return onCompleteImpl()
                .thenCompose(this::transitionToTerminalState);
    }

    /**
     * Called when the local point in time recovery operation fails.
     *
     * @param nodeName Name of the node that failed.
     * @param message failure message.
     */
    public CompletableFuture<Void> onFail(String nodeName, @Nullable String message) {
        if (!completed.compareAndSet(false, true)) {
            LOG.warn("Point in time recovery has been already completed [ID = {}]", operationId);
            return nullCompletedFuture();
        }

        // Clearing makes onStateUpdate ignore every later report, including COMPLETED ones from
        // other nodes.
        expectedNodeNames.clear();

        String msg = format("Point in time recovery failed [ID = {}, node = {}] {}", operationId, nodeName, message);

        LOG.error(msg);

        context.metaStorageManager().unregisterWatch(this);

        return onFailImpl(msg)
                .thenCompose(this::transitionToTerminalState);
    }

    private CompletableFuture<List<Operation>> onCompleteImpl() {
        // Commands are passed in this order: unlock the tables, drop the existing ones, then
        // RenameTempTables with "__RECOVERY" over the same table names.
        List<CatalogCommand> commands = List.of(
                TablesAccessCommand.unlock(initialState.tables()),
                new DropExistingTablesCommand(initialState.tables()),
                new RenameTempTables("__RECOVERY", initialState.tables())
        );

        // Local states are merged only after the catalog commands succeed; a catalog failure skips
        // the commit and fails the returned future, whose error onUpdate logs.
        return context.catalogManager().execute(commands)
                .thenComposeAsync(
                        v -> PitrProgress.mergeLocalStates(context, initialState.operationId(), -1L),
                        context.threadPool()
                )
                .thenApplyAsync(progress -> toTerminalOperations(COMPLETED, "", progress), context.threadPool());
    }

    private CompletableFuture<List<Operation>> onFailImpl(String message) {
        // Copies are named by tmpTableName in the same schema; these, not the originals, are
        // dropped on failure.
        Set<TableName> tmpTables = initialState.tables().stream()
                .map(tableName -> {
                    String schema = tableName.schema();
                    String name = tableName.name();
                    String newName = tmpTableName(name);

                    return new TableName(schema, newName);
                })
                .collect(Collectors.toSet());

        List<CatalogCommand> commands = List.of(
                TablesAccessCommand.unlock(initialState.tables()),
                new DropExistingTablesCommand(tmpTables)
        );

        return context.catalogManager().execute(commands)
                .thenComposeAsync(
                        v -> PitrProgress.mergeLocalStates(context, initialState.operationId(), -1L),
                        context.threadPool()
                )
                .thenApplyAsync(progress -> toTerminalOperations(FAILED, message, progress), context.threadPool());
    }

    private List<Operation> toTerminalOperations(PitrStatus newStatus, String description, PitrProgress progress) {
        // The merged progress is mutated with the terminal status and description before being
        // embedded in the new global state.
        progress.setStatus(newStatus);
        progress.setDescription(description);

        PitrGlobalState newGlobalState = new PitrGlobalState(
                newStatus,
                initialState.operationId(),
                initialState.nodeNames(),
                initialState.tables(),
                initialState.timestamp(),
                description,
                initialState.catalogVersion(),
                progress
        );

        ArrayList<Operation> operations = new ArrayList<>(initialState.nodeNames().size() + 2);

        // The new global state overwrites the operation's global key; PitrGlobalStateWatch on each
        // node cancels on FAILED and ignores COMPLETED.
        operations.add(put(pitrGlobalStateKey(operationId), ByteUtils.toBytes(newGlobalState)));

        for (TableName tableName : newGlobalState.tables()) {
            // Lock keys of all recovered tables are released in the same commit.
            operations.add(remove(PitrMetaStorageKeys.buildTableLockKey(tableName)));
        }

        for (String nodeName : initialState.nodeNames()) {
            // Removing every target node's local state key also makes any later finalizing write
            // on those nodes fail its exists condition.
            operations.add(remove(pitrLocalStateKey(operationId, nodeName)));
        }

        return operations;
    }

    private CompletableFuture<Void> transitionToTerminalState(List<Operation> operations) {
        ByteArray coordinatorTermKey = pitrCoordinatorTermKey(operationId);
        // The term is stored in an order-keeping byte encoding, which the le condition below
        // compares as bytes.
        byte[] termBytes = longToBytesKeepingOrder(coordinatorState.term());

        // Only a coordinator whose term is not lower than the stored one may move the operation to a terminal state.
        ArrayList<Operation> operationsWithTermUpdate = new ArrayList<>(operations);
        // Store this coordinator's term, so that later attempts by coordinators with lower terms would not go through.
        operationsWithTermUpdate.add(put(coordinatorTermKey, termBytes));

        // All operations apply only if the stored term is not greater than this coordinator's:
        // with stored term 5, term 5 passes and rewrites it, term 4 fails.
        return context.metaStorageManager().invoke(
                        Conditions.value(coordinatorTermKey).le(termBytes),
                        operationsWithTermUpdate,
                        List.of()
                )
                .handle((success, e) -> {
                    if (e != null) {
                        LOG.error("Point in time recovery failed [ID = {}]", e,  operationId);
                        // On an invoke error the operation is stopped without calling
                        // onOperationComplete.
                        return context.stopOperation();
                    } else if (success) {
                        LOG.info("Point in time recovery completed successfully [ID = {}]", operationId);

                        // Deregisters from coordinator state only after the commit succeeded.
                        coordinatorState.onOperationComplete(operationId);

                        return context.stopOperation();
                    } else {
                        LOG.info("Point in time recovery coordinator has changed, process will be completed by the new coordinator.");
                        // Nothing is stopped here; the operation is left for the newer coordinator
                        // to finish.
                        return CompletableFuture.<Void>completedFuture(null);
                    }
                })
                .thenCompose(Function.identity());
    }
}
