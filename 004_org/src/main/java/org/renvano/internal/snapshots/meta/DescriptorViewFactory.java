/*
 * Turns descriptors from a single catalog version into flat view objects for snapshot metadata.
 * The main path is createTableSchemaView, which combines five pieces into one TableSchemaView: the
 * table's zone view, the table version views to save, the table view, the primary key index view
 * and the secondary index views. Zone views are cached by zone id in a map that lives as long as
 * the factory, so tables sharing a zone share one view. zoneViews() then returns every zone
 * reached through createTableSchemaView so far. Index views are chosen by the concrete descriptor
 * type, and only hash and sorted indexes are supported.
 */
package org.renvano.internal.snapshots.meta;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogHashIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSortedIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableSchemaVersions;
import org.apache.ignite.internal.catalog.descriptors.CatalogZoneDescriptor;
import org.jetbrains.annotations.Nullable;

/**
 * Factory for creating simplified views from catalog descriptors.
 */
public class DescriptorViewFactory {
    private final Catalog catalog;
    /**
     * Filled only by createTableSchemaView through computeIfAbsent, so each zone is resolved and
     * converted once per factory.
     */
    private final Map<Integer, ZoneDescriptorView> zoneViews = new HashMap<>();

    public DescriptorViewFactory(Catalog catalog) {
        // Every lookup in this factory resolves against this one catalog version.
        this.catalog = catalog;
    }

    /**
     * Returns the map's live values collection, so it also reflects zones added by later
     * createTableSchemaView calls. Zones built by direct createZoneDescriptorView calls are not
     * included.
     */
    public Collection<ZoneDescriptorView> zoneViews() {
        return zoneViews.values();
    }

    /** Creates a view of the table schema, including its zone, schema versions and indexes. */
    public TableSchemaView createTableSchemaView(
            CatalogTableDescriptor tableDescriptor,
            @Nullable Integer parentSnapshotCatalogTableVersion
    ) {
        // The zone is only looked up on the first table that uses it; later tables in the same
        // zone get the cached view.
        ZoneDescriptorView zoneView = zoneViews.computeIfAbsent(tableDescriptor.zoneId(), this::createZoneDescriptorView);
        TableVersionView[] tableSchemaVersions = createTableVersionViews(tableDescriptor.schemaVersions(), parentSnapshotCatalogTableVersion);
        TableDescriptorView tableView = createTableDescriptorView(tableDescriptor, zoneView, tableSchemaVersions);
        
        int pkIndexId = tableDescriptor.primaryKeyIndexId();
        // The primary key index is fetched by id; with assertions disabled a missing index reaches
        // createIndexDescriptorView as null and fails its type checks with a NullPointerException.
        IndexDescriptorView pkIndexView = createIndexDescriptorView(resolveIndex(pkIndexId));
        
        // Any index whose id equals the primary key index id is dropped, so that index appears
        // only as pkIndexView and never twice.
        List<IndexDescriptorView> secondaryIndexViews = catalog.indexes(tableDescriptor.id()).stream()
                .filter(indexDescriptor -> indexDescriptor.id() != pkIndexId)
                .map(DescriptorViewFactory::createIndexDescriptorView)
                .collect(Collectors.toList());

        return new TableSchemaView(tableView, pkIndexView, secondaryIndexViews);
    }

    /** Creates a view of the zone with the given id. */
    public ZoneDescriptorView createZoneDescriptorView(int zoneId) {
        // resolveZone only asserts that the zone exists, so with assertions disabled a missing
        // zone surfaces as a NullPointerException on descriptor.name().
        CatalogZoneDescriptor descriptor = resolveZone(zoneId);

        return new ZoneDescriptorView(
                descriptor.name(),
                descriptor.partitions(),
                descriptor.replicas(),
                descriptor.dataNodesAutoAdjust(),
                descriptor.dataNodesAutoAdjustScaleUp(),
                descriptor.dataNodesAutoAdjustScaleDown(),
                descriptor.filter(),
                new StorageProfilesDescriptorView(descriptor.storageProfiles())
        );
    }

    private TableDescriptorView createTableDescriptorView(
            CatalogTableDescriptor descriptor,
            ZoneDescriptorView zoneDescriptor,
            TableVersionView[] tableSchemaVersions) {
        // The schema is needed only for its name, which the view stores instead of the schema id.
        CatalogSchemaDescriptor schemaDescriptor = resolveSchema(descriptor.schemaId());

        return new TableDescriptorView(
                descriptor.id(),
                descriptor.tableVersion(),
                descriptor.name(),
                zoneDescriptor.name(),
                schemaDescriptor.name(),
                descriptor.columns().stream().map(TableColumnDescriptorView::new).collect(Collectors.toList()),
                tableSchemaVersions,
                descriptor.colocationColumns(),
                descriptor.storageProfile(),
                descriptor.secondaryStorageProfile(),
                descriptor.expireColumn(),
                null,
                descriptor.archiveColumn()
        );
    }

    private static TableVersionView[] createTableVersionViews(
            CatalogTableSchemaVersions schemaVersions,
            @Nullable Integer parentSnapshotCatalogTableVersion
    ) {
        // Example: with latest version 5 and parent 3, versions 4 and 5 are saved. With no parent,
        // only version 5 is saved. With parent 5, nothing is saved.
        int latestVersion = schemaVersions.latestVersion();
        // If the parent snapshot already holds the latest version, there is nothing new, so an
        // empty array is returned rather than null.
        if (parentSnapshotCatalogTableVersion != null && parentSnapshotCatalogTableVersion == latestVersion) {
            return new TableVersionView[0];
        }

        // Without a parent, only the latest version is kept. With a parent, saving starts just
        // after the parent's version, so versions the parent already stores are skipped.
        int firstToSave = parentSnapshotCatalogTableVersion == null ? latestVersion : parentSnapshotCatalogTableVersion + 1;
        // The length is latest minus first plus one; a parent version above the latest would give
        // a negative size and a NegativeArraySizeException.
        TableVersionView[] versions = new TableVersionView[latestVersion - firstToSave + 1];
        for (int i = 0; i < versions.length; i++) {
            // Array slot i holds schema version firstToSave + i, so the versions stay in ascending
            // order.
            List<TableColumnDescriptorView> columns = schemaVersions.get(firstToSave + i).columns().stream()
                    .map(TableColumnDescriptorView::new)
                    .collect(Collectors.toList());

            versions[i] = new TableVersionView(columns);
        }

        return versions;
    }

    /**
     * Any descriptor type other than hash or sorted is rejected with IllegalArgumentException.
     */
    private static IndexDescriptorView createIndexDescriptorView(CatalogIndexDescriptor descriptor) {
        if (descriptor instanceof CatalogHashIndexDescriptor) {
            return createHashIndexDescriptorView((CatalogHashIndexDescriptor) descriptor);
        }

        if (descriptor instanceof CatalogSortedIndexDescriptor) {
            return createSortedIndexDescriptorView((CatalogSortedIndexDescriptor) descriptor);
        }

        throw new IllegalArgumentException("Unknown index descriptor type: " + descriptor.getClass());
    }

    private static HashIndexDescriptorView createHashIndexDescriptorView(CatalogHashIndexDescriptor descriptor) {
        return new HashIndexDescriptorView(
                descriptor.name(),
                descriptor.unique(),
                descriptor.columns()
        );
    }

    private static SortedIndexDescriptorView createSortedIndexDescriptorView(CatalogSortedIndexDescriptor descriptor) {
        return new SortedIndexDescriptorView(
                descriptor.name(),
                descriptor.unique(),
                descriptor.columns().stream().map(IndexColumnDescriptorView::new).collect(Collectors.toList())
        );
    }

    /**
     * Each resolve helper asserts the lookup found something and puts the id and catalog version
     * in the message; with assertions disabled it returns null.
     */
    private CatalogSchemaDescriptor resolveSchema(int schemaId) {
        CatalogSchemaDescriptor descriptor = catalog.schema(schemaId);
        assert descriptor != null : String.format("Schema not found: id=%d, catalogVersion=%d", schemaId, catalog.version());
        
        return descriptor;
    }

    private CatalogZoneDescriptor resolveZone(int zoneId) {
        CatalogZoneDescriptor descriptor = catalog.zone(zoneId);
        assert descriptor != null : String.format("Zone not found: id=%d, catalogVersion=%d", zoneId, catalog.version());
        
        return descriptor;
    }

    private CatalogIndexDescriptor resolveIndex(int indexId) {
        CatalogIndexDescriptor descriptor = catalog.index(indexId);
        assert descriptor != null : String.format("Index not found: id=%d, catalogVersion=%d", indexId, catalog.version());
        
        return descriptor;
    }
}
