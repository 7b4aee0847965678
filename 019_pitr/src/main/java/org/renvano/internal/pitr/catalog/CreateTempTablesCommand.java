/*
 * Builds the catalog updates that add one empty temporary table for each requested table. The
 * shape of each new table comes from the catalog to restore, while its schema ID comes from the
 * current catalog in the update context. New tables get consecutive object IDs starting at the
 * current generator state, and a final entry moves the generator on by the number of IDs handed
 * out. All entries go through one CommandState in order, and its update entries are what the
 * command returns.
 */
package org.renvano.internal.pitr.catalog;

import java.util.Collection;
import java.util.List;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.commands.CatalogUtils;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.NewTableEntry;
import org.apache.ignite.internal.catalog.storage.ObjectIdGenUpdateEntry;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.pitr.TableName;

/**
 * Creates, for each given table, an empty temporary table named with the prefix, in the same schema and zone, shaped as
 * the table was in the catalog to restore.
 */
public class CreateTempTablesCommand implements CatalogCommand {
    private final String prefix;
    private final Collection<TableName> tableNames;
    private final Catalog catalogToRestore;

    /** Constructor. */
    public CreateTempTablesCommand(String prefix, Collection<TableName> tableNames, Catalog catalogToRestore) {
        this.prefix = prefix;
        this.tableNames = tableNames;
        this.catalogToRestore = catalogToRestore;
    }

    /** {@inheritDoc} */
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        CommandState commandState = new CommandState(updateContext);

        // The generator state is the first free object ID.
        int firstId = commandState.catalog().objectIdGenState();
        // With a generator state of 40 and three table names, the tables get IDs 40, 41 and 42,
        // and id ends at 43.
        int id = firstId;

        for (TableName tableName : tableNames) {
            // The source descriptor is looked up in catalogToRestore, not in the current catalog,
            // so the temporary table takes zone and cache from the table as it was at the restore
            // point.
            CatalogTableDescriptor source = CatalogUtils.tableOrThrow(
                    CatalogUtils.schemaOrThrow(catalogToRestore, tableName.schema()), tableName.name());

            // The schema is resolved in the current catalog because the new table is added there
            // and needs that schema's ID.
            CatalogSchemaDescriptor schema = CatalogUtils.schemaOrThrow(commandState.catalog(), tableName.schema());

            // id++ uses the current value and then advances it; the name is the prefix followed by
            // the bare table name, without the schema.
            CatalogTableDescriptor tmpTable = new CatalogTableDescriptor(
                    id++, schema.id(), source.zoneId(), prefix + tableName.name(), source.cache(), false);

            commandState.applyCommand(List.of(new NewTableEntry(tmpTable)));
        }

        // id - firstId is the count of IDs handed out, 3 in the example above; with no table names
        // the count is 0.
        commandState.applyCommand(List.of(new ObjectIdGenUpdateEntry(id - firstId)));

        return commandState.updateEntries();
    }
}
