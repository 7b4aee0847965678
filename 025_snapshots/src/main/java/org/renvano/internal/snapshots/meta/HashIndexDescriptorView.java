/*
 * Holds a hash index's column names for the snapshot meta; Jackson builds it through the annotated
 * constructor when the index's indexType is hash.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * View of a hash index stored in the snapshot meta.
 */
public class HashIndexDescriptorView extends IndexDescriptorView {
    private final List<String> columns;

    @JsonCreator
    public HashIndexDescriptorView(
            @JsonProperty("name") String name,
            @JsonProperty("unique") boolean unique,
            @JsonProperty("columns") List<String> columns
    ) {
        super(name, unique);
        // Column names, in the order the JSON array lists them.
        this.columns = columns;
    }

    @JsonProperty("columns")
    public List<String> columns() {
        return columns;
    }
}
