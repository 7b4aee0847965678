// Stand-in for the host platform's parameters of the TABLE_DROP catalog event.
package org.apache.ignite.internal.catalog.events;

public class DropTableEventParameters extends CatalogEventParameters {
    private final int tableId;

    public DropTableEventParameters(int catalogVersion, int tableId) {
        super(catalogVersion);
        this.tableId = tableId;
    }

    public int tableId() {
        return tableId;
    }
}
