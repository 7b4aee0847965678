// Stand-in for the host platform's lookups the catalog entries share: the schema that holds a table, index or sequence.
package org.apache.ignite.internal.catalog.storage;

import java.util.Arrays;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;

final class SchemaEntries {
    private SchemaEntries() {
    }

    static CatalogSchemaDescriptor schemaOfTable(Catalog catalog, int tableId) {
        return catalog.schemas().stream().filter(s -> Arrays.stream(s.tables()).anyMatch(t -> t.id() == tableId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No table " + tableId));
    }

    static CatalogSchemaDescriptor schemaOfIndex(Catalog catalog, int indexId) {
        return catalog.schemas().stream().filter(s -> Arrays.stream(s.indexes()).anyMatch(i -> i.id() == indexId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No index " + indexId));
    }
}
