/*
 * Reverses the prefixing done by CreateTemporaryTablesCommand for each snapshot table. The
 * prefixed table is renamed to its stored name, then each prefixed secondary index is renamed to
 * its stored name through a RenameIndexEntry. All steps go through one CommandState in order, and
 * their entries are returned together. The prefix and snapshot must match those used at creation,
 * because every temporary name is rebuilt as prefix plus stored name.
 */
package org.renvano.internal.snapshots.catalog;

import java.util.List;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogParamsValidationUtils;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.commands.CatalogUtils;
import org.apache.ignite.internal.catalog.commands.RenameTableCommand;
import org.apache.ignite.internal.catalog.commands.RenameTableCommandBuilder;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.storage.RenameIndexEntry;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.snapshots.meta.IndexDescriptorView;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;

/**
 * <p>Catalog command that renames the tables created by {@link CreateTemporaryTablesCommand}, previously prefixed
 * using {@code tmpTableNamePrefix}, back to their original names as specified in the given {@link SnapshotMeta}.
 *
 * <p>Secondary indexes are renamed likewise: the prefixed index is renamed to {@link IndexDescriptorView#name()}.
 */
public class RenameTemporaryTablesCommand implements CatalogCommand {
    private final String tmpTableNamePrefix;
    private final SnapshotMeta snapshotMeta;

    /** Constructs the object. */
    public RenameTemporaryTablesCommand(
            String tmpTableNamePrefix,
            SnapshotMeta snapshotMeta
    ) {
        this.tmpTableNamePrefix = tmpTableNamePrefix;

        this.snapshotMeta = snapshotMeta;
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        CommandState commandState = new CommandState(updateContext);

        for (TableSnapshotMeta tableSnapshotMeta : snapshotMeta.tableSnapshotMetas()) {
            TableDescriptorView tableView = tableSnapshotMeta.schema().tableDescriptor();

            String originalTableName = tableView.name();
            // For example, prefix "TMP_" and stored name "ORDERS" make "TMP_ORDERS" the table to
            // rename.
            String tmpTableName = tmpTableNamePrefix + originalTableName;

            CatalogCommand renameTableCommand = RenameTableCommand.builder()
                    .schemaName(tableView.schemaName())
                    .tableName(tmpTableName)
                    .newTableName(originalTableName)
                    .validateSystemSchemas(false)
                    .build();

            commandState.applyCommand(renameTableCommand);

            // Read after the table rename, so it already shows the new table name. It is read once
            // per table and not again between index renames.
            CatalogSchemaDescriptor schemaDescriptor = commandState.catalog().schema(tableView.schemaName());
            // Checked only when assertions are enabled.
            assert schemaDescriptor != null : "Schema " + tableView.schemaName() + " not found";

            for (IndexDescriptorView indexView : tableSnapshotMeta.schema().secondaryIndexDescriptors()) {
                String newIndexName = indexView.name();

                // Before renaming, checks that the target index name is not already used by a
                // table, index or system view in the schema.
                CatalogParamsValidationUtils.ensureNoTableIndexOrSysViewExistsWithGivenName(schemaDescriptor, newIndexName);

                // Finds the temporary index by prefix plus stored name; for example, "IDX_A" with
                // prefix "TMP_" looks up "TMP_IDX_A".
                CatalogIndexDescriptor tmpIndexDescriptor = CatalogUtils.index(schemaDescriptor, tmpTableNamePrefix + newIndexName, true);

                // Renames the temporary index directly through an update entry.
                RenameIndexEntry renameEntry = new RenameIndexEntry(tmpIndexDescriptor.id(), newIndexName);

                commandState.applyCommand(renameEntry);
            }
        }

        return commandState.updateEntries();
    }
}
