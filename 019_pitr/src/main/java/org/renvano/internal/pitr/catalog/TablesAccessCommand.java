/*
 * Builds catalog updates that switch table access on or off for the named tables. The lock and
 * unlock factories fix the flag, and the constructor is private. For each name, the schema is
 * resolved through CatalogUtils.schemaOrThrow against the catalog built so far. Names with no
 * table, and tables marked as caches, are skipped. Each remaining table gets a
 * SwitchTableAccessCommand with that flag, applied through CommandState, whose accumulated entries
 * are returned.
 */
package org.renvano.internal.pitr.catalog;

import java.util.List;
import java.util.Set;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.commands.CatalogUtils;
import org.apache.ignite.internal.catalog.commands.SwitchTableAccessCommand;
import org.apache.ignite.internal.catalog.commands.SwitchTableAccessCommandBuilder;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.pitr.TableName;

/** Locks or unlocks access to the given tables that exist in a catalog. */
public class TablesAccessCommand implements CatalogCommand {

    private final Set<TableName> tableNames;
    /**
     * True locks access and false unlocks it. The same value goes into every switch command.
     */
    private final boolean lock;

    /** Creates a command that locks the tables. */
    public static TablesAccessCommand lock(Set<TableName> tableNames) {
        return new TablesAccessCommand(tableNames, true);
    }

    /** Creates a command that unlocks the tables. */
    public static TablesAccessCommand unlock(Set<TableName> tableNames) {
        return new TablesAccessCommand(tableNames, false);
    }

    /** Constructor. */
    private TablesAccessCommand(Set<TableName> tableNames, boolean lock) {
        this.tableNames = tableNames;
        this.lock = lock;
    }

    /** {@inheritDoc} */
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        CommandState commandState = new CommandState(updateContext);

        for (TableName tableName : tableNames) {
            String schema = tableName.schema();
            String name = tableName.name();

            // The schema is resolved again for every name, even when names share a schema.
            CatalogSchemaDescriptor schemaDescriptor = CatalogUtils.schemaOrThrow(commandState.catalog(), schema);
            CatalogTableDescriptor tableDescriptor = schemaDescriptor.table(name);

            // Skip missing tables and caches
            if (tableDescriptor == null || tableDescriptor.cache()) {
                continue;
            }
            // The command is built from the names stored in the descriptors, not from the names
            // given in the request.
            CatalogCommand lockCommand = SwitchTableAccessCommand.builder()
                    .schemaName(schemaDescriptor.name())
                    .tableName(tableDescriptor.name())
                    .lock(lock)
                    .build();
            // Each switch is applied before the next name is looked up, so later lookups see the
            // catalog as already changed.
            commandState.applyCommand(lockCommand);
        }

        return commandState.updateEntries();
    }
}
