/*
 * Sets the lock flag on each snapshot table, looked up by its stored, unprefixed name, that exists
 * in the catalog and is not a cache table. One SwitchTableAccessCommand per table is applied to a
 * CommandState, and the resulting entries are returned.
 */
package org.renvano.internal.snapshots.catalog;

import java.util.List;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.commands.SwitchTableAccessCommand;
import org.apache.ignite.internal.catalog.commands.SwitchTableAccessCommandBuilder;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;

/** Catalog command that locks/unlocks tables. */
public class SwitchTablesAccessCommand implements CatalogCommand {
    private final SnapshotMeta snapshotMeta;
    /**
     * True when built by lockTables and false when built by unlockTables; the same value is
     * applied to every qualifying table.
     */
    private final boolean lock;

    /**
     * Private, so instances come only from the two factory methods below.
     */
    private SwitchTablesAccessCommand(SnapshotMeta snapshotMeta, boolean lock) {
        this.snapshotMeta = snapshotMeta;
        this.lock = lock;
    }

    /** Constructs the command to lock all the user tables in the given snapshot. */
    public static SwitchTablesAccessCommand lockTables(SnapshotMeta snapshotMeta) {
        return new SwitchTablesAccessCommand(snapshotMeta, true);
    }

    /** Constructs the command to unlock all the user tables in the given snapshot. */
    public static SwitchTablesAccessCommand unlockTables(SnapshotMeta snapshotMeta) {
        return new SwitchTablesAccessCommand(snapshotMeta, false);
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        CommandState commandState = new CommandState(updateContext);

        for (TableSnapshotMeta tableSnapshotMeta : snapshotMeta.tableSnapshotMetas()) {
            TableDescriptorView tableView = tableSnapshotMeta.schema().tableDescriptor();

            // A missing schema or table is skipped, so the command still succeeds when some
            // snapshot tables are absent.
            CatalogSchemaDescriptor schemaDescriptor = commandState.catalog().schema(tableView.schemaName());
            if (schemaDescriptor == null) {
                continue;
            }

            CatalogTableDescriptor tableDescriptor = schemaDescriptor.table(tableView.name());
            if (tableDescriptor == null) {
                continue;
            }

            // Cache tables are skipped, as in DropExistingTablesCommand.
            if (tableDescriptor.cache()) {
                continue;
            }

            CatalogCommand lockTableCommand = SwitchTableAccessCommand.builder()
                    .schemaName(tableView.schemaName())
                    .tableName(tableView.name())
                    .lock(lock)
                    .validateSystemSchemas(false)
                    .build();

            commandState.applyCommand(lockTableCommand);
        }

        // The list is empty when no snapshot table qualifies.
        return commandState.updateEntries();
    }
}
