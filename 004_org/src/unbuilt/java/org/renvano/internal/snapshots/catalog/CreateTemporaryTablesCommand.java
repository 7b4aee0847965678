/*
 * Builds the catalog update entries that recreate the tables in a SnapshotMeta under prefixed
 * names, along with the zones and secondary indices they need. Creation runs in a fixed order:
 * first every zone missing from the catalog, then for each table snapshot the table followed by
 * its secondary indices. A single CommandState carries the work: each command is evaluated against
 * the catalog already updated by the earlier ones, so a table sees its zone and an index sees its
 * table. The entries gathered in that state are what get returns.
 */
package org.renvano.internal.snapshots.catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.commands.CreateHashIndexCommand;
import org.apache.ignite.internal.catalog.commands.CreateHashIndexCommandBuilder;
import org.apache.ignite.internal.catalog.commands.CreateSortedIndexCommand;
import org.apache.ignite.internal.catalog.commands.CreateSortedIndexCommandBuilder;
import org.apache.ignite.internal.catalog.commands.CreateTableCommand;
import org.apache.ignite.internal.catalog.commands.CreateZoneCommand;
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
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;
import org.renvano.internal.snapshots.meta.ZoneDescriptorView;

/**
 * Command creating zones (if absent), tables and secondary indices for the table snapshots from
 * {@link SnapshotMeta}. The created tables and indices have the same properties as the source objects, except the table
 * and index names that are prepended with a specified prefix.
 */
public class CreateTemporaryTablesCommand implements CatalogCommand {
    /**
     * Prepended to every created table and index name; RenameTemporaryTablesCommand strips it by
     * building the same prefix + original name to look up these objects, so both commands must
     * receive the same prefix.
     */
    private final String tmpTableNamePrefix;
    private final SnapshotMeta snapshotMeta;

    /** Creates a command to create tables and indices based on the supplied snapshot metadata. */
    public CreateTemporaryTablesCommand(String tmpTableNamePrefix, SnapshotMeta snapshotMeta) {
        this.tmpTableNamePrefix = tmpTableNamePrefix;
        this.snapshotMeta = snapshotMeta;
    }

    /**
     * Zones are created before tables because each table command names its zone, which must
     * already exist in the catalog that command is evaluated against.
     */
    @Override
    public List<UpdateEntry> get(Catalog catalog) {
        CommandState commandState = new CommandState(catalog);

        createZones(commandState);
        createTablesAndIndices(commandState);

        return commandState.updateEntries();
    }

    private void createZones(CommandState commandState) {
        // The existence check reads commandState.catalog(), which already includes zones created
        // earlier in this loop, so a zone name listed twice is created only once.
        for (ZoneDescriptorView zoneView : snapshotMeta.zoneDescriptors()) {
            // We skip existing zones.
            if (commandState.catalog().zone(zoneView.name()) == null) {
                commandState.applyCommand(createZoneCommand(zoneView));
            }
        }
    }

    private void createTablesAndIndices(CommandState commandState) {
        for (TableSnapshotMeta tableSnapshotMeta : snapshotMeta.tableSnapshotMetas()) {
            TableDescriptorView tableView = tableSnapshotMeta.schema().tableDescriptor();

            // The schema is kept and only the table name is prefixed; for example, prefix "TMP_"
            // and table PUBLIC.PERSON give PUBLIC.TMP_PERSON.
            TmpTableName tmpTableName = new TmpTableName(tableView.schemaName(), tmpTableNamePrefix + tableView.name());

            createTable(commandState, tableSnapshotMeta, tmpTableName);

            // Indices are created only after their table, since each index command resolves the
            // prefixed table in the updated catalog.
            for (IndexDescriptorView indexView : tableSnapshotMeta.schema().secondaryIndexDescriptors()) {
                createIndex(commandState, indexView, tmpTableName);
            }
        }
    }

    private static void createTable(CommandState commandState, TableSnapshotMeta tableSnapshotMeta, TmpTableName tableName) {
        TableDescriptorView tableView = tableSnapshotMeta.schema().tableDescriptor();
        // The primary key of the new table is rebuilt from the snapshot's primary-key index
        // descriptor, not from the table descriptor.
        IndexDescriptorView pkIndexView = tableSnapshotMeta.schema().pkIndexDescriptor();

        CatalogCommand createTableCommand = createTableCommand(tableView, tableName, primaryKey(pkIndexView));

        commandState.applyCommand(createTableCommand);
    }

    private void createIndex(CommandState commandState, IndexDescriptorView indexView, TmpTableName tableName) {
        // Index names get the same prefix as tables, so with prefix "TMP_" an index IDX_NAME
        // becomes TMP_IDX_NAME on table TMP_PERSON.
        String indexName = tmpTableNamePrefix + indexView.name();

        CatalogCommand createIndexCommand = createIndexCommand(indexView, tableName, indexName);

        commandState.applyCommand(createIndexCommand);
    }

    private static CatalogCommand createZoneCommand(ZoneDescriptorView zoneView) {
        // The function given to the builder ignores its three arguments and always yields the
        // snapshot's partition count.
        return CreateZoneCommand.builder((f, sp, r) -> zoneView.partitions())
                .zoneName(zoneView.name())
                .partitions(zoneView.partitions())
                .replicas(zoneView.replicas())
                .dataNodesAutoAdjust(zoneView.dataNodesAutoAdjust() == Integer.MAX_VALUE ? null : zoneView.dataNodesAutoAdjust())
                .dataNodesAutoAdjustScaleDown(
                        zoneView.dataNodesAutoAdjustScaleDown() == Integer.MAX_VALUE ? null : zoneView.dataNodesAutoAdjustScaleDown()
                )
                .dataNodesAutoAdjustScaleUp(
                        zoneView.dataNodesAutoAdjustScaleUp() == 0 ? null : zoneView.dataNodesAutoAdjustScaleUp()
                )
                .filter(zoneView.filter())
                .storageProfilesParams(
                        zoneView.storageProfiles().storageProfiles().stream()
                                .map(StorageProfileDescriptorView::toStorageProfileParams)
                                .collect(Collectors.toList())
                )
                .build();
    }

    /**
     * Everything except the table name is copied from the source descriptor: zone name, columns,
     * colocation columns, storage profiles and expire column.
     */
    private static CatalogCommand createTableCommand(TableDescriptorView tableView, TmpTableName tableName, TablePrimaryKey primaryKey) {
        return CreateTableCommand.builder()
                .tableName(tableName.tableName)
                .schemaName(tableName.schemaName)
                .zone(tableView.zoneName())
                .columns(tableView.columns().stream().map(TableColumnDescriptorView::toColumnParams).collect(Collectors.toList()))
                .primaryKey(primaryKey)
                .colocationColumns(tableView.colocationColumns())
                .storageProfile(tableView.storageProfile())
                .secondaryStorageProfile(tableView.secondaryStorageProfile())
                .expireColumn(tableView.expireColumn())
                .build();
    }

    /**
     * A hash key only needs column names; any other view is cast to SortedIndexDescriptorView, so
     * an unexpected descriptor type fails here with ClassCastException rather than the
     * IllegalArgumentException used for secondary indices.
     */
    private static TablePrimaryKey primaryKey(IndexDescriptorView pkIndexView) {
        if (pkIndexView instanceof HashIndexDescriptorView) {
            return TableHashPrimaryKey.builder()
                    .columns(((HashIndexDescriptorView) pkIndexView).columns())
                    .build();
        }

        List<IndexColumnDescriptorView> columnViews = ((SortedIndexDescriptorView) pkIndexView).columns();

        var columnNames = new ArrayList<String>(columnViews.size());
        var collations = new ArrayList<CatalogColumnCollation>(columnViews.size());

        // Names and collations are split into two parallel lists, so the collation at position i
        // belongs to the column at position i; column order from the snapshot is kept.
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
     * Dispatches on the concrete view type; a view that is neither hash nor sorted stops the whole
     * command with IllegalArgumentException.
     */
    private static CatalogCommand createIndexCommand(IndexDescriptorView indexView, TmpTableName tableName, String indexName) {
        if (indexView instanceof HashIndexDescriptorView) {
            return createHashIndexCommand((HashIndexDescriptorView) indexView, tableName, indexName);
        } else if (indexView instanceof SortedIndexDescriptorView) {
            return createSortedIndexCommand((SortedIndexDescriptorView) indexView, tableName, indexName);
        } else {
            throw new IllegalArgumentException("Unknown index descriptor type: " + indexView.getClass());
        }
    }

    /**
     * Uniqueness and the column list are copied directly from the snapshot view.
     */
    private static CatalogCommand createHashIndexCommand(HashIndexDescriptorView indexView, TmpTableName tableName, String indexName) {
        return CreateHashIndexCommand.builder()
                .indexName(indexName)
                .tableName(tableName.tableName)
                .schemaName(tableName.schemaName)
                .unique(indexView.unique())
                .columns(indexView.columns())
                .isCreatedWithTable(true)
                .build();
    }

    /**
     * Builds the same parallel name and collation lists as primaryKey, but feeds them to an index
     * command instead of a primary key.
     */
    private static CatalogCommand createSortedIndexCommand(SortedIndexDescriptorView indexView, TmpTableName tableName, String indexName) {
        List<IndexColumnDescriptorView> columnViews = indexView.columns();

        var columnNames = new ArrayList<String>(columnViews.size());
        var collations = new ArrayList<CatalogColumnCollation>(columnViews.size());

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
                .isCreatedWithTable(true)
                .build();
    }

    /**
     * Holds the schema name together with the already-prefixed table name for the table and index
     * builders.
     */
    private static class TmpTableName {
        final String schemaName;
        final String tableName;

        TmpTableName(String schemaName, String tableName) {
            this.schemaName = schemaName;
            this.tableName = tableName;
        }
    }
}
