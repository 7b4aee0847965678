// Stand-in for the host platform's DROP TABLE catalog command.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class DropTableCommand extends AbstractTableCommand {
    private final String schemaName;
    private final String tableName;

    private DropTableCommand(String schemaName, String tableName) {
        super(schemaName, tableName, false, false);
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    public static DropTableCommandBuilder builder() {
        return new DropTableCommandBuilder() {
            private String schemaName;
            private String tableName;

            @Override
            public DropTableCommandBuilder schemaName(String schemaName) {
                this.schemaName = schemaName;
                return this;
            }

            @Override
            public DropTableCommandBuilder tableName(String tableName) {
                this.tableName = tableName;
                return this;
            }

            @Override
            public CatalogCommand build() {
                return new DropTableCommand(schemaName, tableName);
            }
        };
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        CatalogSchemaDescriptor schema = CatalogUtils.schemaOrThrow(updateContext.catalog(), schemaName);
        CatalogTableDescriptor table = CatalogUtils.tableOrThrow(schema, tableName);
        // Only the table leaves the schema here; its indexes stay, unlike the platform's command,
        // which drops the table's indexes along with it.
        return List.of((catalog, ts) -> catalog.withSchema(catalog.schema(schema.id()).withTables(tables -> {
            tables.removeIf(t -> t.id() == table.id());
            return tables;
        })));
    }
}
