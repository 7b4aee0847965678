package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Stores metadata related to the table snapshot.
 */
public class TableSnapshotMeta {
    private final TableSchemaView schema;

    /** Maps partition ids to number of storage entries that will be included into a snapshot. */
    private final Map<Integer, Long> numEntriesByPartitionId;

    /**
     * Creates new metadata for a table snapshot.
     *
     * @param schema Table schema associated with a snapshot.
     * @param numEntriesByPartitionId A map containing the number of records for each partition.
     */
    @JsonCreator
    public TableSnapshotMeta(
            @JsonProperty("schema") TableSchemaView schema,
            @JsonProperty("numEntriesByPartitionId") Map<Integer, Long> numEntriesByPartitionId
    ) {
        this.schema = schema;
        // The map is stored as given, without a copy, so later changes by the caller show through.
        this.numEntriesByPartitionId = numEntriesByPartitionId;
    }

    /** Returns table schema. */
    @JsonGetter("schema")
    public TableSchemaView schema() {
        return schema;
    }
    
    @JsonGetter("numEntriesByPartitionId")
    public Map<Integer, Long> numEntriesByPartitionId() {
        return numEntriesByPartitionId;
    }
}
