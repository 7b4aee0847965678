// Stand-in for the host platform's manager of table schemas.
package org.apache.ignite.internal.schema;

public class SchemaManager {

    private final java.util.Map<Integer, SchemaRegistry> registries = new java.util.concurrent.ConcurrentHashMap<>();

    public void registerSchemaRegistry(int tableId, SchemaRegistry registry) {
        registries.put(tableId, registry);
    }

    /** The schema registry of a table; a table without a registered one has a schema without columns. */
    public SchemaRegistry schemaRegistry(int tableId) {
        return registries.getOrDefault(tableId, () -> new SchemaDescriptor(java.util.List.of()));
    }
}
