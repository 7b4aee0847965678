/*
 * Builds the global metadata record for a snapshot and writes it to the snapshot's file system.
 * The catalog active at the snapshot timestamp supplies table, zone and structure descriptors, and
 * for incremental snapshots the parent snapshot's stored metadata supplies each table's earlier
 * catalog version. Encryption details and the configured chunk size are added, then the finished
 * SnapshotMeta is written asynchronously on the supplied executor. Catalog lookups and reading the
 * parent's metadata happen on the caller's thread before the write is scheduled.
 */
package org.renvano.internal.snapshots.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.renvano.internal.snapshots.SnapshotMetaSerializer;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystem;
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystemManager;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;
import org.renvano.internal.snapshots.signature.SnapshotSignature;
import org.renvano.internal.snapshots.signature.SnapshotSignatureSerializer;
import org.renvano.internal.snapshots.structure.StructureHandler;
import org.jetbrains.annotations.Nullable;

public class SnapshotMetaWriter {
    private final CatalogManager catalogManager;
    private final SnapshotFileSystemManager fileSystemManager;
    private final SnapshotMetaSerializer snapshotMetaSerializer;
    private final SnapshotSignatureSerializer snapshotSignatureSerializer;
    /**
     * Runs only the final metadata write; all earlier steps of saveSnapshotMeta run on the calling
     * thread.
     */
    private final Executor threadPool;
    /**
     * Copied unchanged into every SnapshotMeta this writer builds.
     */
    private final int chunkSize;

    public SnapshotMetaWriter(CatalogManager catalogManager,
            SnapshotFileSystemManager fileSystemManager,
            SnapshotMetaSerializer snapshotMetaSerializer,
            SnapshotSignatureSerializer snapshotSignatureSerializer,
            Executor threadPool,
            int chunkSize) {
        this.catalogManager = catalogManager;
        this.fileSystemManager = fileSystemManager;
        this.snapshotMetaSerializer = snapshotMetaSerializer;
        this.snapshotSignatureSerializer = snapshotSignatureSerializer;
        this.threadPool = threadPool;
        this.chunkSize = chunkSize;
    }

    /**
     * Saves global snapshot metadata in the snapshot URI of the given state.
     *
     * @param snapshotState Snapshot state at the initiation moment.
     * @param signature Snapshot signature, may be {@code null}.
     * @return Future completed when the metadata is written.
     */
    public CompletableFuture<Void> saveSnapshotMeta(CreateSnapshotGlobalState snapshotState, @Nullable SnapshotSignature signature) {
        // The timestamp is converted once, and the same long both selects the catalog and is
        // stored in the metadata.
        long timestampLong = snapshotState.timestamp().longValue();
        UUID parentSnapshotId = snapshotState.parentSnapshotId();
        Set<String> nodeNames = snapshotState.nodeNames();
        SnapshotUri snapshotUri = snapshotState.snapshotUri();

        // Reads the catalog as it was active at the snapshot timestamp, so every stored descriptor
        // reflects the schema at that instant rather than the current one.
        Catalog catalog = catalogManager.activeCatalog(timestampLong);
        // One factory instance serves both the table schema views and the zone views collected for
        // the metadata below.
        DescriptorViewFactory descriptorFactory = new DescriptorViewFactory(catalog);
        // Resolved only when the state names a parent, and under the same URI as the new snapshot;
        // null tells tableSnapshotMetas to skip reading parent metadata.
        SnapshotFileSystem parentFileSystem = parentSnapshotId != null ? fileSystemManager.snapshotFileSystem(parentSnapshotId, snapshotUri) : null;

        Collection<TableSnapshotMeta> tableSnapshotMetas = tableSnapshotMetas(parentFileSystem, timestampLong, snapshotState.tableIds(),
                descriptorFactory);

        // Views from every registered handler are merged into one set, so a view that two handlers
        // produce and that compares equal is stored once.
        Set<StructureView> structureViews = new HashSet<>(snapshotState.structureIds().size());
        for (StructureHandler handler : StructureHandler.getStructureHandlers()) {
            structureViews.addAll(handler.createStructureDescriptors(catalog, snapshotState.structureIds()));
        }

        String providerName = snapshotState.encryptionProviderName();
        // Encryption metadata exists only when the state names a provider; the signature, which
        // may be null, is serialized together with that provider name.
        SnapshotEncryptionMeta snapshotEncryptionMeta = providerName != null
                ? new SnapshotEncryptionMeta(providerName, snapshotSignatureSerializer.serializeSnapshotSignature(signature, providerName)) : null;
        SnapshotMeta meta =
                new SnapshotMeta(
                        snapshotState.operationId(),
                        timestampLong,
                        nodeNames,
                        tableSnapshotMetas,
                        structureViews,
                        descriptorFactory.zoneViews(),
                        parentSnapshotId,
                        chunkSize,
                        snapshotEncryptionMeta
                );

        // The target file system is keyed by the new snapshot's id, taken from the built meta,
        // under the state's URI.
        SnapshotFileSystem snapshotFileSystem = fileSystemManager.snapshotFileSystem(meta.snapshotId(), snapshotUri);

        // Only the write is asynchronous, so a failure in the earlier steps, such as reading the
        // parent metadata, is thrown to the caller instead of completing the returned future
        // exceptionally.
        return CompletableFuture.runAsync(() -> snapshotMetaSerializer.writeSnapshotMeta(meta, snapshotFileSystem), threadPool);
    }

    /**
     * Builds one TableSnapshotMeta per requested table id, attaching the table's catalog version
     * recorded in the parent snapshot when a parent exists.
     */
    private Collection<TableSnapshotMeta> tableSnapshotMetas(
            @Nullable SnapshotFileSystem parentFileSystem,
            long timestampLong,
            Set<Integer> tableIds,
            DescriptorViewFactory descriptorFactory
    ) {
        Map<Integer, Integer> parentSnapshotCatalogTableVersionByTableId;

        if (parentFileSystem != null) {
            SnapshotMeta parentSnapshotMeta = snapshotMetaSerializer.readSnapshotMeta(parentFileSystem);

            // Collectors.toMap throws IllegalStateException if the parent metadata lists the same
            // table id twice.
            parentSnapshotCatalogTableVersionByTableId = parentSnapshotMeta.tableSnapshotMetas()
                    .stream()
                    .map(meta -> meta.schema().tableDescriptor())
                    .collect(Collectors.toMap(TableDescriptorView::tableId, TableDescriptorView::catalogTableVersion));
        } else {
            parentSnapshotCatalogTableVersionByTableId = null;
        }

        // Looked up again with the same timestamp, so it resolves to the catalog version chosen in
        // saveSnapshotMeta.
        Catalog catalog = catalogManager.activeCatalog(timestampLong);

        Collection<TableSnapshotMeta> tableSnapshotMetas = new ArrayList<>();
        for (Integer tableId : tableIds) {
            CatalogTableDescriptor tableDescriptor = catalog.table(tableId);

            // Precondition: every requested table id must exist in the catalog at the snapshot
            // timestamp.
            assert tableDescriptor != null : String.format("Table not found: id=%d, catalogVersion=%d",
                    tableId, catalog.version());

            // Null when there is no parent or the parent did not contain the table; for example, a
            // parent map {5→2} with tables {5, 7} gives 2 for table 5 and null for table 7.
            Integer parentSnapshotCatalogTableVersion = parentFileSystem == null
                    ? null : parentSnapshotCatalogTableVersionByTableId.get(tableId);

            TableSchemaView schemaView = descriptorFactory.createTableSchemaView(tableDescriptor, parentSnapshotCatalogTableVersion);

            tableSnapshotMetas.add(
                    new TableSnapshotMeta(schemaView)
            );
        }

        return tableSnapshotMetas;
    }
}
