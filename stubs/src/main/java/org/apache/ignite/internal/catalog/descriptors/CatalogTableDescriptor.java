// Stand-in for the host platform's catalog table descriptor.
package org.apache.ignite.internal.catalog.descriptors;

public class CatalogTableDescriptor {
    private final int id;
    private final int schemaId;
    private final int zoneId;
    private final String name;
    private final boolean cache;
    private final boolean locked;

    public CatalogTableDescriptor(int id, int schemaId, int zoneId, String name, boolean cache, boolean locked) {
        this.id = id;
        this.schemaId = schemaId;
        this.zoneId = zoneId;
        this.name = name;
        this.cache = cache;
        this.locked = locked;
    }

    public int id() {
        return id;
    }

    public int schemaId() {
        return schemaId;
    }

    public int zoneId() {
        return zoneId;
    }

    public String name() {
        return name;
    }

    /** Whether the table is a cache (a key-value cache, not a SQL table). */
    public boolean cache() {
        return cache;
    }

    /** Whether access to the table is switched off. */
    public boolean locked() {
        return locked;
    }

    public CatalogTableDescriptor withName(String newName) {
        return new CatalogTableDescriptor(id, schemaId, zoneId, newName, cache, locked);
    }

    public CatalogTableDescriptor withLocked(boolean newLocked) {
        return new CatalogTableDescriptor(id, schemaId, zoneId, name, cache, newLocked);
    }
}
