// Stand-in for the host platform's catalog table descriptor.
package org.apache.ignite.internal.catalog.descriptors;

import java.util.List;
import org.jetbrains.annotations.Nullable;
import org.apache.ignite.sql.ColumnType;

public class CatalogTableDescriptor implements CatalogObjectDescriptor {
    private final int id;
    private final int schemaId;
    private final int zoneId;
    private final String name;
    private final boolean cache;
    private final boolean locked;
    private final int primaryKeyIndexId;
    private final List<CatalogTableColumnDescriptor> columns;
    private final List<String> primaryKeyColumns;
    private final @Nullable String storageProfile;
    private final @Nullable List<String> colocationColumns;

    public CatalogTableDescriptor(int id, int schemaId, int zoneId, String name, boolean cache, boolean locked) {
        this(id, schemaId, -1, name, zoneId, List.of(), List.of(), null, null, cache, locked);
    }

    public CatalogTableDescriptor(int id, int schemaId, int primaryKeyIndexId, String name, int zoneId,
            List<CatalogTableColumnDescriptor> columns, List<String> primaryKeyColumns, @Nullable List<String> colocationColumns,
            @Nullable String storageProfile, boolean cache) {
        this(id, schemaId, primaryKeyIndexId, name, zoneId, columns, primaryKeyColumns, colocationColumns, storageProfile, cache, false);
    }

    private CatalogTableDescriptor(int id, int schemaId, int primaryKeyIndexId, String name, int zoneId,
            List<CatalogTableColumnDescriptor> columns, List<String> primaryKeyColumns, @Nullable List<String> colocationColumns,
            @Nullable String storageProfile, boolean cache, boolean locked) {
        this.primaryKeyIndexId = primaryKeyIndexId;
        this.columns = List.copyOf(columns);
        this.primaryKeyColumns = List.copyOf(primaryKeyColumns);
        this.storageProfile = storageProfile;
        this.colocationColumns = colocationColumns;
        this.id = id;
        this.schemaId = schemaId;
        this.zoneId = zoneId;
        this.name = name;
        this.cache = cache;
        this.locked = locked;
    }

    @Override
    public int id() {
        return id;
    }

    public int schemaId() {
        return schemaId;
    }

    public int zoneId() {
        return zoneId;
    }

    @Override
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

    public int primaryKeyIndexId() {
        return primaryKeyIndexId;
    }

    /** Columns; empty for a table whose columns the catalog does not keep. */
    public List<CatalogTableColumnDescriptor> columns() {
        return columns;
    }

    public List<String> primaryKeyColumns() {
        return primaryKeyColumns;
    }

    public @Nullable String storageProfile() {
        return storageProfile;
    }

    /** Columns that place a row in its partition: the primary key's unless given. */
    public List<String> colocationColumns() {
        return colocationColumns == null ? primaryKeyColumns : colocationColumns;
    }

    /** One node keeps every table in its one storage profile, without archive. */
    public @Nullable String secondaryStorageProfile() {
        return null;
    }

    public @Nullable String archiveColumn() {
        return null;
    }

    /** Tables are not altered here: each has its first version only. */
    public int tableVersion() {
        return 1;
    }

    public int latestSchemaVersion() {
        return 1;
    }

    public CatalogTableSchemaVersions schemaVersions() {
        return new CatalogTableSchemaVersions(new CatalogTableSchemaVersions.TableVersion(columns));
    }

    public CatalogTableDescriptor withName(String newName) {
        return new CatalogTableDescriptor(id, schemaId, primaryKeyIndexId, newName, zoneId, columns, primaryKeyColumns, colocationColumns,
                storageProfile, cache, locked);
    }

    public CatalogTableDescriptor withLocked(boolean newLocked) {
        return new CatalogTableDescriptor(id, schemaId, primaryKeyIndexId, name, zoneId, columns, primaryKeyColumns, colocationColumns,
                storageProfile, cache, newLocked);
    }

    /** Name of the column whose time expires the row, or {@code null} if the table has none. */
    private @Nullable String expireColumn;

    /** Id of the sorted index on the expire column, or {@code null}. */
    private @Nullable Integer expireColumnIndexId;

    public @Nullable String expireColumn() {
        return expireColumn;
    }

    public @Nullable Integer expireColumnIndexId() {
        return expireColumnIndexId;
    }

    /** Type of the expire column, or {@code null} if the table has none. */
    public @Nullable ColumnType expireColumnType() {
        return columns.stream().filter(c -> c.name().equals(expireColumn)).map(CatalogTableColumnDescriptor::type).findFirst().orElse(null);
    }

    /** A copy of this descriptor with the expire column and its index set. */
    public CatalogTableDescriptor withExpire(@Nullable String expireColumn, @Nullable Integer expireColumnIndexId) {
        CatalogTableDescriptor res = new CatalogTableDescriptor(id, schemaId, primaryKeyIndexId, name, zoneId, columns, primaryKeyColumns,
                colocationColumns, storageProfile, cache, locked);
        res.expireColumn = expireColumn;
        res.expireColumnIndexId = expireColumnIndexId;
        return res;
    }

    /** Properties of the table: row-level security stays off, as no command of this stand-in turns it on. */
    public CatalogTableProperties properties() {
        return new CatalogTableProperties(false);
    }
}
