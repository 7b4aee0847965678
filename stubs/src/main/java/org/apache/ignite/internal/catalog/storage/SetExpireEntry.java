// Stand-in for the host platform's catalog entry that sets a table's expire column and the index on it.
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.jetbrains.annotations.Nullable;

public class SetExpireEntry implements UpdateEntry {
    private final int tableId;

    private final @Nullable String expireColumn;

    private final @Nullable Integer expireIndexId;

    public SetExpireEntry(int tableId, @Nullable String expireColumn, @Nullable Integer expireIndexId) {
        this.tableId = tableId;
        this.expireColumn = expireColumn;
        this.expireIndexId = expireIndexId;
    }

    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        return catalog.withSchema(SchemaEntries.schemaOfTable(catalog, tableId).withTables(tables -> {
            tables.replaceAll(t -> t.id() == tableId ? t.withExpire(expireColumn, expireIndexId) : t);
            return tables;
        }));
    }
}
