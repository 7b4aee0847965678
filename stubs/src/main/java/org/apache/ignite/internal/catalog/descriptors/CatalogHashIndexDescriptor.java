// Stand-in for the host platform's catalog descriptor of a hash index.
package org.apache.ignite.internal.catalog.descriptors;

import java.util.List;

public class CatalogHashIndexDescriptor extends CatalogIndexDescriptor {
    private final List<String> columns;

    /**
     * isCreatedWithTable is ignored here; the platform's descriptor keeps it.
     */
    public CatalogHashIndexDescriptor(int id, String name, int tableId, boolean unique, CatalogIndexStatus status, List<String> columns,
            boolean isCreatedWithTable) {
        super(id, name, tableId, unique, status);
        this.columns = List.copyOf(columns);
    }

    public List<String> columns() {
        return columns;
    }

    @Override
    public CatalogHashIndexDescriptor withStatus(CatalogIndexStatus status) {
        return new CatalogHashIndexDescriptor(id(), name(), tableId(), unique(), status, columns, false);
    }
}
