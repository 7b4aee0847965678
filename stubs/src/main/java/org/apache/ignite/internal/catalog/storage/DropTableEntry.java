// Stand-in for the host platform's catalog entry that drops a table.
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class DropTableEntry implements UpdateEntry {
    private final int tableId;

    public DropTableEntry(int tableId) {
        this.tableId = tableId;
    }

    /**
     * The timestamp is unused here; Ignite's entry stamps changed descriptors with it.
     */
    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        return catalog.withSchema(SchemaEntries.schemaOfTable(catalog, tableId).withTables(tables -> {
            tables.removeIf(t -> t.id() == tableId);
            return tables;
        }));
    }
}
