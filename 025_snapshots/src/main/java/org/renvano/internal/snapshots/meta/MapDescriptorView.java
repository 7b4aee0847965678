/*
 * Stores a map as just the fields of StructureView; its JSON carries structureType map, which
 * Jackson reads back to build this class.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * View of a map stored in the snapshot meta.
 */
public class MapDescriptorView extends StructureView {
    @JsonCreator
    public MapDescriptorView(
            @JsonProperty("name") String name,
            @JsonProperty("schemaName") String schemaName,
            @JsonProperty("tableName") String tableName
    ) {
        super(name, schemaName, tableName);
    }
}
