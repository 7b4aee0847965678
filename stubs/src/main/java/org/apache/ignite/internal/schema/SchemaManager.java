// Stand-in for the host platform's manager of table schemas (nothing the project calls on it here).
package org.apache.ignite.internal.schema;

public class SchemaManager {

    private final java.util.Map<Integer, SchemaRegistry> registries = new java.util.concurrent.ConcurrentHashMap<>();

    public void registerSchemaRegistry(int tableId, SchemaRegistry registry) {
        registries.put(tableId, registry);
    }

    public SchemaRegistry schemaRegistry(int tableId) {
        return registries.get(tableId);
    }
}
