// Stand-in for the host platform's base of the CREATE INDEX catalog commands.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public abstract class AbstractCreateIndexCommand implements CatalogCommand {
    protected final String schemaName;

    protected final String indexName;

    protected final String tableName;

    protected AbstractCreateIndexCommand(String schemaName, String indexName, String tableName) {
        this.schemaName = schemaName;
        this.indexName = indexName;
        this.tableName = tableName;
    }

    public String schemaName() {
        return schemaName;
    }

    public String indexName() {
        return indexName;
    }

    public String tableName() {
        return tableName;
    }

    /** The node's database indexes the table itself. */
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        // Gives no update entries, so the in-memory catalog gets no index from this command, where
        // the platform's index command adds one.
        return List.of();
    }
}
