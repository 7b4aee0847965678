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

    /** Version of the schema; the stand-in keeps one per table. */
    public int version() {
        return 1;
    }
}
