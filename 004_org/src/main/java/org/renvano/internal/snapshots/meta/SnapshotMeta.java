/*
 * Holds the metadata of one snapshot: its id, optional parent id, creation timestamp, node names,
 * per-table metas, structure and zone views, chunk size and optional encryption info. Jackson
 * builds an instance through the annotated constructor, and the getters write the same property
 * names back, so a serialized meta reads back into an equal set of fields. Getter and constructor
 * names must stay paired.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Info about the snapshot itself.
 */
public class SnapshotMeta {
    private final long creationTimestamp;

    private final Collection<String> nodeNames;

    private final Collection<TableSnapshotMeta> tableSnapshotMetas;

    private final Collection<StructureView> structureDescriptors;

    private final Collection<ZoneDescriptorView> zoneDescriptors;

    private final int chunkSize;

    private final @Nullable SnapshotEncryptionMeta encryptionMeta;

    private final UUID snapshotId;

    /**
     * This is null when the constructor received a null parentSnapshotId.
     */
    private final UUID parentSnapshotId;

    /**
     * Creates a snapshot meta.
     */
    @JsonCreator
    public SnapshotMeta(
            @JsonProperty("snapshotId") UUID snapshotId,
            @JsonProperty("creationTimestamp") long creationTimestamp,
            @JsonProperty("nodeNames") Collection<String> nodeNames,
            @JsonProperty("tableMetas") Collection<TableSnapshotMeta> tableSnapshotMetas,
            @JsonProperty("structureDescriptors") Collection<StructureView> structureDescriptors,
            @JsonProperty("zoneDescriptors") Collection<ZoneDescriptorView> zoneDescriptors,
            @JsonProperty("parentSnapshotId") @Nullable UUID parentSnapshotId,
            @JsonProperty("chunkSize") int chunkSize,
            @JsonProperty("encryptionMeta") @Nullable SnapshotEncryptionMeta encryptionMeta
    ) {
        // Every argument, including the collections, is stored by reference without copying or
        // null checks.
        this.snapshotId = snapshotId;
        this.creationTimestamp = creationTimestamp;
        this.nodeNames = nodeNames;
        this.zoneDescriptors = zoneDescriptors;
        this.tableSnapshotMetas = tableSnapshotMetas;
        this.parentSnapshotId = parentSnapshotId;
        this.structureDescriptors = structureDescriptors;
        this.chunkSize = chunkSize;
        this.encryptionMeta = encryptionMeta;
    }

    @JsonGetter("structureDescriptors")
    public Collection<StructureView> structureDescriptors() {
        return structureDescriptors;
    }

    /** Size of the chunks the partition files are written in. */
    @JsonGetter("chunkSize")
    public int chunkSize() {
        return chunkSize;
    }

    /** Encryption of the snapshot; {@code null} if it is not encrypted. */
    @JsonGetter("encryptionMeta")
    public @Nullable SnapshotEncryptionMeta encryptionMeta() {
        return encryptionMeta;
    }

    @JsonGetter("creationTimestamp")
    public long creationTimestamp() {
        return creationTimestamp;
    }

    @JsonProperty("nodeNames")
    public Collection<String> nodeNames() {
        return nodeNames;
    }
    
    @JsonGetter("zoneDescriptors")
    public Collection<ZoneDescriptorView> zoneDescriptors() {
        return zoneDescriptors;
    }

    @JsonGetter("tableMetas")
    public Collection<TableSnapshotMeta> tableSnapshotMetas() {
        return tableSnapshotMetas;
    }

    @JsonGetter("parentSnapshotId")
    public @Nullable UUID parentSnapshotId() {
        return parentSnapshotId;
    }
    

    @JsonGetter("snapshotId")
    public UUID snapshotId() {
        return snapshotId;
    }
}
