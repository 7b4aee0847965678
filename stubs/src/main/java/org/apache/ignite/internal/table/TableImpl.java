// Stand-in for the host platform's table implementation behind the public table API.
package org.apache.ignite.internal.table;

import org.apache.ignite.internal.schema.SchemaRegistry;

public class TableImpl {
    private final SchemaRegistry schemaRegistry;

    public TableImpl(SchemaRegistry schemaRegistry) {
        this.schemaRegistry = schemaRegistry;
    }

    public SchemaRegistry schemaView() {
        return schemaRegistry;
    }
}
