// Stand-in for the host platform's catalog descriptor of a sequence (its value is kept in a table of the SYSTEM schema).
package org.apache.ignite.internal.catalog.descriptors;

public class CatalogSequenceDescriptor {
    private final int id;
    private final int tableId;
    private final int schemaId;
    private final String name;
    private final long increment;
    private final long minvalue;
    private final long maxvalue;
    private final long start;
    private final long cachevalue;

    public CatalogSequenceDescriptor(int id, int tableId, int schemaId, String name, long increment, long minvalue, long maxvalue,
            long start, long cachevalue) {
        this.id = id;
        this.tableId = tableId;
        this.schemaId = schemaId;
        this.name = name;
        this.increment = increment;
        this.minvalue = minvalue;
        this.maxvalue = maxvalue;
        this.start = start;
        this.cachevalue = cachevalue;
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

    public long increment() {
        return increment;
    }

    public long minvalue() {
        return minvalue;
    }

    public long maxvalue() {
        return maxvalue;
    }

    public long start() {
        return start;
    }

    public long cachevalue() {
        return cachevalue;
    }
}
