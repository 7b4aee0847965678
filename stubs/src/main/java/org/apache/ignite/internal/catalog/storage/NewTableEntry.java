// Stand-in for the host platform's catalog entry that adds a table.
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class NewTableEntry implements UpdateEntry {
    private final CatalogTableDescriptor descriptor;

    public NewTableEntry(CatalogTableDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * The timestamp is unused in this stub, while Ignite's entry stamps the new table with it.
     */
    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        CatalogSchemaDescriptor schema = catalog.schema(descriptor.schemaId());
        return catalog.withSchema(schema.withTables(tables -> {
            tables.add(descriptor);
            return tables;
        }));
    }
}
