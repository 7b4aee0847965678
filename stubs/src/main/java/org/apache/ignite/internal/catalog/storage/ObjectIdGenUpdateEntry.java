// Stand-in for the host platform's catalog entry that advances the object id generator.
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class ObjectIdGenUpdateEntry implements UpdateEntry {
    private final int delta;

    public ObjectIdGenUpdateEntry(int delta) {
        this.delta = delta;
    }

    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        return catalog.withObjectIdGenState(catalog.objectIdGenState() + delta);
    }
}
