/*
 * Builds catalog update entries that set the lock flag on each table named in a SnapshotMeta,
 * looked up by its original, unprefixed name. A table absent from its schema is skipped, but a
 * missing schema makes CatalogUtils.schemaOrThrow throw. The two static factories fix the
 * direction, and get applies one SwitchTableAccessCommand per existing table through a shared
 * CommandState, returning the accumulated entries.
 */
package org.renvano.internal.snapshots.catalog;

import java.util.List;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.commands.CatalogUtils;
import org.apache.ignite.internal.catalog.commands.SwitchTableAccessCommand;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;

/** Locks or unlocks tables. */
public class SwitchTablesAccessCommand implements CatalogCommand {
    private final SnapshotMeta snapshotMeta;
    /**
     * True when built by lockTables, false when built by unlockTables; the same value is passed to
     * every table's command.
     */
    private final boolean lock;

    /**
     * Private, so callers pick the direction only through the lockTables and unlockTables
     * factories.
     */
    private SwitchTablesAccessCommand(SnapshotMeta snapshotMeta, boolean lock) {
        this.snapshotMeta = snapshotMeta;
        this.lock = lock;
    }

    /** Creates a command to lock tables that are present both in the snapshot metadata and in the current catalog. */
    public static SwitchTablesAccessCommand lockTables(SnapshotMeta snapshotMeta) {
        return new SwitchTablesAccessCommand(snapshotMeta, true);
    }

    /** Creates a command to unlock tables that are present both in the snapshot metadata and in the current catalog. */
    public static SwitchTablesAccessCommand unlockTables(SnapshotMeta snapshotMeta) {
        return new SwitchTablesAccessCommand(snapshotMeta, false);
    }

    @Override
    public List<UpdateEntry> get(Catalog catalog) {
        CommandState commandState = new CommandState(catalog);

        for (TableSnapshotMeta tableSnapshotMeta : snapshotMeta.tableSnapshotMetas()) {
            TableDescriptorView tableView = tableSnapshotMeta.schema().tableDescriptor();

            // Lookups use the catalog passed to get rather than commandState.catalog().
            CatalogSchemaDescriptor schemaDescriptor = CatalogUtils.schemaOrThrow(catalog, tableView.schemaName());

            CatalogTableDescriptor tableDescriptor = schemaDescriptor.table(tableView.name());

            // For example, a snapshot with PUBLIC.A and PUBLIC.B, where only A exists, yields
            // entries for A alone; with no matching tables the returned list is empty.
            if (tableDescriptor != null) {
                CatalogCommand lockTableCommand = SwitchTableAccessCommand.builder()
                        .schemaName(tableView.schemaName())
                        .tableName(tableView.name())
                        .lock(lock)
                        .build();

                commandState.applyCommand(lockTableCommand);
            }
        }

        return commandState.updateEntries();
    }
}
