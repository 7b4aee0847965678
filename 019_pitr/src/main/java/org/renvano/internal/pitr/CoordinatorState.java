package org.renvano.internal.pitr;

import java.util.Map;
import java.util.UUID;

import org.renvano.internal.pitr.metastorage.PitrLocalStateWatch;

/**
 * State of this node as the PITR coordinator (the metastorage leader): its term and the operations it runs.
 */
public class CoordinatorState {
    private final long term;

    private final RebalanceWatch rebalanceWatch;

    private final Map<UUID, PitrLocalStateWatch> ongoingOperations;

    CoordinatorState(long term, RebalanceWatch rebalanceWatch, Map<UUID, PitrLocalStateWatch> ongoingOperations) {
        this.term = term;
        this.rebalanceWatch = rebalanceWatch;
        this.ongoingOperations = ongoingOperations;
    }

    /** Term of this coordinator; a coordinator with a higher term takes over operations. */
    public long term() {
        return term;
    }

    RebalanceWatch rebalanceWatch() {
        return rebalanceWatch;
    }

    /** Tracks an operation until it ends. */
    public void onOperationStarted(UUID operationId, PitrLocalStateWatch localStateWatch) {
        ongoingOperations.put(operationId, localStateWatch);
    }

    /** Stops tracking an operation that has reached a terminal state. */
    public void onOperationComplete(UUID operationId) {
        ongoingOperations.remove(operationId);

        rebalanceWatch.removeOperation(operationId);
    }
}
