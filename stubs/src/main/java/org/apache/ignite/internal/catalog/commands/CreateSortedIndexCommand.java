// Stand-in for the host platform's command that creates a sorted index.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.descriptors.CatalogColumnCollation;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class CreateSortedIndexCommand implements CatalogCommand {
    /** No entries of the in-memory catalog: the SQL catalog keeps the node's objects in its database. */
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        return List.of();
    }

    public static CreateSortedIndexCommandBuilder builder() {
        // Every setter here ignores its argument and build always returns a command with no
        // fields, unlike the platform's builder, which keeps the values for the command it builds.
        return new CreateSortedIndexCommandBuilder() {
            @Override
            public CreateSortedIndexCommandBuilder indexName(String indexName) {
                return this;
            }

            @Override
            public CreateSortedIndexCommandBuilder tableName(String tableName) {
                return this;
            }

            @Override
            public CreateSortedIndexCommandBuilder schemaName(String schemaName) {
                return this;
            }

            @Override
            public CreateSortedIndexCommandBuilder unique(boolean unique) {
                return this;
            }

            @Override
            public CreateSortedIndexCommandBuilder columns(List<String> columns) {
                return this;
            }

            @Override
            public CreateSortedIndexCommandBuilder collations(List<CatalogColumnCollation> collations) {
                return this;
            }

            @Override
            public CatalogCommand build() {
                return new CreateSortedIndexCommand();
            }
        };
    }
}
