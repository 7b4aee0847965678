// Stand-in for the host platform's catalog: one immutable version of the schema objects.
package org.apache.ignite.internal.catalog;

import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogZoneDescriptor;
import org.jetbrains.annotations.Nullable;

public class Catalog {
    private final int version;
    private final long activationTimestamp;
    private final int objectIdGen;
    private final List<CatalogZoneDescriptor> zones;
    private final List<CatalogSchemaDescriptor> schemas;

    public Catalog(int version, long activationTimestamp, int objectIdGen, List<CatalogZoneDescriptor> zones,
            List<CatalogSchemaDescriptor> schemas) {
        this.version = version;
        this.activationTimestamp = activationTimestamp;
        this.objectIdGen = objectIdGen;
        this.zones = List.copyOf(zones);
        this.schemas = List.copyOf(schemas);
    }

    public int version() {
        return version;
    }

    public long time() {
        return activationTimestamp;
    }

    public int objectIdGenState() {
        return objectIdGen;
    }

    public List<CatalogSchemaDescriptor> schemas() {
        return schemas;
    }

    public @Nullable CatalogSchemaDescriptor schema(String name) {
        return schemas.stream().filter(s -> s.name().equals(name)).findFirst().orElse(null);
    }

    public @Nullable CatalogSchemaDescriptor schema(int schemaId) {
        return schemas.stream().filter(s -> s.id() == schemaId).findFirst().orElse(null);
    }

    public @Nullable CatalogTableDescriptor table(int tableId) {
        for (CatalogSchemaDescriptor schema : schemas) {
            for (CatalogTableDescriptor table : schema.tables()) {
                if (table.id() == tableId) {
                    return table;
                }
            }
        }
        return null;
    }

    public CatalogZoneDescriptor defaultZone() {
        return zones.get(0);
    }

    public @Nullable CatalogZoneDescriptor zone(int zoneId) {
        return zones.stream().filter(z -> z.id() == zoneId).findFirst().orElse(null);
    }

    public @Nullable CatalogZoneDescriptor zone(String name) {
        return zones.stream().filter(z -> z.name().equals(name)).findFirst().orElse(null);
    }

    public List<CatalogZoneDescriptor> zones() {
        return zones;
    }

    /** Copy with the schema of the same id replaced. */
    public Catalog withSchema(CatalogSchemaDescriptor schema) {
        List<CatalogSchemaDescriptor> newSchemas = new ArrayList<>(schemas);
        newSchemas.replaceAll(s -> s.id() == schema.id() ? schema : s);
        return new Catalog(version, activationTimestamp, objectIdGen, zones, newSchemas);
    }

    public Catalog withObjectIdGenState(int objectIdGen) {
        return new Catalog(version, activationTimestamp, objectIdGen, zones, schemas);
    }

    public Catalog withVersion(int version, long activationTimestamp) {
        return new Catalog(version, activationTimestamp, objectIdGen, zones, schemas);
    }
}
