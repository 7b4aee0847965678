// Stand-in for the host platform's hash primary key of a table.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;

public class TableHashPrimaryKey implements TablePrimaryKey {
    private final List<String> columns;

    private TableHashPrimaryKey(List<String> columns) {
        this.columns = columns;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<String> columns() {
        return columns;
    }

    /** Builder. */
    public static class Builder {
        private List<String> columns;

        public Builder columns(List<String> columns) {
            this.columns = columns;
            return this;
        }

        public TableHashPrimaryKey build() {
            return new TableHashPrimaryKey(columns);
        }
    }
}
