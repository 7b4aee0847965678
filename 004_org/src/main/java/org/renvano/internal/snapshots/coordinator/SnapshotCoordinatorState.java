/*
 * Holds one coordinator term, a rebalance watch and a map of in-flight snapshot listeners keyed by
 * operation id. The start, complete and lookup methods work directly on the map passed in, so any
 * other holder of that map sees their changes.
 */
package org.renvano.internal.snapshots.coordinator;

import java.util.Map;
import java.util.UUID;

/** Contains state of the Snapshot Coordinator for a particular term. */
class SnapshotCoordinatorState {
    private final long term;
    private final Map<UUID, LocalSnapshotStateListener> ongoingSnapshots;
    private final SnapshotRebalanceWatch rebalanceWatch;

    SnapshotCoordinatorState(long term, Map<UUID, LocalSnapshotStateListener> ongoingSnapshots, SnapshotRebalanceWatch rebalanceWatch) {
        this.term = term;
        this.ongoingSnapshots = ongoingSnapshots;
        this.rebalanceWatch = rebalanceWatch;
    }

    SnapshotRebalanceWatch rebalanceWatch() {
        return rebalanceWatch;
    }

    long term() {
        return term;
    }

    /**
     * A repeated operation id replaces the listener stored before it.
     */
    void onSnapshotOperationStarted(UUID operationId, LocalSnapshotStateListener listener) {
        ongoingSnapshots.put(operationId, listener);
    }

    void onSnapshotOperationComplete(UUID operationId) {
        // Removing an id that is not present leaves the map unchanged.
        ongoingSnapshots.remove(operationId);
    }

    boolean hasOngoingSnapshotOperation(UUID operationId) {
        return ongoingSnapshots.containsKey(operationId);
    }
}
