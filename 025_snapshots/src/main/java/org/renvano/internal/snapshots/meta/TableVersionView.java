package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * Columns of one version of a table's schema.
 */
public class TableVersionView {
    private final List<TableColumnDescriptorView> columns;

    @JsonCreator
    public TableVersionView(@JsonProperty("columns") List<TableColumnDescriptorView> columns) {
        this.columns = columns;
    }

    @JsonProperty("columns")
    public List<TableColumnDescriptorView> columns() {
        return columns;
    }
}
