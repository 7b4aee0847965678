package org.renvano.internal.snapshots.communication.metastorage;

import java.time.Instant;
import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.table.QualifiedName;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;

/**
 * Cluster-wide state of a snapshot operation, kept in the Meta Storage under the operation's global key.
 */
public class GlobalSnapshotState {
    private final SnapshotStatus status;

    @IgniteToStringInclude
    private final Set<String> nodeNames;

    private final Instant startTime;

    private final String description;

    private final UUID operationId;

    private final SnapshotUri snapshotUri;

    GlobalSnapshotState(
            UUID operationId,
            SnapshotStatus status,
            Set<String> nodeNames,
            Instant startTime,
            String description,
            SnapshotUri snapshotUri
    ) {
        this.operationId = operationId;
        this.status = status;
        this.nodeNames = Set.copyOf(nodeNames);
        this.startTime = startTime;
        this.description = description;
        this.snapshotUri = snapshotUri;
    }

    public UUID operationId() {
        return operationId;
    }

    public SnapshotStatus status() {
        return status;
    }

    /** Names of the nodes taking part in the operation. */
    public Set<String> nodeNames() {
        return nodeNames;
    }

    /** When the operation was started. */
    public Instant startTime() {
        return startTime;
    }

    public String description() {
        return description;
    }

    /** Location of the snapshot the operation works on. */
    public SnapshotUri snapshotUri() {
        return snapshotUri;
    }

    public Set<QualifiedName> tableNames() {
        return Set.of();
    }

    public Set<QualifiedName> structureNames() {
        return Set.of();
    }

    /** Whether the operation may override unexpected local storage content. */
    public boolean force() {
        return false;
    }

    @Override
    public String toString() {
        return S.toString(GlobalSnapshotState.class, this);
    }
}
