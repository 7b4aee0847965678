/*
 * Holds the cluster-wide record of one snapshot creation. The common fields go to the
 * GlobalSnapshotState base, and this subclass adds table and structure ids and names, a timestamp
 * range, parent and dependent snapshot links, and an encryption provider name. The constructor
 * copies every collection into an immutable set, so the getters hand those sets out directly. The
 * snapshot id is not stored separately: it is the operation id kept by the base.
 */
package org.renvano.internal.snapshots.communication.metastorage;

import java.time.Instant;
import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.table.QualifiedName;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;
import org.jetbrains.annotations.Nullable;

/**
 * Global state of a snapshot creation. The operation id is the snapshot id.
 */
public class CreateSnapshotGlobalState extends GlobalSnapshotState {
    /**
     * The annotation makes S.toString include the table ids in the text form.
     */
    @IgniteToStringInclude
    private final Set<Integer> tableIds;

    private final Set<QualifiedName> tableNames;

    private final Set<QualifiedName> structureNames;

    private final Set<Integer> structureIds;

    /** Lower bound of the data of an incremental snapshot (the parent's timestamp). */
    private final HybridTimestamp fromTimestamp;

    /** Point in time the snapshot is taken at. */
    private final HybridTimestamp timestamp;

    private final @Nullable UUID parentSnapshotId;

    private final Set<UUID> dependentSnapshotIds;

    private final @Nullable String encryptionProviderName;

    public CreateSnapshotGlobalState(
            UUID operationId,
            SnapshotStatus status,
            Set<String> nodeNames,
            Instant startTime,
            Set<Integer> tableIds,
            Set<QualifiedName> tableNames,
            Set<QualifiedName> structureNames,
            Set<Integer> structureIds,
            HybridTimestamp fromTimestamp,
            HybridTimestamp timestamp,
            String description,
            @Nullable UUID parentSnapshotId,
            Set<UUID> dependentSnapshotIds,
            SnapshotUri snapshotUri,
            @Nullable String encryptionProviderName
    ) {
        super(operationId, status, nodeNames, startTime, description, snapshotUri);
        this.tableIds = Set.copyOf(tableIds);
        this.tableNames = Set.copyOf(tableNames);
        this.structureNames = Set.copyOf(structureNames);
        this.structureIds = Set.copyOf(structureIds);
        this.fromTimestamp = fromTimestamp;
        this.timestamp = timestamp;
        this.parentSnapshotId = parentSnapshotId;
        this.dependentSnapshotIds = Set.copyOf(dependentSnapshotIds);
        this.encryptionProviderName = encryptionProviderName;
    }

    /**
     * Returns the same value as operationId(), because the creation operation is keyed by the
     * snapshot id.
     */
    public UUID snapshotId() {
        return operationId();
    }

    public Set<Integer> tableIds() {
        return tableIds;
    }

    /**
     * Overrides the base version, which returns an empty set, so code reading any
     * GlobalSnapshotState sees this operation's tables. structureNames() works the same way.
     */
    @Override
    public Set<QualifiedName> tableNames() {
        return tableNames;
    }

    @Override
    public Set<QualifiedName> structureNames() {
        return structureNames;
    }

    public Set<Integer> structureIds() {
        return structureIds;
    }

    public HybridTimestamp fromTimestamp() {
        return fromTimestamp;
    }

    public HybridTimestamp timestamp() {
        return timestamp;
    }

    public @Nullable UUID parentSnapshotId() {
        return parentSnapshotId;
    }

    /** Incremental snapshots built on top of this one. */
    public Set<UUID> dependentSnapshotIds() {
        return dependentSnapshotIds;
    }

    public @Nullable String encryptionProviderName() {
        return encryptionProviderName;
    }

    @Override
    public String toString() {
        // Passing super.toString() adds the base fields to this class's own.
        return S.toString(CreateSnapshotGlobalState.class, this, super.toString());
    }
}
