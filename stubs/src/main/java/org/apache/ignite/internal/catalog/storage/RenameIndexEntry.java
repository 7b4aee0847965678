// Stand-in for the host platform's catalog entry that renames an index; the catalog keeps no indexes here (the database indexes primary keys itself).
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class RenameIndexEntry implements UpdateEntry {
    private final int indexId;
    private final String newIndexName;

    public RenameIndexEntry(int indexId, String newIndexName) {
        this.indexId = indexId;
        this.newIndexName = newIndexName;
    }

    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        return catalog;
    }
}
