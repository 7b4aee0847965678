package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;


/**
 * Stores metadata related to the table snapshot.
 */
public class TableSnapshotMeta {
    private final TableSchemaView schema;

    /**
     * Creates new metadata for a table snapshot.
     *
     * @param schema Table schema associated with a snapshot.
     */
    @JsonCreator
    public TableSnapshotMeta(@JsonProperty("schema") TableSchemaView schema) {
        this.schema = schema;
    }

    /** Returns table schema. */
    @JsonGetter("schema")
    public TableSchemaView schema() {
        return schema;
    }
}
