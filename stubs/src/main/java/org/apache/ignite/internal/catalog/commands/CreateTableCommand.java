// Stand-in for the host platform's command that creates a table.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class CreateTableCommand extends AbstractTableCommand {
    private final String schemaName;

    private final String tableName;

    private final boolean ifTableExists;

    private final List<ColumnParams> columns;

    private final TablePrimaryKey primaryKey;

    private CreateTableCommand(Builder b) {
        super(b.schemaName, b.tableName, b.ifTableExists, false);
        this.schemaName = b.schemaName;
        this.tableName = b.tableName;
        this.ifTableExists = b.ifTableExists;
        this.columns = b.columns;
        this.primaryKey = b.primaryKey;
    }

    /** No entries of the in-memory catalog: the SQL catalog applies this command to the node's database. */
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        return List.of();
    }

    public static Builder builder() {
        return new Builder();
    }

    public String schemaName() {
        return schemaName;
    }

    public String tableName() {
        return tableName;
    }

    /** Whether an existing table is kept instead of failing the command. */
    public boolean ifTableExists() {
        return ifTableExists;
    }

    public List<ColumnParams> columns() {
        return columns;
    }

    public TablePrimaryKey primaryKey() {
        return primaryKey;
    }

    /** Builder. */
    public static class Builder implements CreateTableCommandBuilder {
        private String schemaName;

        private String tableName;

        private boolean ifTableExists;

        private List<ColumnParams> columns;

        private TablePrimaryKey primaryKey;

        public Builder schemaName(String schemaName) {
            this.schemaName = schemaName;
            return this;
        }

        public Builder tableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public Builder validateSystemSchemas(boolean validate) {
            return this;
        }

        public Builder ifTableExists(boolean ifTableExists) {
            this.ifTableExists = ifTableExists;
            return this;
        }

        /**
         * The zone name is dropped here, so the built command holds no zone, unlike the platform's
         * builder, which keeps it.
         */
        public Builder zone(String zoneName) {
            return this;
        }

        public Builder columns(List<ColumnParams> columns) {
            this.columns = columns;
            return this;
        }

        public Builder primaryKey(TablePrimaryKey primaryKey) {
            this.primaryKey = primaryKey;
            return this;
        }

        /** Not kept: one node keeps every table in the one zone and storage profile, with no expiry or archive. */
        public Builder secondaryZone(String zoneName) {
            return this;
        }

        public Builder colocationColumns(List<String> colocationColumns) {
            return this;
        }

        public Builder storageProfile(String storageProfile) {
            return this;
        }

        public Builder secondaryStorageProfile(String storageProfile) {
            return this;
        }

        public Builder expireColumn(String expireColumn) {
            return this;
        }

        public Builder archiveColumn(String archiveColumn) {
            return this;
        }

        /**
         * Nothing is checked here: null names, columns or key pass into the command, whereas the
         * platform's command rejects such values when it is built.
         */
        public CreateTableCommand build() {
            return new CreateTableCommand(this);
        }
    }
}
