// Stand-in for the host platform's catalog entry that makes a built index available.
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexStatus;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class MakeIndexAvailableEntry implements UpdateEntry {
    private final int indexId;

    public MakeIndexAvailableEntry(int indexId) {
        this.indexId = indexId;
    }

    /**
     * The timestamp is unused here, while Ignite's entry stamps the changed index with it.
     */
    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        return catalog.withSchema(SchemaEntries.schemaOfIndex(catalog, indexId).withIndexes(indexes -> {
            indexes.replaceAll(i -> i.id() == indexId ? i.withStatus(CatalogIndexStatus.AVAILABLE) : i);
            return indexes;
        }));
    }
}
