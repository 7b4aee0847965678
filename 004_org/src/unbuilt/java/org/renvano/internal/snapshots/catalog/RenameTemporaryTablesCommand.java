package org.renvano.internal.snapshots.catalog;

import java.util.List;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogParamsValidationUtils;
import org.apache.ignite.internal.catalog.commands.CatalogUtils;
import org.apache.ignite.internal.catalog.commands.RenameTableCommand;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.storage.RenameIndexEntry;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.snapshots.meta.IndexDescriptorView;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;

/**
 * Command that renames a number of existing objects:
 * <ul>
 *     <li>temporary tables from a snapshot (after this, table names will be as in the snapshot)</li>
 *     <li>indices that belong to these temporary tables (after this, index names will be as in the snapshot)</li>
 * </ul>
 */
public class RenameTemporaryTablesCommand implements CatalogCommand {
    private final String tmpTableNamePrefix;
    private final SnapshotMeta snapshotMeta;

    /** Creates the command to rename tables specified in the snapshot metadata supplied. */
    public RenameTemporaryTablesCommand(String tmpTableNamePrefix, SnapshotMeta snapshotMeta) {
        this.tmpTableNamePrefix = tmpTableNamePrefix;
        this.snapshotMeta = snapshotMeta;
    }

    @Override
    public List<UpdateEntry> get(Catalog catalog) {
        CommandState commandState = new CommandState(catalog);

        // Reverses the naming done by CreateTemporaryTablesCommand and expects the same prefix;
        // the original table names must be free, for example after DropExistingTablesCommand.
        for (TableSnapshotMeta tableSnapshotMeta : snapshotMeta.tableSnapshotMetas()) {
            TableDescriptorView tableView = tableSnapshotMeta.schema().tableDescriptor();
            String originalTableName = tableView.name();
            String tmpTableName = tmpTableNamePrefix + originalTableName;

            // Rename table.

            CatalogCommand renameTableCommand = RenameTableCommand.builder()
                    .schemaName(tableView.schemaName())
                    .tableName(tmpTableName)
                    .newTableName(originalTableName)
                    .build();

            commandState.applyCommand(renameTableCommand);

            // Rename table's indices.

            CatalogSchemaDescriptor schemaDescriptor = catalog.schema(tableView.schemaName());
            assert schemaDescriptor != null : "Schema " + tableView.schemaName() + " not found";

            for (IndexDescriptorView indexView : tableSnapshotMeta.schema().secondaryIndexDescriptors()) {
                String newIndexName = indexView.name();

                // Indices are renamed with raw catalog update entries.
                CatalogParamsValidationUtils.ensureNoTableIndexOrSysViewExistsWithGivenName(schemaDescriptor, newIndexName);
                // Fails if the prefixed index is not in the catalog passed in, i.e. if the
                // temporary tables were not created with the same prefix.
                CatalogIndexDescriptor tmpIndexDescriptor = CatalogUtils.indexOrThrow(schemaDescriptor, tmpTableNamePrefix + newIndexName);
                RenameIndexEntry renameEntry = new RenameIndexEntry(tmpIndexDescriptor.id(), newIndexName);

                // The entry is applied immediately so that the state's catalog keeps pace with the
                // recorded entries.
                commandState.applyCommand(List.of(renameEntry));
            }
        }

        return commandState.updateEntries();
    }
}
