// Stand-in for the host platform's catalog descriptor of a map structure (its data is a table of the SYSTEM schema).
package org.apache.ignite.internal.catalog.descriptors;

public class CatalogMapDescriptor {
    private final int id;
    private final int tableId;
    private final int schemaId;
    private final String name;

    public CatalogMapDescriptor(int id, int tableId, int schemaId, String name) {
        this.id = id;
        this.tableId = tableId;
        this.schemaId = schemaId;
        this.name = name;
    }

    public int id() {
        return id;
    }

    public int tableId() {
        return tableId;
    }

    public int schemaId() {
        return schemaId;
    }

    public String name() {
        return name;
    }
}
