// Stand-in for the host platform's RENAME TABLE catalog command.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class RenameTableCommand implements CatalogCommand {
    private final String schemaName;
    private final String tableName;
    private final String newTableName;

    private RenameTableCommand(String schemaName, String tableName, String newTableName) {
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.newTableName = newTableName;
    }

    public static RenameTableCommandBuilder builder() {
        return new RenameTableCommandBuilder() {
            private String schemaName;
            private String tableName;
            private String newTableName;

            @Override
            public RenameTableCommandBuilder schemaName(String schemaName) {
                this.schemaName = schemaName;
                return this;
            }

            @Override
            public RenameTableCommandBuilder tableName(String tableName) {
                this.tableName = tableName;
                return this;
            }

            @Override
            public RenameTableCommandBuilder newTableName(String newTableName) {
                this.newTableName = newTableName;
                return this;
            }

            @Override
            public CatalogCommand build() {
                return new RenameTableCommand(schemaName, tableName, newTableName);
            }
        };
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        CatalogSchemaDescriptor schema = CatalogUtils.schemaOrThrow(updateContext.catalog(), schemaName);
        CatalogTableDescriptor table = CatalogUtils.tableOrThrow(schema, tableName);
        // Only table names are checked for a clash here, and a clash throws
        // IllegalArgumentException; the platform's command also checks index and system view names
        // and throws its catalog validation exception.
        if (schema.table(newTableName) != null) {
            throw new IllegalArgumentException("Table with name '" + schemaName + "." + newTableName + "' already exists");
        }
        return List.of((catalog, ts) -> catalog.withSchema(catalog.schema(schema.id()).withTables(tables -> {
            tables.replaceAll(t -> t.id() == table.id() ? t.withName(newTableName) : t);
            return tables;
        })));
    }
}
