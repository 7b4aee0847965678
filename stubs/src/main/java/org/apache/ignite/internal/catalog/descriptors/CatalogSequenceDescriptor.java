// Stand-in for the host platform's catalog descriptor of a sequence, whose values live in a backing table.
package org.apache.ignite.internal.catalog.descriptors;

public class CatalogSequenceDescriptor {
    private final int id;

    private final int tableId;

    private final int schemaId;

    private final String name;

    private final long increment;

    private final long minValue;

    private final long maxValue;

    private final long start;

    private final long cache;

    public CatalogSequenceDescriptor(int id, int tableId, int schemaId, String name, long increment, long minValue, long maxValue,
            long start, long cache) {
        this.id = id;
        this.tableId = tableId;
        this.schemaId = schemaId;
        this.name = name;
        this.increment = increment;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.start = start;
        this.cache = cache;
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

    public long minValue() {
        return minValue;
    }

    public long maxValue() {
        return maxValue;
    }

    public long start() {
        return start;
    }

    public long cache() {
        return cache;
    }
}
