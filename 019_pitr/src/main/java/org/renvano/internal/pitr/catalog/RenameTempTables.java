/*
 * For each name, renames the table prefix+name to name within the same schema, applying each
 * rename through CommandState so later renames see earlier ones. Unlike the drop and access
 * commands, it checks neither for existence nor for caches.
 */
package org.renvano.internal.pitr.catalog;

import java.util.Collection;
import java.util.List;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.commands.RenameTableCommand;
import org.apache.ignite.internal.catalog.commands.RenameTableCommandBuilder;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.pitr.TableName;

/** Renames temporary tables with the given prefix to their original names. */
public class RenameTempTables implements CatalogCommand {

    private final String prefix;
    private final Collection<TableName> tableNames;

    /** Constructor. */
    public RenameTempTables(String prefix, Collection<TableName> tableNames) {
        this.prefix = prefix;
        this.tableNames = tableNames;
    }

    /** {@inheritDoc} */
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        CommandState commandState = new CommandState(updateContext);

        for (TableName tableName : tableNames) {
            String schema = tableName.schema();
            String name = tableName.name();

            // With prefix "P" and name "orders", the table "Porders" is renamed to "orders".
            String tmpTableName = prefix + name;

            // Apply new commands
            CatalogCommand renameCommand = RenameTableCommand.builder()
                    .schemaName(schema)
                    .tableName(tmpTableName)
                    .newTableName(name)
                    .build();

            // Any failure from the rename command passes straight out of get, because nothing here
            // catches it.
            commandState.applyCommand(renameCommand);
        }

        return commandState.updateEntries();
    }
}
