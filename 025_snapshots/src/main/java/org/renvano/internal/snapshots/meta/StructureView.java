package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * View of a user structure (map, sequence) stored in the snapshot meta, with the system table backing it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "structureType")
@JsonSubTypes({
        @JsonSubTypes.Type(value = MapDescriptorView.class, name = "map"),
        @JsonSubTypes.Type(value = SequenceDescriptorView.class, name = "sequence"),
})
public abstract class StructureView extends ObjectDescriptorView {
    private final String schemaName;

    private final String tableName;

    StructureView(String name, String schemaName, String tableName) {
        super(name);
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    @JsonProperty("schemaName")
    public String schemaName() {
        return schemaName;
    }

    /** Name of the table that holds the structure's data. */
    @JsonProperty("tableName")
    public String tableName() {
        return tableName;
    }
}
