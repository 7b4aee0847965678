/*
 * Builds catalog updates that drop the named tables. Names are grouped by schema, and each schema
 * is resolved through CatalogUtils.schemaOrThrow against the catalog accumulated so far. Names
 * with no table, and tables marked as caches, are skipped. Each remaining table gets a
 * DropTableCommand applied through CommandState, so the returned entries are the combined drops in
 * the order they were applied.
 */
package org.renvano.internal.pitr.catalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.commands.CatalogUtils;
import org.apache.ignite.internal.catalog.commands.DropTableCommand;
import org.apache.ignite.internal.catalog.commands.DropTableCommandBuilder;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.pitr.TableName;

/** Drops the given tables that exist in a catalog. */
public class DropExistingTablesCommand implements CatalogCommand {

    private final Collection<TableName> tableNames;

    /** Constructor. */
    public DropExistingTablesCommand(Collection<TableName> tableNames) {
        this.tableNames = tableNames;
    }

    /** {@inheritDoc} */
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        CommandState commandState = new CommandState(updateContext);

        // Grouping resolves each schema once. For example, PUBLIC.A, PUBLIC.B and S.C give two
        // schema lookups and two entries for PUBLIC. Schema order follows the HashMap, not the
        // input.
        Map<String, List<String>> schemaToTableNames = new HashMap<>();

        for (TableName tableName : tableNames) {
            String schema = tableName.schema();
            String name = tableName.name();

            schemaToTableNames.computeIfAbsent(schema, k -> new ArrayList<>())
                    .add(name);
        }

        for (Map.Entry<String, List<String>> e : schemaToTableNames.entrySet()) {
            String schemaName = e.getKey();

            // The lookup uses the catalog built so far, so drops applied earlier in this call are
            // visible to it.
            CatalogSchemaDescriptor schemaDescriptor = CatalogUtils.schemaOrThrow(commandState.catalog(), schemaName);

            for (String tableName : e.getValue()) {
                CatalogTableDescriptor tableDescriptor = schemaDescriptor.table(tableName);

                // Skip missing tables and caches
                if (tableDescriptor == null || tableDescriptor.cache()) {
                    continue;
                }
                CatalogCommand dropTable = DropTableCommand.builder()
                        .schemaName(schemaName)
                        .tableName(tableName)
                        .build();
                commandState.applyCommand(dropTable);
            }
        }

        return commandState.updateEntries();
    }
}
