// Stand-in for the host platform's catalog index descriptor.
package org.apache.ignite.internal.catalog.descriptors;

public abstract class CatalogIndexDescriptor {
    private final int id;
    private final String name;
    private final int tableId;
    private final boolean unique;
    private final CatalogIndexStatus status;

    protected CatalogIndexDescriptor(int id, String name, int tableId, boolean unique, CatalogIndexStatus status) {
        this.id = id;
        this.name = name;
        this.tableId = tableId;
        this.unique = unique;
        this.status = status;
    }

    public int id() {
        return id;
    }

    public String name() {
        return name;
    }

    public int tableId() {
        return tableId;
    }

    public boolean unique() {
        return unique;
    }

    public CatalogIndexStatus status() {
        return status;
    }

    /** A copy of this descriptor in the given status. */
    public abstract CatalogIndexDescriptor withStatus(CatalogIndexStatus status);
}
