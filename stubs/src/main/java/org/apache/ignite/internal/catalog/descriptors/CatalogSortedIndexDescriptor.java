// Stand-in for the host platform's catalog descriptor of a sorted index.
package org.apache.ignite.internal.catalog.descriptors;

import java.util.List;

public class CatalogSortedIndexDescriptor extends CatalogIndexDescriptor {
    private final List<CatalogIndexColumnDescriptor> columns;

    /** A new index, registered and not yet built. */
    public CatalogSortedIndexDescriptor(int id, String name, int tableId, boolean unique, List<CatalogIndexColumnDescriptor> columns) {
        this(id, name, tableId, unique, CatalogIndexStatus.REGISTERED, columns);
    }

    public CatalogSortedIndexDescriptor(int id, String name, int tableId, boolean unique, CatalogIndexStatus status,
            List<CatalogIndexColumnDescriptor> columns) {
        super(id, name, tableId, unique, status);
        this.columns = List.copyOf(columns);
    }

    public List<CatalogIndexColumnDescriptor> columns() {
        return columns;
    }

    @Override
    public CatalogSortedIndexDescriptor withStatus(CatalogIndexStatus status) {
        return new CatalogSortedIndexDescriptor(id(), name(), tableId(), unique(), status, columns);
    }
}
