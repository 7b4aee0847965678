// Stand-in for the host platform's DROP INDEX catalog command.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.storage.DropIndexEntry;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class DropIndexCommand implements CatalogCommand {
    private final String schemaName;

    private final String indexName;

    public DropIndexCommand(String schemaName, String indexName) {
        this.schemaName = schemaName;
        this.indexName = indexName;
    }

    public String schemaName() {
        return schemaName;
    }

    public String indexName() {
        return indexName;
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        // Any index found here, the primary key index included, yields one drop entry; the
        // platform's command refuses to drop a primary key index.
        CatalogIndexDescriptor index = CatalogUtils.indexOrThrow(CatalogUtils.schemaOrThrow(updateContext.catalog(), schemaName), indexName);
        return List.of(new DropIndexEntry(index.id()));
    }
}
