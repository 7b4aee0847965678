// Stand-in for the host platform's ALTER TABLE ... ALTER COLUMN catalog command (the node's database applies the table change).
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class AlterTableAlterColumnCommand extends AbstractTableCommand {
    public AlterTableAlterColumnCommand(String schemaName, String tableName, boolean ifTableExists) {
        super(schemaName, tableName, ifTableExists, false);
    }

    @Override
    public List<UpdateEntry> get(Catalog catalog) {
        CatalogUtils.tableOrThrow(CatalogUtils.schemaOrThrow(catalog, schemaName), tableName);
        return List.of();
    }
}
