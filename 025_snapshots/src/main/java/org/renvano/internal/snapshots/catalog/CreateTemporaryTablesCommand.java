/*
 * Builds, in one catalog update, everything needed to hold a snapshot's tables under temporary
 * names. get wraps the caller's UpdateContext in a CommandState. It then creates missing schemas,
 * then missing zones, then, for each snapshot table, a prefixed table with its prefixed secondary
 * indexes and its policies. Each command is applied to the CommandState's catalog as soon as it is
 * built, so later commands see the schemas, zones and tables made by earlier ones. The collected
 * update entries are the result, and RenameTemporaryTablesCommand later strips the prefix using
 * the same prefix and snapshot.
 */
package org.renvano.internal.snapshots.catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.commands.CreateHashIndexCommand;
import org.apache.ignite.internal.catalog.commands.CreateHashIndexCommandBuilder;
import org.apache.ignite.internal.catalog.commands.CreateSchemaCommand;
import org.apache.ignite.internal.catalog.commands.CreateSortedIndexCommand;
import org.apache.ignite.internal.catalog.commands.CreateSortedIndexCommandBuilder;
import org.apache.ignite.internal.catalog.commands.CreateTableCommand;
import org.apache.ignite.internal.catalog.commands.CreateTableCommandBuilder;
import org.apache.ignite.internal.catalog.commands.CreateTablePolicyCommand;
import org.apache.ignite.internal.catalog.commands.CreateTablePolicyCommandBuilder;
import org.apache.ignite.internal.catalog.commands.CreateZoneCommand;
import org.apache.ignite.internal.catalog.commands.CreateZoneCommandBuilder;
import org.apache.ignite.internal.catalog.commands.TableHashPrimaryKey;
import org.apache.ignite.internal.catalog.commands.TablePrimaryKey;
import org.apache.ignite.internal.catalog.commands.TableSortedPrimaryKey;
import org.apache.ignite.internal.catalog.descriptors.CatalogColumnCollation;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.snapshots.meta.HashIndexDescriptorView;
import org.renvano.internal.snapshots.meta.IndexColumnDescriptorView;
import org.renvano.internal.snapshots.meta.IndexDescriptorView;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.SortedIndexDescriptorView;
import org.renvano.internal.snapshots.meta.StorageProfileDescriptorView;
import org.renvano.internal.snapshots.meta.TableColumnDescriptorView;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TablePolicyDescriptorView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;
import org.renvano.internal.snapshots.meta.ZoneDescriptorView;

/**
 * <p>Catalog command that creates tables and all their dependant indices temporarily based on the metadata stored in a {@link SnapshotMeta}.
 * Prefixes all tables and index names by the {@code tmpTableNamePrefix} to avoid name conflicts with existing tables.
 * Renaming back to the original names should be done by a separate command ({@link RenameTemporaryTablesCommand}).
 *
 * <p>Creates schemas specified in the {@link SnapshotMeta} if they do not already exist.
 *
 * <p>Creates zones specified in the {@link SnapshotMeta} if they do not already exist.
 */
public class CreateTemporaryTablesCommand implements CatalogCommand {
    /**
     * Prepended to every table and secondary index name, but not to policy names.
     * RenameTemporaryTablesCommand rebuilds the same names by the same concatenation, so it must
     * be given the same prefix.
     */
    private final String tmpTableNamePrefix;

    /**
     * Source of the schema, zone, table, index and policy descriptors; it is read again on every
     * call to get.
     */
    private final SnapshotMeta snapshotMeta;

    /**
     * Schema name and prefixed table name for one table, shared by that table's create, index and
     * policy commands so that all of them target the same temporary table.
     */
    private static class TmpTableName {
        final String schemaName;
        final String tableName;

        TmpTableName(String schemaName, String tableName) {
            this.schemaName = schemaName;
            this.tableName = tableName;
        }
    }

    /**
     * Constructs the object.
     */
    public CreateTemporaryTablesCommand(
            String tmpTableNamePrefix,
            SnapshotMeta snapshotMeta
    ) {
        this.tmpTableNamePrefix = tmpTableNamePrefix;
        this.snapshotMeta = snapshotMeta;
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        // Each command below is applied to this state's catalog, which starts from the catalog
        // held by the given context.
        CommandState commandState = new CommandState(updateContext);

        // Schemas and zones are applied before any table, so every table command is applied to a
        // catalog that already contains them.
        createSchemas(commandState);

        createZones(commandState);

        createTablesAndIndices(commandState);

        // Entries come in application order: schemas, then zones, then for each table its table,
        // its indexes and its policies. With no tables and no zones in the snapshot the list is
        // empty.
        return commandState.updateEntries();
    }

    /**
     * Collects each table's schema name and drops duplicates, then creates only the schemas the
     * current catalog lacks; two tables in schema S give a single create command for S. Each
     * command also sets ifNotExists.
     */
    private void createSchemas(CommandState commandState) {
        snapshotMeta.tableSnapshotMetas().stream()
                .map(meta -> meta.schema().tableDescriptor().schemaName())
                .distinct()
                .filter(schema -> commandState.catalog().schema(schema) == null)
                .map(schema -> CreateSchemaCommand.builder().name(schema).ifNotExists(true).build())
                .forEach(commandState::applyCommand);
    }

    /**
     * Zones are matched by name only, so an existing zone with that name is kept as it is,
     * whatever its partitions, replicas or storage profiles.
     */
    private void createZones(CommandState commandState) {
        for (ZoneDescriptorView zoneView : snapshotMeta.zoneDescriptors()) {
            if (commandState.catalog().zone(zoneView.name()) == null) {
                commandState.applyCommand(createZoneCommand(zoneView));
            }
        }
    }

    /**
     * Handles one table at a time; its indexes and policies are applied right after it, while it
     * exists under its temporary name.
     */
    private void createTablesAndIndices(CommandState commandState) {
        for (TableSnapshotMeta tableSnapshotMeta : snapshotMeta.tableSnapshotMetas()) {
            TableDescriptorView tableView = tableSnapshotMeta.schema().tableDescriptor();

            // Only the table name gets the prefix and the schema stays the stored one; for
            // example, prefix "TMP_" and table "ORDERS" give "TMP_ORDERS" in the same schema.
            TmpTableName tmpTableName = new TmpTableName(tableView.schemaName(), tmpTableNamePrefix + tableView.name());

            // The primary key index does not get a separate create command; it becomes the table's
            // primary key definition.
            IndexDescriptorView pkIndexView = tableSnapshotMeta.schema().pkIndexDescriptor();

            commandState.applyCommand(createTableCommand(tableView, tmpTableName, primaryKey(pkIndexView)));

            for (IndexDescriptorView indexView : tableSnapshotMeta.schema().secondaryIndexDescriptors()) {
                // Index names take the same prefix, so with prefix "TMP_" the index "IDX_A" is
                // created as "TMP_IDX_A".
                String indexName = tmpTableNamePrefix + indexView.name();

                CatalogCommand indexCreateCommand = createIndexCommand(indexView, tmpTableName, indexName);
                commandState.applyCommand(indexCreateCommand);
            }

            // Policies keep their stored names and are attached to the temporary table.
            for (TablePolicyDescriptorView policyView : tableSnapshotMeta.schema().policyDescriptors()) {
                commandState.applyCommand(createTablePolicyCommand(policyView, tmpTableName));
            }
        }
    }

    /**
     * Maps a stored zone descriptor to a create command. A stored scale-down of Integer.MAX_VALUE
     * and a stored scale-up of 0 are passed to the builder as null, and any other value is passed
     * through as stored. Storage profiles are converted one by one, keeping their order.
     */
    private static CatalogCommand createZoneCommand(ZoneDescriptorView zoneView) {
        return CreateZoneCommand.builder()
                .zoneName(zoneView.name())
                .partitions(zoneView.partitions())
                .replicas(zoneView.replicas())
                .dataNodesAutoAdjustScaleDown(zoneView.dataNodesAutoAdjustScaleDown() == Integer.MAX_VALUE
                        ? null
                        : zoneView.dataNodesAutoAdjustScaleDown())
                .dataNodesAutoAdjustScaleUp(zoneView.dataNodesAutoAdjustScaleUp() == 0
                        ? null
                        : zoneView.dataNodesAutoAdjustScaleUp())
                .filter(zoneView.filter())
                .storageProfilesParams(zoneView.storageProfiles()
                        .storageProfiles()
                        .stream()
                        .map(StorageProfileDescriptorView::toStorageProfileParams)
                        .collect(Collectors.toList()))
                .build();
    }

    /**
     * Name and schema come from the temporary name; zone, secondary zone, columns in stored order,
     * colocation columns, storage profiles, and the expire and archive columns come from the
     * stored view. System-schema validation is turned off here, as it is in the drop, rename and
     * access commands.
     */
    private static CatalogCommand createTableCommand(
            TableDescriptorView tableView,
            TmpTableName tableName,
            TablePrimaryKey primaryKey
    ) {
        return CreateTableCommand.builder()
                .tableName(tableName.tableName)
                .schemaName(tableName.schemaName)
                .zone(tableView.zoneName())
                .secondaryZone(tableView.secondaryZoneName())
                .columns(tableView.columns().stream()
                        .map(TableColumnDescriptorView::toColumnParams)
                        .collect(Collectors.toList()))
                .primaryKey(primaryKey)
                .colocationColumns(tableView.colocationColumns())
                .storageProfile(tableView.storageProfile())
                .secondaryStorageProfile(tableView.secondaryStorageProfile())
                .expireColumn(tableView.expireColumn())
                .archiveColumn(tableView.archiveColumn())
                .validateSystemSchemas(false)
                .build();
    }

    /**
     * A hash key passes the stored column name list through unchanged. Any other view is cast to
     * SortedIndexDescriptorView, so the primary key view must be either hash or sorted.
     */
    private static TablePrimaryKey primaryKey(IndexDescriptorView pkIndexView) {
        if (pkIndexView instanceof HashIndexDescriptorView) {
            return TableHashPrimaryKey.builder()
                    .columns(((HashIndexDescriptorView) pkIndexView).columns())
                    .build();
        }

        List<IndexColumnDescriptorView> columnViews = ((SortedIndexDescriptorView) pkIndexView).columns();

        // Names and collations are filled in the same loop, so position i in both lists describes
        // the same key column; for example, columns (A, c1) and (B, c2) give [A, B] and [c1, c2].
        ArrayList<String> columnNames = new ArrayList<>(columnViews.size());
        ArrayList<CatalogColumnCollation> collations = new ArrayList<>(columnViews.size());

        for (IndexColumnDescriptorView columnView : columnViews) {
            columnNames.add(columnView.name());
            collations.add(columnView.collation());
        }

        return TableSortedPrimaryKey.builder()
                .columns(columnNames)
                .collations(collations)
                .build();
    }

    /**
     * Chooses the builder by the view's runtime type, checking hash first and then sorted.
     */
    private static CatalogCommand createIndexCommand(IndexDescriptorView indexView, TmpTableName tableName, String indexName) {
        if (indexView instanceof HashIndexDescriptorView) {
            return createHashIndexCommand((HashIndexDescriptorView) indexView, tableName, indexName);
        }

        if (indexView instanceof SortedIndexDescriptorView) {
            return createSortedIndexCommand((SortedIndexDescriptorView) indexView, tableName, indexName);
        }

        // Any other type ends the whole get call with this exception, so no entries are returned
        // for the snapshot.
        throw new IllegalArgumentException("Unknown index descriptor type: " + indexView.getClass());
    }

    /**
     * The stored column names are passed through without conversion, unlike the sorted case, which
     * also needs collations.
     */
    private static CatalogCommand createHashIndexCommand(HashIndexDescriptorView indexView, TmpTableName tableName, String indexName) {
        return CreateHashIndexCommand.builder()
                .indexName(indexName)
                .tableName(tableName.tableName)
                .schemaName(tableName.schemaName)
                .unique(indexView.unique())
                .columns(indexView.columns())
                .build();
    }

    /**
     * Splits the stored column views into parallel name and collation lists, as primaryKey does
     * for a sorted key.
     */
    private static CatalogCommand createSortedIndexCommand(SortedIndexDescriptorView indexView, TmpTableName tableName, String indexName) {
        List<IndexColumnDescriptorView> columnViews = indexView.columns();

        ArrayList<String> columnNames = new ArrayList<>(columnViews.size());
        ArrayList<CatalogColumnCollation> collations = new ArrayList<>(columnViews.size());

        for (IndexColumnDescriptorView columnView : columnViews) {
            columnNames.add(columnView.name());
            collations.add(columnView.collation());
        }

        return CreateSortedIndexCommand.builder()
                .indexName(indexName)
                .tableName(tableName.tableName)
                .schemaName(tableName.schemaName)
                .unique(indexView.unique())
                .columns(columnNames)
                .collations(collations)
                .build();
    }

    /**
     * The predicate is passed as its expression text, and roles are passed as stored.
     */
    private static CatalogCommand createTablePolicyCommand(TablePolicyDescriptorView policyView, TmpTableName tmpTableName) {
        return CreateTablePolicyCommand.builder()
                .schemaName(tmpTableName.schemaName)
                .tableName(tmpTableName.tableName)
                .policyName(policyView.name())
                .predicate(policyView.predicate().expression())
                .roles(policyView.roles())
                .build();
    }
}
