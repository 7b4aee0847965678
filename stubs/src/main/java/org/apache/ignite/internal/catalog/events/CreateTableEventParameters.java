// Stand-in for the host platform's parameters of the TABLE_CREATE catalog event.
package org.apache.ignite.internal.catalog.events;

import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;

public class CreateTableEventParameters extends CatalogEventParameters {
    private final CatalogTableDescriptor tableDescriptor;

    public CreateTableEventParameters(int catalogVersion, CatalogTableDescriptor tableDescriptor) {
        super(catalogVersion);
        this.tableDescriptor = tableDescriptor;
    }

    public CatalogTableDescriptor tableDescriptor() {
        return tableDescriptor;
    }

    public int tableId() {
        return tableDescriptor.id();
    }
}
