// Stand-in for the host platform's catalog entry that adds a map.
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogMapDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class NewMapEntry implements UpdateEntry {
    private final CatalogMapDescriptor descriptor;

    public NewMapEntry(CatalogMapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        CatalogSchemaDescriptor schema = catalog.schema(descriptor.schemaId());
        return catalog.withSchema(schema.withMaps(maps -> {
            maps.removeIf(s -> s.id() == descriptor.id());
            maps.add(descriptor);
            return maps;
        }));
    }
}
