/*
 * Records a snapshot restoration cluster-wide. Besides the common fields, it holds the snapshot
 * being restored, a catalog version, the table and structure names to restore, an optional
 * encryption provider name and a force flag. The name sets are copied into immutable sets.
 * tableNames, structureNames and force override base methods that otherwise return empty sets and
 * false, so generic code sees the restore-specific values.
 */
package org.renvano.internal.snapshots.communication.metastorage;

import java.time.Instant;
import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.table.QualifiedName;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;
import org.jetbrains.annotations.Nullable;

/**
 * Global state of a snapshot restoration.
 */
public class RestoreSnapshotGlobalState extends GlobalSnapshotState {
    /** Catalog version before the restoration has prepared its temporary tables. */
    public static final int UNKNOWN_CATALOG_VERSION = -1;

    private final UUID targetSnapshotId;

    /**
     * May hold UNKNOWN_CATALOG_VERSION, which is -1, so check for it before using this value as a
     * real catalog version.
     */
    private final int catalogVersion;

    private final Set<QualifiedName> tableNames;

    private final Set<QualifiedName> structureNames;

    private final @Nullable String encryptionProviderName;

    /**
     * Reported through the force() override. The base class always answers false.
     */
    private final boolean force;

    /**
     * Set.copyOf throws NullPointerException for a null set or a null element, so pass empty name
     * sets instead of null.
     */
    public RestoreSnapshotGlobalState(
            UUID operationId,
            SnapshotStatus status,
            Set<String> nodeNames,
            Set<QualifiedName> tableNames,
            Set<QualifiedName> structureNames,
            UUID targetSnapshotId,
            int catalogVersion,
            Instant startTime,
            String description,
            SnapshotUri snapshotUri,
            @Nullable String encryptionProviderName,
            boolean force
    ) {
        super(operationId, status, nodeNames, startTime, description, snapshotUri);
        this.targetSnapshotId = targetSnapshotId;
        this.catalogVersion = catalogVersion;
        this.tableNames = Set.copyOf(tableNames);
        this.structureNames = Set.copyOf(structureNames);
        this.encryptionProviderName = encryptionProviderName;
        this.force = force;
    }

    public UUID targetSnapshotId() {
        return targetSnapshotId;
    }

    public int catalogVersion() {
        return catalogVersion;
    }

    @Override
    public Set<QualifiedName> tableNames() {
        return tableNames;
    }

    @Override
    public Set<QualifiedName> structureNames() {
        return structureNames;
    }

    public @Nullable String encryptionProviderName() {
        return encryptionProviderName;
    }

    @Override
    public boolean force() {
        return force;
    }

    @Override
    public String toString() {
        return S.toString(RestoreSnapshotGlobalState.class, this, super.toString());
    }
}
