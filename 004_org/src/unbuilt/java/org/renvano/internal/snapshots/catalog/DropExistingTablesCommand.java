package org.renvano.internal.snapshots.catalog;

import java.util.List;
import java.util.Map;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.commands.CatalogUtils;
import org.apache.ignite.internal.catalog.commands.DropTableCommand;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

/**
 * Command that drops specified tables (and their indices).
 *
 * <p>One of the cases where this is useful is if it's necessary to create tables with the same names as the objects from
 * a snapshot. The first step of creating such tables is dropping existing ones.
 */
public class DropExistingTablesCommand implements CatalogCommand {
    /**
     * Maps schema name to the names of the tables to drop in that schema.
     */
    private final Map<String, List<String>> tableNamesBySchema;

    /** Creates the command to drop tables with the specified names in each schema. */
    public DropExistingTablesCommand(Map<String, List<String>> tableNamesBySchema) {
        this.tableNamesBySchema = tableNamesBySchema;
    }

    @Override
    public List<UpdateEntry> get(Catalog catalog) {
        CommandState commandState = new CommandState(catalog);

        for (Map.Entry<String, List<String>> e : tableNamesBySchema.entrySet()) {
            String schemaName = e.getKey();
            // A missing schema makes the whole command fail, while a missing table in an existing
            // schema is skipped.
            CatalogSchemaDescriptor schemaDescriptor = CatalogUtils.schemaOrThrow(catalog, schemaName);

            for (String tableName : e.getValue()) {
                // The lookup uses the schema descriptor from the catalog passed in, not the one
                // updated by earlier drops; a name listed twice would be dropped twice.
                CatalogTableDescriptor tableDescriptor = schemaDescriptor.table(tableName);

                if (tableDescriptor != null) {
                    CatalogCommand dropTableCommand = DropTableCommand.builder()
                            .schemaName(schemaName)
                            .tableName(tableName)
                            .build();

                    // Dropping the table also removes its indices, as the class documentation
                    // states.
                    commandState.applyCommand(dropTableCommand);
                }
            }
        }

        return commandState.updateEntries();
    }
}
