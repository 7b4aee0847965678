// Stand-in for the host platform's catalog: one immutable version of the schema objects.
package org.apache.ignite.internal.catalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.ignite.internal.catalog.descriptors.CatalogStatisticsDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTablePolicyDescriptor;
import java.util.stream.Collectors;
import org.apache.ignite.internal.catalog.commands.CatalogUtils;
import org.apache.ignite.internal.catalog.descriptors.CatalogHashIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexStatus;
import org.apache.ignite.internal.catalog.descriptors.CatalogMapDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSequenceDescriptor;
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

    public List<CatalogTableDescriptor> tables() {
        return schemas.stream().flatMap(s -> Arrays.stream(s.tables())).collect(Collectors.toList());
    }

    public @Nullable CatalogTableDescriptor table(String schemaName, String tableName) {
        CatalogSchemaDescriptor schema = schema(schemaName);
        return schema == null ? null : schema.table(tableName);
    }

    /** Indexes of the table: the catalog keeps only the primary key's hash index (the database indexes primary keys itself). */
    public List<CatalogIndexDescriptor> indexes(int tableId) {
        CatalogTableDescriptor table = table(tableId);
        return table == null ? List.of() : List.of(new CatalogHashIndexDescriptor(table.primaryKeyIndexId(),
                CatalogUtils.pkIndexName(table.name()), tableId, true, CatalogIndexStatus.AVAILABLE, table.primaryKeyColumns(), true));
    }

    public @Nullable CatalogIndexDescriptor index(int indexId) {
        return tables().stream().flatMap(t -> indexes(t.id()).stream()).filter(i -> i.id() == indexId).findFirst().orElse(null);
    }

    public List<CatalogMapDescriptor> maps() {
        return schemas.stream().flatMap(s -> s.maps().stream()).collect(Collectors.toList());
    }

    public @Nullable CatalogMapDescriptor map(int mapId) {
        return maps().stream().filter(m -> m.id() == mapId).findFirst().orElse(null);
    }

    public @Nullable CatalogMapDescriptor map(String schemaName, String mapName) {
        CatalogSchemaDescriptor schema = schema(schemaName);
        return schema == null ? null : schema.map(mapName);
    }

    public List<CatalogSequenceDescriptor> sequences() {
        return schemas.stream().flatMap(s -> s.sequences().stream()).collect(Collectors.toList());
    }

    public @Nullable CatalogSequenceDescriptor sequence(int sequenceId) {
        return sequences().stream().filter(s -> s.id() == sequenceId).findFirst().orElse(null);
    }

    public @Nullable CatalogSequenceDescriptor sequence(String schemaName, String sequenceName) {
        CatalogSchemaDescriptor schema = schema(schemaName);
        return schema == null ? null : schema.sequence(sequenceName);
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

    /** Copy with the schema of the same id replaced. */
    public Catalog withSchema(CatalogSchemaDescriptor schema) {
        List<CatalogSchemaDescriptor> newSchemas = new ArrayList<>(schemas);
        newSchemas.replaceAll(s -> s.id() == schema.id() ? schema : s);
        return keepStatistics(new Catalog(version, activationTimestamp, objectIdGen, zones, newSchemas));
    }

    public Catalog withObjectIdGenState(int objectIdGen) {
        return keepStatistics(new Catalog(version, activationTimestamp, objectIdGen, zones, schemas));
    }

    public Catalog withVersion(int version, long activationTimestamp) {
        return keepStatistics(new Catalog(version, activationTimestamp, objectIdGen, zones, schemas));
    }

    private List<CatalogStatisticsDescriptor> statistics = List.of();

    /** Statistics of the tables. */
    public List<CatalogStatisticsDescriptor> statistics() {
        return statistics;
    }

    public @Nullable CatalogStatisticsDescriptor statistics(int statisticsId) {
        return statistics.stream().filter(d -> d.id() == statisticsId).findFirst().orElse(null);
    }

    public Catalog withStatistics(List<CatalogStatisticsDescriptor> statistics) {
        Catalog copy = new Catalog(version, activationTimestamp, objectIdGen, zones, schemas);
        copy.statistics = List.copyOf(statistics);
        return copy;
    }

    private Catalog keepStatistics(Catalog copy) {
        copy.statistics = statistics;
        return copy;
    }

    /** Row-level security policies of a table: none, as no command of this stand-in creates one. */
    public List<CatalogTablePolicyDescriptor> policies(int tableId) {
        return List.of();
    }

    public @Nullable CatalogTablePolicyDescriptor policy(int policyId) {
        return null;
    }
}
