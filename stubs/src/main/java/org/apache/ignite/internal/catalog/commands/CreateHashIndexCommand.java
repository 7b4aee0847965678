// Stand-in for the host platform's command that creates a hash index.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class CreateHashIndexCommand implements CatalogCommand {
    /** No entries of the in-memory catalog: the SQL catalog keeps the node's objects in its database. */
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        return List.of();
    }

    public static CreateHashIndexCommandBuilder builder() {
        // Every builder method ignores its argument, and build returns a command that holds none
        // of the given names, columns or uniqueness, unlike the platform's builder.
        return new CreateHashIndexCommandBuilder() {
            @Override
            public CreateHashIndexCommandBuilder indexName(String indexName) {
                return this;
            }

            @Override
            public CreateHashIndexCommandBuilder tableName(String tableName) {
                return this;
            }

            @Override
            public CreateHashIndexCommandBuilder schemaName(String schemaName) {
                return this;
            }

            @Override
            public CreateHashIndexCommandBuilder unique(boolean unique) {
                return this;
            }

            @Override
            public CreateHashIndexCommandBuilder columns(List<String> columns) {
                return this;
            }

            @Override
            public CatalogCommand build() {
                return new CreateHashIndexCommand();
            }
        };
    }
}
