// Stand-in for the host platform's ALTER TABLE ... DROP EXPIRE catalog command: unsets the expire column and drops its index.
package org.apache.ignite.internal.catalog.commands;

import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.DropIndexEntry;
import org.apache.ignite.internal.catalog.storage.SetExpireEntry;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class AlterTableDropExpireCommand extends AbstractTableCommand {
    public AlterTableDropExpireCommand(String schemaName, String tableName, boolean ifTableExists, boolean cache) {
        super(schemaName, tableName, ifTableExists, cache);
    }

    @Override
    public List<UpdateEntry> get(Catalog catalog) {
        CatalogTableDescriptor table = CatalogUtils.tableOrThrow(CatalogUtils.schemaOrThrow(catalog, schemaName), tableName);
        List<UpdateEntry> entries = new ArrayList<>();

        if (table.expireColumnIndexId() != null) {
            entries.add(new DropIndexEntry(table.expireColumnIndexId()));
        }

        entries.add(new SetExpireEntry(table.id(), null, null));
        return entries;
    }
}
