// Stand-in for the host platform's base of the catalog commands on a table.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogValidationException;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public abstract class AbstractTableCommand implements CatalogCommand {
    protected final String schemaName;

    protected final String tableName;

    protected final boolean ifTableExists;

    /** Whether the command is meant for a cache, not a SQL table. */
    protected final boolean cache;

    protected AbstractTableCommand(String schemaName, String tableName, boolean ifTableExists, boolean cache)
            throws CatalogValidationException {
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.ifTableExists = ifTableExists;
        this.cache = cache;
    }

    public String schemaName() {
        return schemaName;
    }

    public String tableName() {
        return tableName;
    }

    public boolean ifTableExists() {
        return ifTableExists;
    }

    /** Entries of the command over the catalog it is applied to. */
    public List<UpdateEntry> get(Catalog catalog) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        return get(updateContext.catalog());
    }

    /** A cache command applies to caches only and a table command to tables only. */
    protected void validateTableMode(CatalogSchemaDescriptor schema, CatalogTableDescriptor table) {
        if (table.cache() != cache) {
            throw new CatalogValidationException((cache ? "Cache" : "Table") + " with name '" + schema.name() + "." + table.name()
                    + "' not found");
        }
    }
}
