// Stand-in for the host platform's catalog entry that adds an index to the schema of its table (an index of a table the catalog
// does not keep is dropped: the database indexes primary keys itself).
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class NewIndexEntry implements UpdateEntry {
    private final CatalogIndexDescriptor descriptor;

    public NewIndexEntry(CatalogIndexDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        if (catalog.table(descriptor.tableId()) == null) {
            return catalog;
        }

        return catalog.withSchema(SchemaEntries.schemaOfTable(catalog, descriptor.tableId()).withIndexes(indexes -> {
            indexes.add(descriptor);
            return indexes;
        }));
    }
}
