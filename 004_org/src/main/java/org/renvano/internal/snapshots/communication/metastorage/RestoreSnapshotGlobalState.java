package org.renvano.internal.snapshots.communication.metastorage;

import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.tostring.S;

/** Represents a global state of a snapshot restore process. */
public class RestoreSnapshotGlobalState extends GlobalSnapshotState {
    /** Unknown catalog version. */
    public static final int UNKNOWN_CATALOG_VERSION = -1;

    private final UUID targetSnapshotId;

    /**
     * May hold UNKNOWN_CATALOG_VERSION (-1).
     */
    private final int catalogVersion;

    private final Set<String> tableNames;

    /** Constructor. */
    public RestoreSnapshotGlobalState(
            UUID operationId,
            SnapshotStatus status,
            Set<String> nodeNames,
            Set<String> tableNames,
            UUID targetSnapshotId,
            int catalogVersion,
            HybridTimestamp timestamp,
            String description
    ) {
        super(operationId, status, nodeNames, timestamp, description);

        this.targetSnapshotId = targetSnapshotId;
        this.catalogVersion = catalogVersion;
        // Immutable copy, so the base class's empty tableNames is replaced by this set.
        this.tableNames = Set.copyOf(tableNames);
    }

    /** Returns target snapshot ID to restore from. */
    public UUID targetSnapshotId() {
        return targetSnapshotId;
    }

    public int catalogVersion() {
        return catalogVersion;
    }

    @Override
    public Set<String> tableNames() {
        return tableNames;
    }

    @Override
    public String toString() {
        return S.toString(RestoreSnapshotGlobalState.class, this, super.toString());
    }
}
