/*
 * Holds a table definition as it is saved in snapshot metadata: ids, versions, zone and schema
 * names, columns, colocation columns, storage profiles, optional expire, archive and secondary
 * zone settings, and the schema versions carried by this snapshot. DescriptorViewFactory builds
 * these from catalog descriptors, and Jackson rebuilds them through the annotated constructor.
 * Each constructor @JsonProperty key matches a getter key, so a written view reads back with the
 * same fields. The table name is passed to ObjectDescriptorView instead of being stored here.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Simplified view of a {@link CatalogTableDescriptor}.
 */
public class TableDescriptorView extends ObjectDescriptorView {
    private final int tableId;
    /**
     * This is the table's version in the catalog, separate from tableSchemaVersions, which lists
     * only the schema versions saved in this snapshot.
     */
    private final int catalogTableVersion;
    /**
     * The zone and schema are referenced by name, not id.
     */
    private final String zoneName;
    private final String schemaName;
    private final List<TableColumnDescriptorView> columns;
    private final List<String> colocationColumns;

    @Nullable
    private final String expireColumn;

    private final String storageProfile;
    @Nullable
    private final String secondaryStorageProfile;

    /**
     * When DescriptorViewFactory builds the view, this holds either only the latest version or the
     * versions after the parent snapshot's. It can be empty when the parent already stored the
     * latest version.
     */
    private final TableVersionView[] tableSchemaVersions;

    @Nullable
    private final String secondaryZoneName;

    @Nullable
    private final String archiveColumn;

    /**
     * Creates simplified table descriptor model.
     */
    @JsonCreator
    public TableDescriptorView(
            @JsonProperty("tableId") int tableId,
            @JsonProperty("catalogTableVersion") int catalogTableVersion,
            @JsonProperty("name") String name,
            @JsonProperty("zoneName") String zoneName,
            @JsonProperty("schemaName") String schemaName,
            @JsonProperty("columns") List<TableColumnDescriptorView> columns,
            @JsonProperty("tableSchemaVersions") TableVersionView[] tableSchemaVersions,
            @JsonProperty("colocationColumns") List<String> colocationColumns,
            @JsonProperty("storageProfile") String storageProfile,
            @JsonProperty("secondaryStorageProfile") @Nullable String secondaryStorageProfile,
            @JsonProperty("expireColumn") @Nullable String expireColumn,
            @JsonProperty("secondaryZoneName") @Nullable String secondaryZoneName,
            @JsonProperty("archiveColumn") @Nullable String archiveColumn
    ) {
        // The name goes to the superclass constructor.
        super(name);

        this.tableId = tableId;
        this.catalogTableVersion = catalogTableVersion;
        this.zoneName = zoneName;
        this.schemaName = schemaName;
        // The array and lists are kept by reference, so callers that change them after
        // construction change this view.
        this.tableSchemaVersions = tableSchemaVersions;
        this.columns = columns;
        this.colocationColumns = colocationColumns;
        this.storageProfile = storageProfile;
        this.secondaryStorageProfile = secondaryStorageProfile;
        this.expireColumn = expireColumn;
        this.secondaryZoneName = secondaryZoneName;
        this.archiveColumn = archiveColumn;
    }

    @JsonProperty("tableId")
    public int tableId() {
        return tableId;
    }

    @JsonProperty("catalogTableVersion")
    public int catalogTableVersion() {
        return catalogTableVersion;
    }

    @JsonProperty("zoneName")
    public String zoneName() {
        return zoneName;
    }

    @JsonProperty("schemaName")
    public String schemaName() {
        return schemaName;
    }

    @JsonProperty("columns")
    public List<TableColumnDescriptorView> columns() {
        return columns;
    }

    @JsonProperty("colocationColumns")
    public List<String> colocationColumns() {
        return colocationColumns;
    }

    @JsonProperty("expireColumn")
    public @Nullable String expireColumn() {
        return expireColumn;
    }

    @JsonProperty("tableSchemaVersions")
    public TableVersionView[] tableSchemaVersions() {
        return tableSchemaVersions;
    }

    @JsonProperty("storageProfile")
    public String storageProfile() {
        return storageProfile;
    }

    @JsonProperty("secondaryStorageProfile")
    public @Nullable String secondaryStorageProfile() {
        return secondaryStorageProfile;
    }

    @JsonProperty("secondaryZoneName")
    public @Nullable String secondaryZoneName() {
        return secondaryZoneName;
    }

    @JsonProperty("archiveColumn")
    public @Nullable String archiveColumn() {
        return archiveColumn;
    }
}
