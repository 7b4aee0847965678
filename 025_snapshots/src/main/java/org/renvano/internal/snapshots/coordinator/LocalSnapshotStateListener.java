/*
 * Coordinator-side watch that collects the per-node local states of one snapshot operation and
 * drives it to a terminal global state. The constructor copies the expected node names into a
 * concurrent set and registers the listener in the shared coordinator state. Each event is decoded
 * into a node name and a local state. STARTED is ignored, while COMPLETED or FAILED removes the
 * node from the expected set. The last COMPLETED node or the first FAILED node triggers a subclass
 * hook that builds metastorage operations. These are applied together with a coordinator-term
 * write only if the stored term is not newer. An atomic flag lets exactly one of completion,
 * failure or cancel win.
 */
package org.renvano.internal.snapshots.coordinator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.EntryEvent;
import org.apache.ignite.internal.metastorage.WatchEvent;
import org.apache.ignite.internal.metastorage.WatchListener;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.apache.ignite.internal.metastorage.dsl.Operation;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.apache.ignite.internal.util.ByteUtils;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotState;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Common part for Local Snapshot state listening.
 */
public abstract class LocalSnapshotStateListener implements WatchListener {
    private static final IgniteLogger LOG = Loggers.forClass(LocalSnapshotStateListener.class);

    /** Snapshot manager context reference. */
    protected final SnapshotManagerContext context;

    private final SnapshotCoordinatorState snapshotCoordinatorState;
    private final UUID operationId;
    /**
     * Nodes that have not yet reported a terminal status. It is cleared on failure or cancel so
     * that later updates become no-ops.
     */
    private final Set<String> expectedNodeNames;
    /**
     * Set once, by whichever of completion, failure or cancel runs first.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);

    LocalSnapshotStateListener(
            SnapshotManagerContext context,
            SnapshotCoordinatorState snapshotCoordinatorState,
            UUID operationId,
            Set<String> expectedNodeNames
    ) {
        this.context = context;
        this.snapshotCoordinatorState = snapshotCoordinatorState;
        this.operationId = operationId;

        // A concurrent copy, sized for the given count, because updates arrive both from the
        // metastorage watch and from replay tasks on the thread pool. The caller's set is not
        // modified.
        this.expectedNodeNames = ConcurrentHashMap.newKeySet(IgniteUtils.capacity(expectedNodeNames.size()));
        this.expectedNodeNames.addAll(expectedNodeNames);

        // Registering here means that constructing a listener is what marks the operation as
        // ongoing for the recovery handlers.
        snapshotCoordinatorState.onSnapshotOperationStarted(operationId, this);
    }

    /**
     * Returns node name from the key with which the update event comes.
     *
     * @param key Key where the event has occurred.
     * @return Name of the node to which the event relates.
     */
    protected abstract String nodeNameFromKey(byte[] key);

    final Set<String> expectedNodeNames() {
        return expectedNodeNames;
    }

    @Override
    public final CompletableFuture<Void> onUpdate(WatchEvent event) {
        Collection<EntryEvent> entryEvents = event.entryEvents();
        // Several entries in one event are taken as the terminal batch removing the local states.
        // The assertion checks that only when assertions are enabled, and the listener then
        // unregisters itself.
        if (entryEvents.size() > 1) {
            assert entryEvents.stream().allMatch(e -> e.newEntry().tombstone()) : entryEvents;

            // If the number > 1 then it means all local states of a snapshot have been removed
            // and the watch may be unregistered now.
            context.metaStorageManager().unregisterWatch(this);

            return CompletableFutures.nullCompletedFuture();
        }

        // The single-entry path expects a put carrying a value, not a removal.
        Entry entry = event.entryEvent().newEntry();
        String nodeName = nodeNameFromKey(entry.key());
        byte[] stateBytes = entry.value();
        assert stateBytes != null;

        LocalSnapshotState localState = LocalSnapshotStateSerializer.deserialize(stateBytes);

        // The result is not returned; the watch future completes at once and failures of the
        // handling are only logged.
        onSnapshotStateUpdate(nodeName, localState)
                .whenComplete((v, e) -> {
                    if (e != null) {
                        LOG.error("Error when handling Local State update from node {}: {}", e, nodeName, localState);
                    }
                });

        return CompletableFutures.nullCompletedFuture();
    }

    private CompletableFuture<Void> onSnapshotStateUpdate(String nodeName, LocalSnapshotState newState) {
        // Empty after failure or cancel, or once every node has reported, so late or replayed
        // states are dropped.
        if (expectedNodeNames.isEmpty()) {
            return CompletableFutures.nullCompletedFuture();
        }

        SnapshotStatus status = newState.status();
        LOG.info("Snapshot operation {} update from node {} with status {}", operationId, nodeName, status);
        // STARTED reports progress only and does not remove the node.
        if (status == SnapshotStatus.STARTED) {
            return CompletableFutures.nullCompletedFuture();
        }

        // remove returns false for a node already counted or never expected. A state seen both
        // through the replay and through the live watch is therefore handled only once.
        boolean removed = expectedNodeNames.remove(nodeName);
        if (!removed) {
            return CompletableFutures.nullCompletedFuture();
        }

        switch (status) {
            case COMPLETED: return onSnapshotComplete(nodeName);
            case FAILED: return onSnapshotFailed(nodeName, newState.errorMessage());
            default: return CompletableFuture.failedFuture(new AssertionError("Unexpected status: " + status));
        }
    }

    final CompletableFuture<Void> onSnapshotComplete(String nodeName) {
        // Waits for the last node. With expected {A, B}, A completing leaves {B} and returns; B
        // completing leaves {} and proceeds.
        if (!expectedNodeNames.isEmpty()) {
            return CompletableFutures.nullCompletedFuture();
        }

        // Guards against a race between the last completion and a concurrent failure or cancel.
        if (!completed.compareAndSet(false, true)) {
            LOG.warn("Snapshot operation {} has been already completed", operationId);
            return CompletableFutures.nullCompletedFuture();
        }

        LOG.info("Snapshot operation {} complete", operationId);
        context.metaStorageManager().unregisterWatch(this);

        return onSnapshotCompleteImpl(operationId, nodeName)
                .thenCompose(this::transitionToTerminalState);
    }

    /**
     * Prepares entries for command updating the global Snapshot state and removing the Local State entries.
     *
     * @param operationId Operation ID.
     * @param nodeName Node name that triggered this update.
     * @return Prepared operations in the MetaStorage invoke operation.
     */
    protected abstract CompletableFuture<List<Operation>> onSnapshotCompleteImpl(UUID operationId, String nodeName);

    /** Cancels this Local Snapshot State handling. */
    final void cancel() {
        if (!completed.compareAndSet(false, true)) {
            LOG.warn("Snapshot operation {} has been already completed", operationId);
            return;
        }

        // Cleared so that updates still in flight are ignored.
        expectedNodeNames.clear();

        LOG.info("Snapshot operation {} canceled", operationId);
        context.metaStorageManager().unregisterWatch(this);
    }

    final CompletableFuture<Void> onSnapshotFailed(String nodeName, @Nullable String errorMessage) {
        if (!completed.compareAndSet(false, true)) {
            LOG.warn("Snapshot operation {} has been already completed", operationId);
            return CompletableFutures.nullCompletedFuture();
        }

        expectedNodeNames.clear();

        // A null message appears as the text "null" in the description.
        String description = String.format("Snapshot process failed on node \"%s\": %s", nodeName, errorMessage);
        LOG.info("Snapshot operation {} failed, reason: {}", operationId, description);
        context.metaStorageManager().unregisterWatch(this);

        return onSnapshotFailedImpl(operationId, nodeName, description)
                .thenCompose(this::transitionToTerminalState);
    }

    /**
     * Prepares entries for command updating the global Snapshot state and removing the Local State entries.
     *
     * @param operationId Operation ID.
     * @param nodeName Node name that triggered this update.
     * @param message Error message.
     * @return Prepared operations in the MetaStorage invoke operation.
     */
    protected abstract CompletableFuture<List<Operation>> onSnapshotFailedImpl(UUID operationId, String nodeName, String message);

    private CompletableFuture<Void> transitionToTerminalState(List<Operation> operations) {
        ByteArray coordinatorTermKey = MetaStorageKeys.coordinatorTermKey(operationId);
        // Order-preserving encoding makes the byte comparison in the condition match numeric
        // order.
        byte[] termBytes = ByteUtils.longToBytesKeepingOrder(snapshotCoordinatorState.term());

        List<Operation> operationsWithTermUpdate = new ArrayList<>(operations);
        operationsWithTermUpdate.add(Operations.put(coordinatorTermKey, termBytes));

        // Applies the batch only if the stored term is at most this coordinator's term. With a
        // stored 5, a term of 4 fails and goes to the else branch, while 5 or 6 applies and stores
        // its own term.
        return context.metaStorageManager().invoke(
                        Conditions.value(coordinatorTermKey).le(termBytes),
                        operationsWithTermUpdate,
                        List.of()
                ).handle((success, e) -> {
                    // On an invoke error the operation stays registered as ongoing in the
                    // coordinator state.
                    if (e != null) {
                        LOG.error("Unable to complete Snapshot {}", e, operationId);
                    } else if (success) {
                        snapshotCoordinatorState.onSnapshotOperationComplete(operationId);
                    } else {
                        LOG.info("Snapshot Coordinator has changed, Snapshot process will be completed by the new Coordinator.");
                    }

                    // handle absorbs every outcome, so the returned future always completes
                    // normally.
                    return null;
                });
    }
}
