// Stand-in for the host platform's catalog entry that adds an index; the catalog keeps no indexes here (the database indexes primary keys itself).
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
        return catalog;
    }
}
