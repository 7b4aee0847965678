// Stand-in for the host platform's catalog command that locks or unlocks table access.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class SwitchTableAccessCommand implements CatalogCommand {
    private final String schemaName;
    private final String tableName;
    private final boolean lock;

    private SwitchTableAccessCommand(String schemaName, String tableName, boolean lock) {
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.lock = lock;
    }

    public static SwitchTableAccessCommandBuilder builder() {
        return new SwitchTableAccessCommandBuilder() {
            private String schemaName;
            private String tableName;
            private boolean lock;

            @Override
            public SwitchTableAccessCommandBuilder schemaName(String schemaName) {
                this.schemaName = schemaName;
                return this;
            }

            @Override
            public SwitchTableAccessCommandBuilder tableName(String tableName) {
                this.tableName = tableName;
                return this;
            }

            @Override
            public SwitchTableAccessCommandBuilder lock(boolean lock) {
                this.lock = lock;
                return this;
            }

            @Override
            public CatalogCommand build() {
                return new SwitchTableAccessCommand(schemaName, tableName, lock);
            }
        };
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        CatalogSchemaDescriptor schema = CatalogUtils.schemaOrThrow(updateContext.catalog(), schemaName);
        CatalogTableDescriptor table = CatalogUtils.tableOrThrow(schema, tableName);
        return List.of((catalog, ts) -> catalog.withSchema(catalog.schema(schema.id()).withTables(tables -> {
            tables.replaceAll(t -> t.id() == table.id() ? t.withLocked(lock) : t);
            return tables;
        })));
    }
}
