/*
 * Makes sure a table exists for a structure descriptor and returns a key-value view of it, typed
 * by the descriptor's key and value classes. process first looks the table up by name. Only when
 * none is found does it run a catalog command that, in one update, adds the table, its primary-key
 * hash index and an advance of the object id counter. It then looks up the new table and builds
 * the view. The steps after table creation run on a single-thread executor owned by this class,
 * which stop shuts down.
 */
package org.renvano.internal.structure.descriptor;

import static java.util.concurrent.CompletableFuture.completedFuture;
import static java.util.stream.Collectors.toUnmodifiableList;
import static org.apache.ignite.internal.catalog.CatalogParamsValidationUtils.ensureNoTableIndexOrSysViewExistsWithGivenName;
import static org.apache.ignite.internal.catalog.commands.CatalogUtils.pkIndexName;
import static org.apache.ignite.internal.catalog.commands.CatalogUtils.schemaOrThrow;
import static org.apache.ignite.internal.catalog.descriptors.CatalogIndexStatus.AVAILABLE;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.commands.CatalogUtils;
import org.apache.ignite.internal.catalog.commands.ColumnParams;
import org.apache.ignite.internal.catalog.descriptors.CatalogHashIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogZoneDescriptor;
import org.apache.ignite.internal.catalog.storage.NewIndexEntry;
import org.apache.ignite.internal.catalog.storage.NewTableEntry;
import org.apache.ignite.internal.catalog.storage.ObjectIdGenUpdateEntry;
import org.apache.ignite.internal.table.IgniteTablesInternal;
import org.apache.ignite.sql.ColumnType;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.QualifiedName;

public class StructureProcessor {
    /**
     * Runs the lookup and view creation that follow a table creation, one at a time and off the
     * thread that completes the catalog future.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CatalogManager catalogManager;
    private final IgniteTablesInternal tables;

    public StructureProcessor(CatalogManager catalogManager, IgniteTablesInternal tables) {
        this.catalogManager = catalogManager;
        this.tables = tables;
    }

    public <K, V> CompletableFuture<KeyValueView<K, V>> process(StructureDescriptor<K, V> descriptor) {
        QualifiedName name = descriptor.name();

        return getTable(descriptor).thenCompose(table -> {
            if (table != null) {
                // An existing table is reused as is; its columns are not compared with the
                // descriptor.
                return completedFuture(table);
            }

            // The command only records the table in the catalog; the view is taken from the table
            // registry by name after the command's future completes.
            return catalogManager.execute(createTable(name, descriptor))
                    .thenComposeAsync(result -> tables.tableViewAsync(name), executor)
                    .thenApplyAsync(tableViewInternal -> tableViewInternal.keyValueView(descriptor.keyClass(), descriptor.valueClass()), executor);
        });
    }

    /** Ends the thread. */
    public void stop() {
        executor.shutdown();
    }

    private static CatalogTableDescriptor tableDescriptor(
            Catalog catalog,
            CatalogSchemaDescriptor schema,
            String tableName,
            List<CatalogTableColumnDescriptor> columns,
            List<String> pkColumns,
            int tableId,
            int pkIndexId
    ) {
        // Fails the command when the schema already has an object with this name.
        ensureNoTableIndexOrSysViewExistsWithGivenName(schema, tableName);

        // New tables go into the catalog's default zone and use that zone's default storage
        // profile.
        CatalogZoneDescriptor zone = catalog.defaultZone();
        String storageProfile = zone.storageProfiles().defaultProfile().storageProfile();

        return new CatalogTableDescriptor(
                tableId,
                schema.id(),
                pkIndexId,
                tableName,
                zone.id(),
                columns,
                pkColumns,
                null,
                storageProfile,
                false
        );
    }

    /**
     * Returns a future of null when no table has the descriptor's name, which process takes as the
     * signal to create one.
     */
    private <K, V> CompletableFuture<KeyValueView<K, V>> getTable(StructureDescriptor<K, V> descriptor) {
        return tables.tableViewAsync(descriptor.name())
                .thenApply(table -> {
                    if (table == null) {
                        return null;
                    }
                    return table.keyValueView(descriptor.keyClass(), descriptor.valueClass());
                });
    }

    private static <K, V> CatalogCommand createTable(QualifiedName name, StructureDescriptor<K, V> descriptor) {
        // Runs against the catalog held by the update context, so the schema and id counter it
        // reads are those of the catalog being updated.
        return updateContext -> {
            Catalog catalog = updateContext.catalog();
            CatalogSchemaDescriptor systemSchema = schemaOrThrow(catalog, name.schemaName());

            // Two ids are reserved from the current counter: with a counter of 40, the table gets
            // 40, the index gets 41 and id ends at 42.
            int id = catalog.objectIdGenState();

            // One id for the table and one for its primary key index.
            int tableId = id++;
            int pkIndexId = id++;

            List<CatalogTableColumnDescriptor> columns = descriptor.columns()
                    .stream()
                    .map(fieldDescriptor -> {
                        var builder = ColumnParams.builder()
                                .name(fieldDescriptor.name())
                                .type(fieldDescriptor.columnType())
                                .nullable(fieldDescriptor.nullable());

                        // Byte array columns are given Integer.MAX_VALUE as their length instead
                        // of any default length.
                        if (fieldDescriptor.columnType() == ColumnType.BYTE_ARRAY) {
                            builder.length(Integer.MAX_VALUE);
                        }

                        return builder.build();
                    }).map(c -> CatalogUtils.fromParams(catalog, c)).collect(toUnmodifiableList());

            // Primary key columns are those marked isPk, kept in the descriptor's column order.
            List<String> pkColumns = descriptor.columns()
                    .stream()
                    .filter(StructureFieldDescriptor::isPk)
                    .map(StructureFieldDescriptor::name).collect(toUnmodifiableList());


            CatalogTableDescriptor catalogTableDescriptor = tableDescriptor(catalog, systemSchema, name.objectName(), columns, pkColumns, tableId, pkIndexId);

            // The table entry comes before the index entry that refers to its id; the last entry
            // advances the counter by id minus its start, 42 - 40 = 2 in the example above.
            return List.of(
                    new NewTableEntry(catalogTableDescriptor),
                    new NewIndexEntry(indexDescriptor(name.objectName(), systemSchema, catalogTableDescriptor)),
                    new ObjectIdGenUpdateEntry(id - catalog.objectIdGenState())
            );
        };
    }

    private static CatalogIndexDescriptor indexDescriptor(
            String mapName,
            CatalogSchemaDescriptor schema,
            CatalogTableDescriptor table
    ) {
        // The index name is derived from the table's object name and is checked against existing
        // tables, indexes and system views of the schema.
        String indexName = pkIndexName(mapName);
        ensureNoTableIndexOrSysViewExistsWithGivenName(schema, indexName);

        // The index reuses the id reserved for it in the table descriptor, covers the table's
        // primary key columns and is created with status AVAILABLE.
        return new CatalogHashIndexDescriptor(table.primaryKeyIndexId(), indexName, table.id(), true, AVAILABLE,
                table.primaryKeyColumns(), true);
    }
}
