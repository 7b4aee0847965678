// Stand-in for the host platform's catalog entry that replaces a sequence of the same id.
package org.apache.ignite.internal.catalog.storage;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogSequenceDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class AlterSequenceEntry implements UpdateEntry {
    private final CatalogSequenceDescriptor descriptor;

    public AlterSequenceEntry(CatalogSequenceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        CatalogSchemaDescriptor schema = catalog.schema(descriptor.schemaId());
        return catalog.withSchema(schema.withSequences(sequences -> {
            sequences.removeIf(s -> s.id() == descriptor.id());
            sequences.add(descriptor);
            return sequences;
        }));
    }
}
