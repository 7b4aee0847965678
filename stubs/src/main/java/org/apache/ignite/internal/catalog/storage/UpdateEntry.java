// Stand-in for the host platform's catalog update entry.
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.hlc.HybridTimestamp;

@FunctionalInterface
public interface UpdateEntry {
    Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp);

    /** Applies the entry at the hybrid timestamp of the given long form. */
    default Catalog applyUpdate(Catalog catalog, long timestamp) {
        return applyUpdate(catalog, HybridTimestamp.hybridTimestamp(timestamp));
    }
}
