// Stand-in for the host platform's manager of table schemas.
package org.apache.ignite.internal.schema;

public class SchemaManager {
    /** The schema registry of a table: this stand-in keeps no table schemas, so its schema has no columns. */
    public SchemaRegistry schemaRegistry(int tableId) {
        return () -> new SchemaDescriptor(java.util.List.of());
    }
}
