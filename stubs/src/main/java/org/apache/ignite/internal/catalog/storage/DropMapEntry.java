// Stand-in for the host platform's catalog entry that removes a map.
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogMapDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class DropMapEntry implements UpdateEntry {
    private final int mapId;

    public DropMapEntry(int mapId) {
        this.mapId = mapId;
    }

    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        CatalogMapDescriptor map = catalog.map(mapId);
        CatalogSchemaDescriptor schema = catalog.schema(map.schemaId());
        return catalog.withSchema(schema.withMaps(maps -> {
            maps.removeIf(m -> m.id() == mapId);
            return maps;
        }));
    }
}
