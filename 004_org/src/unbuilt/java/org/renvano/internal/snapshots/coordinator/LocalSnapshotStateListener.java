/*
 * Tracks the per-node progress of one snapshot operation through a metastorage watch and decides
 * when the operation ends. Each update is mapped to a node name by the subclass and carries a
 * status. STARTED is ignored, and COMPLETED or FAILED removes the node from the expected set, with
 * only the first report per node counting. The operation ends on the first failure, or when the
 * last expected node completes. It then unregisters the watch, asks the subclass for metastorage
 * operations and applies them in one invoke guarded by the coordinator term. A compare-and-set
 * flag lets only one of completion, failure and cancellation take effect.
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
import org.renvano.internal.snapshots.SnapshotManager;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotState;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Common logic for processing remote snapshot process progress status.
 */
abstract class LocalSnapshotStateListener implements WatchListener {
    /**
     * The logger category is SnapshotManager rather than this class.
     */
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotManager.class);

    protected final SnapshotManagerContext context;
    private final SnapshotCoordinatorState snapshotCoordinatorState;
    private final UUID operationId;

    /** Collection of node names which are expected to send snapshot operation state updates. */
    private final Set<String> expectedNodeNames;
    /**
     * Set by whichever of onSnapshotComplete, onSnapshotFailed or cancel wins its compare-and-set
     * first; it is never reset.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);

    /** Constructor. */
    LocalSnapshotStateListener(
            SnapshotManagerContext context,
            SnapshotCoordinatorState snapshotCoordinatorState,
            UUID operationId,
            Set<String> expectedNodeNames
    ) {
        this.context = context;
        this.snapshotCoordinatorState = snapshotCoordinatorState;
        this.operationId = operationId;
        // A concurrent copy, so removals by watch updates and clears by cancel or failure can run
        // on different threads without changing the caller's set.
        this.expectedNodeNames = ConcurrentHashMap.newKeySet(IgniteUtils.capacity(expectedNodeNames.size()));
        this.expectedNodeNames.addAll(expectedNodeNames);

        // Registration happens during construction, so the coordinator state sees the operation as
        // ongoing from then on.
        snapshotCoordinatorState.onSnapshotOperationStarted(operationId, this);
    }

    /** Gets a node name from the Local Snapshot State update key. */
    protected abstract String nodeNameFromKey(byte[] key);

    /** Returns a collection of node names which are expected to send snapshot operation state updates. */
    final Set<String> expectedNodeNames() {
        return expectedNodeNames;
    }

    /** {@inheritDoc} */
    @Override
    public final CompletableFuture<Void> onUpdate(WatchEvent event) {
        Collection<EntryEvent> entryEvents = event.entryEvents();

        // An event with several entries is treated as the batch deleting local states, and
        // watching stops; only single-entry events are processed.
        if (entryEvents.size() > 1) {
            assert entryEvents.stream().allMatch(e -> e.newEntry().tombstone()) : entryEvents;

            context.metaStorageManager().unregisterWatch(this);

            return CompletableFutures.nullCompletedFuture();
        }

        Entry entry = event.entryEvent().newEntry();

        String nodeName = nodeNameFromKey(entry.key());

        byte[] stateBytes = entry.value();

        // A single-entry event must carry a value, so deletions of a single key are not expected
        // here.
        assert stateBytes != null;

        LocalSnapshotState localState = LocalSnapshotStateSerializer.deserialize(stateBytes);

        // The update is handled without waiting; the watch gets a completed future at once, and a
        // failure is only logged.
        onSnapshotStateUpdate(nodeName, localState).whenComplete((v, e) -> {
            if (e != null) {
                LOG.error("Error when handling Local State update from node {}: {}", e, nodeName, localState);
            }
        });

        return CompletableFutures.nullCompletedFuture();
    }

    /**
     * Called when we receive an update of a local Snapshot state.
     */
    private CompletableFuture<Void> onSnapshotStateUpdate(String nodeName, LocalSnapshotState newState) {
        // The set is empty after a cancel, after a failure, or once every node has reported, and
        // later updates are dropped.
        if (expectedNodeNames.isEmpty()) {
            // We're already cancelled.
            return CompletableFutures.nullCompletedFuture();
        }

        SnapshotStatus status = newState.status();

        LOG.info("Snapshot {} update from node {} with status {}", operationId, nodeName, status);

        // STARTED does not remove the node, so the node's later terminal status is still counted.
        if (status == SnapshotStatus.STARTED) {
            return CompletableFutures.nullCompletedFuture();
        }

        // Returns false for a node that already reported or was never expected, so duplicates are
        // ignored.
        boolean removed = expectedNodeNames.remove(nodeName);

        if (!removed) {
            // We have already received an update from this Node.
            return CompletableFutures.nullCompletedFuture();
        }

        // Only COMPLETED and FAILED are terminal here; any other status yields a failed future,
        // which onUpdate only logs.
        switch (status) {
            case COMPLETED:
                return onSnapshotComplete(nodeName);
            case FAILED:
                return onSnapshotFailed(nodeName, newState.errorMessage());
            default:
                return CompletableFuture.failedFuture(new AssertionError("Unexpected status: " + status));
        }
    }

    /**
     * Called after Snapshot is created on a node.
     */
    final CompletableFuture<Void> onSnapshotComplete(String nodeName) {
        // Only the call that removed the last node proceeds, e.g. with three nodes the first two
        // completions return here and the third continues.
        if (!expectedNodeNames.isEmpty()) {
            return CompletableFutures.nullCompletedFuture();
        }

        // Guards against a concurrent failure or cancel that has already ended the operation.
        if (!completed.compareAndSet(false, true)) {
            LOG.warn("Snapshot operation {} has been already completed", operationId);
            return CompletableFutures.nullCompletedFuture();
        }

        LOG.info("Snapshot operation {} complete", operationId);

        // Unregistered before the subclass hook, so no further updates arrive while the terminal
        // work runs.
        context.metaStorageManager().unregisterWatch(this);

        return onSnapshotCompleteImpl(operationId, nodeName).thenCompose(this::transitionToTerminalState);
    }

    /**
     * Called once Snapshot creation is complete. The returned operations are applied in {@link #transitionToTerminalState}.
     */
    protected abstract CompletableFuture<List<Operation>> onSnapshotCompleteImpl(UUID operationId, String nodeName);

    /**
     * Cancels a Snapshot operation. Does nothing if the Snapshot operation has been completed.
     */
    final void cancel() {
        // Cancelling writes no terminal state and leaves the coordinator state untouched.
        if (!completed.compareAndSet(false, true)) {
            LOG.warn("Snapshot operation {} has been already completed", operationId);
            return;
        }

        // Clearing the set makes any later update return early at the empty check.
        expectedNodeNames.clear();

        LOG.info("Snapshot operation {} canceled", operationId);

        context.metaStorageManager().unregisterWatch(this);
    }

    /**
     * Marks a Snapshot operation as failed. Does nothing if the Snapshot operation has been completed.
     */
    final CompletableFuture<Void> onSnapshotFailed(String nodeName, @Nullable String errorMessage) {
        // A failure is accepted even while other nodes are still expected; only an earlier end of
        // the operation stops it.
        if (!completed.compareAndSet(false, true)) {
            LOG.warn("Snapshot operation {} has been already completed", operationId);
            return CompletableFutures.nullCompletedFuture();
        }

        expectedNodeNames.clear();

        // For node n1 and message m this gives Snapshot process failed on node "n1": m; a null
        // message is formatted as null.
        String description = String.format("Snapshot process failed on node \"%s\": %s", nodeName, errorMessage);

        LOG.info("Snapshot operation {} failed, reason: {}", operationId, description);

        context.metaStorageManager().unregisterWatch(this);

        return onSnapshotFailedImpl(operationId, nodeName, description).thenCompose(this::transitionToTerminalState);
    }

    /**
     * Called once Snapshot failure handling is complete. The returned operations are applied in {@link #transitionToTerminalState}.
     */
    protected abstract CompletableFuture<List<Operation>> onSnapshotFailedImpl(UUID operationId, String nodeName, String description);

    /**
     * Appends the coordinator term to the subclass operations and writes them all in one
     * conditional invoke.
     */
    private CompletableFuture<Void> transitionToTerminalState(List<Operation> operations) {
        ByteArray coordinatorTermKey = MetaStorageKeys.coordinatorTermKey(operationId);

        // Term of this coordinator; it is written back with the batch so a later coordinator can
        // see who finished the operation.
        byte[] termBytes = ByteUtils.longToBytes(snapshotCoordinatorState.term());

        var operationsWithTermUpdate = new ArrayList<>(operations);
        operationsWithTermUpdate.add(Operations.put(coordinatorTermKey, termBytes));

        // The batch applies only if the stored term is not above ours, e.g. stored 5 with ours 5
        // or 6 applies, stored 7 applies nothing, since the else list is empty.
        return context.metaStorageManager()
                .invoke(
                        Conditions.value(coordinatorTermKey).le(termBytes),
                        operationsWithTermUpdate,
                        List.of()
                )
                .handle((success, e) -> {
                    // On error or a lost term check, the operation stays registered in the
                    // coordinator state, and the returned future still completes normally because
                    // handle returns null.
                    if (e != null) {
                        LOG.error("Unable to complete Snapshot {}", e, operationId);
                    } else if (success) {
                        snapshotCoordinatorState.onSnapshotOperationComplete(operationId);
                    } else {
                        LOG.info("Snapshot Coordinator has changed, Snapshot process will be completed by the new Coordinator.");
                    }

                    return null;
                });
    }

    /** {@inheritDoc} */
    @Override
    public void onError(Throwable e) {
        // Errors are ignored.
    }
}
