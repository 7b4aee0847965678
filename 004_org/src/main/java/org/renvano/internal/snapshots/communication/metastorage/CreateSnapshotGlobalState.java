package org.renvano.internal.snapshots.communication.metastorage;

import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;
import org.jetbrains.annotations.Nullable;

/**
 * Snapshot creation state: the operation ID doubles as the snapshot ID, and the base timestamp is
 * the upper bound toTs of the snapshot range.
 */
public class CreateSnapshotGlobalState extends GlobalSnapshotState {
    @IgniteToStringInclude private final Set<Integer> tableIds;
    private final Set<String> tableNames;
    private final HybridTimestamp fromTs;
    private final @Nullable UUID parentSnapshotId;
    private final Set<UUID> dependentSnapshotIds;

    /** Constructor. */
    public CreateSnapshotGlobalState(
            UUID operationId,
            SnapshotStatus status,
            Set<String> nodeNames,
            Set<Integer> tableIds,
            Set<String> tableNames,
            HybridTimestamp fromTs,
            HybridTimestamp toTs,
            String description,
            @Nullable UUID parentSnapshotId,
            Set<UUID> dependentSnapshotIds
    ) {
        super(operationId, status, nodeNames, toTs, description);

        // Not copied, unlike tableNames and nodeNames, so this keeps whatever set the caller
        // passed, including a mutable one.
        this.tableIds = tableIds;
        // Set.copyOf gives an immutable copy and throws on a null set or null element.
        this.tableNames = Set.copyOf(tableNames);

        this.fromTs = fromTs;

        this.parentSnapshotId = parentSnapshotId;
        // Kept as passed, without a copy.
        this.dependentSnapshotIds = dependentSnapshotIds;
    }

    /** Returns snapshot identifier. */
    public UUID snapshotId() {
        // The snapshot is keyed by the operation that creates it, so both IDs are the same value.
        return operationId();
    }

    public Set<Integer> tableIds() {
        return tableIds;
    }

    @Override
    public Set<String> tableNames() {
        return tableNames;
    }

    public HybridTimestamp fromTs() {
        return fromTs;
    }

    /**
     * toTs is stored as the base timestamp, so it is the value the base serializer writes.
     */
    public HybridTimestamp toTs() {
        return timestamp();
    }

    public @Nullable UUID parentSnapshotId() {
        return parentSnapshotId;
    }

    public Set<UUID> dependentSnapshotIds() {
        return dependentSnapshotIds;
    }

    @Override
    public String toString() {
        return S.toString(CreateSnapshotGlobalState.class, this, super.toString());
    }
}
