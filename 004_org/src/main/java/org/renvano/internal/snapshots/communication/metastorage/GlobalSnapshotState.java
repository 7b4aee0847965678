package org.renvano.internal.snapshots.communication.metastorage;

import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/** Global state of a snapshot. */
public class GlobalSnapshotState {
    /** Operation status. */
    private final SnapshotStatus status;

    /** Expected participating node names. */
    @IgniteToStringInclude
    private final Set<String> nodeNames;

    /** Operation timestamp. */
    private final HybridTimestamp timestamp;

    /** Human-readable description. */
    private final String description;

    /** Unique operation ID for certain snapshot operation. */
    private final UUID operationId;

    /** Constructor. */
    GlobalSnapshotState(
            UUID operationId,
            SnapshotStatus status,
            Set<String> nodeNames,
            HybridTimestamp timestamp,
            String description) {
        this.operationId = operationId;
        this.status = status;
        // Immutable copy: later changes to the caller's set have no effect here, and null names
        // throw.
        this.nodeNames = Set.copyOf(nodeNames);

        this.timestamp = timestamp;

        this.description = description;
    }

    public UUID operationId() {
        return operationId;
    }

    public SnapshotStatus status() {
        return status;
    }

    public Set<String> nodeNames() {
        return nodeNames;
    }

    public HybridTimestamp timestamp() {
        return timestamp;
    }

    public String description() {
        return description;
    }

    /**
     * Empty by default; only subtypes that carry tables override this.
     */
    public Set<String> tableNames() {
        return Set.of();
    }

    @Override
    public String toString() {
        return S.toString(GlobalSnapshotState.class, this);
    }
}
