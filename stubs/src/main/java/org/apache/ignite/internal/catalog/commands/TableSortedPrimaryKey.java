// Stand-in for the host platform's sorted primary key of a table.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.descriptors.CatalogColumnCollation;

public class TableSortedPrimaryKey implements TablePrimaryKey {
    private final List<String> columns;
    private final List<CatalogColumnCollation> collations;

    private TableSortedPrimaryKey(List<String> columns, List<CatalogColumnCollation> collations) {
        this.columns = columns;
        this.collations = collations;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<String> columns() {
        return columns;
    }

    public List<CatalogColumnCollation> collations() {
        return collations;
    }

    /** Builder. */
    public static class Builder {
        private List<String> columns;
        private List<CatalogColumnCollation> collations;

        public Builder columns(List<String> columns) {
            this.columns = columns;
            return this;
        }

        public Builder collations(List<CatalogColumnCollation> collations) {
            this.collations = collations;
            return this;
        }

        public TableSortedPrimaryKey build() {
            return new TableSortedPrimaryKey(columns, collations);
        }
    }
}
