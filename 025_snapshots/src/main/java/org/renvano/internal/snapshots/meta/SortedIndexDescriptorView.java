/*
 * Holds a sorted index's columns for the snapshot meta, each with its collation, unlike a hash
 * index's plain names; Jackson picks this class when indexType is sorted.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * View of a sorted index stored in the snapshot meta.
 */
public class SortedIndexDescriptorView extends IndexDescriptorView {
    /**
     * The list's order is the order the JSON array gives.
     */
    private final List<IndexColumnDescriptorView> columns;

    @JsonCreator
    public SortedIndexDescriptorView(
            @JsonProperty("name") String name,
            @JsonProperty("unique") boolean unique,
            @JsonProperty("columns") List<IndexColumnDescriptorView> columns
    ) {
        super(name, unique);
        this.columns = columns;
    }

    @JsonProperty("columns")
    public List<IndexColumnDescriptorView> columns() {
        return columns;
    }
}
