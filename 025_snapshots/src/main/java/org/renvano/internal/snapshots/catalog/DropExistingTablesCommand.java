/*
 * Drops, in one catalog update, the listed tables that currently exist, skipping missing schemas,
 * missing tables and tables marked as cache. Each drop is applied to a CommandState at once, and
 * the collected entries are returned.
 */
package org.renvano.internal.snapshots.catalog;

import java.util.List;
import java.util.Map;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.commands.DropTableCommand;
import org.apache.ignite.internal.catalog.commands.DropTableCommandBuilder;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

/**
 * Catalog command which drops existing tables and their indexes in the specified schemas.
 */
public class DropExistingTablesCommand implements CatalogCommand {
    /**
     * Names are looked up exactly as given; a name absent from the catalog is skipped rather than
     * reported as an error.
     */
    private final Map<String, List<String>> tableNamesBySchema;

    /**
     * Creates the command.
     *
     * @param tableNamesBySchema Map of schema names to lists of table names which are supposed to exist in them.
     */
    public DropExistingTablesCommand(Map<String, List<String>> tableNamesBySchema) {
        this.tableNamesBySchema = tableNamesBySchema;
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        CommandState commandState = new CommandState(updateContext);

        for (Map.Entry<String, List<String>> e : tableNamesBySchema.entrySet()) {
            String schemaName = e.getKey();

            CatalogSchemaDescriptor schemaDescriptor = commandState.catalog().schema(schemaName);
            if (schemaDescriptor == null) {
                continue;
            }

            for (String tableName : e.getValue()) {
                CatalogTableDescriptor tableDescriptor = schemaDescriptor.table(tableName);
                if (tableDescriptor == null) {
                    continue;
                }

                // Tables whose descriptor reports cache() stay in place even when listed.
                if (tableDescriptor.cache()) {
                    continue;
                }

                // System-schema validation is off, so the drop is built the same way whatever
                // schema the table lives in.
                CatalogCommand dropTableCommand = DropTableCommand.builder()
                        .schemaName(schemaName)
                        .tableName(tableName)
                        .validateSystemSchemas(false)
                        .build();

                commandState.applyCommand(dropTableCommand);
            }
        }

        // An empty map, or one where nothing matches, gives an empty list.
        return commandState.updateEntries();
    }
}
