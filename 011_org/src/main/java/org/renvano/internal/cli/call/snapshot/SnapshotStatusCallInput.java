/*
 * Carries the node URL, an optional operation ID and an all-nodes flag into SnapshotStatusCall.
 * That call lists every operation when the ID is null and otherwise asks for the one operation.
 */
package org.renvano.internal.cli.call.snapshot;

import java.util.UUID;
import org.apache.ignite.internal.cli.core.call.CallInput;
import org.jetbrains.annotations.Nullable;

/** Input of {@link SnapshotStatusCall}. */
public class SnapshotStatusCallInput implements CallInput {
    private final String clusterUrl;

    private final @Nullable UUID operationId;

    /**
     * Read only when operationId is set.
     */
    private final boolean allNodes;

    public SnapshotStatusCallInput(String clusterUrl, @Nullable UUID operationId, boolean allNodes) {
        this.clusterUrl = clusterUrl;
        this.operationId = operationId;
        this.allNodes = allNodes;
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public @Nullable UUID operationId() {
        return operationId;
    }

    public boolean allNodes() {
        return allNodes;
    }
}
