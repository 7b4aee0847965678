// Stand-in for the host platform's command that creates a schema.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class CreateSchemaCommand implements CatalogCommand {
    /** No entries of the in-memory catalog: the SQL catalog keeps the node's objects in its database. */
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        return List.of();
    }

    public static CreateSchemaCommandBuilder builder() {
        return new CreateSchemaCommandBuilder() {
            @Override
            public CreateSchemaCommandBuilder name(String name) {
                return this;
            }

            @Override
            public CreateSchemaCommandBuilder ifNotExists(boolean ifNotExists) {
                return this;
            }

            @Override
            public CatalogCommand build() {
                return new CreateSchemaCommand();
            }
        };
    }
}
