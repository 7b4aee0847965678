// Stand-in for the host platform's schema version of a table.
package org.apache.ignite.internal.schema;

import java.util.List;

public class SchemaDescriptor {
    private final List<Column> columns;

    public SchemaDescriptor(List<Column> columns) {
        this.columns = columns;
    }

    public List<Column> columns() {
        return columns;
    }

    public Column column(int index) {
        return columns.get(index);
    }
}
