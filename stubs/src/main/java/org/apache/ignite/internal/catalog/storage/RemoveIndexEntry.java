// Stand-in for the host platform's catalog entry that removes an index.
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class RemoveIndexEntry implements UpdateEntry {
    private final int indexId;

    public RemoveIndexEntry(int indexId) {
        this.indexId = indexId;
    }

    /**
     * The timestamp is unused here; Ignite's entry stamps changed descriptors with it.
     */
    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        return catalog.withSchema(SchemaEntries.schemaOfIndex(catalog, indexId).withIndexes(indexes -> {
            indexes.removeIf(i -> i.id() == indexId);
            return indexes;
        }));
    }
}
