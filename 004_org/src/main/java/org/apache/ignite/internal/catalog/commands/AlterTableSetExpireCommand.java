/*
 * Builds the catalog update entries that make an existing table column the table's expire column
 * and give that column its own sorted index. get checks the schema, table, column and column type.
 * If the table already records an expire index, get adds a remove or drop entry for it, chosen by
 * the index status, and then reserves one new object id for the replacement index. The private
 * Builder collects names and flags and passes them to the private constructor, so instances are
 * created only through builder().
 */
package org.apache.ignite.internal.catalog.commands;

import static org.apache.ignite.internal.catalog.commands.CatalogUtils.schemaOrThrow;
import static org.apache.ignite.internal.catalog.commands.CatalogUtils.tableOrThrow;
import static org.apache.ignite.internal.lang.IgniteStringFormatter.format;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogValidationException;
import org.apache.ignite.internal.catalog.descriptors.CatalogColumnCollation;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSortedIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.DropIndexEntry;
import org.apache.ignite.internal.catalog.storage.NewIndexEntry;
import org.apache.ignite.internal.catalog.storage.ObjectIdGenUpdateEntry;
import org.apache.ignite.internal.catalog.storage.RemoveIndexEntry;
import org.apache.ignite.internal.catalog.storage.SetExpireEntry;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.apache.ignite.sql.ColumnType;

/**
 * ALTER TABLE SET EXPIRE command.
 */
public class AlterTableSetExpireCommand extends AbstractTableCommand {
    /**
     * The name of the column defining expiration TTL.
     */
    private final String expireColumn;

    /**
     * Get the alter table set expire command builder.
     */
    public static AlterTableSetExpireCommandBuilder builder() {
        return new AlterTableSetExpireCommand.Builder();
    }

    /**
     * Constructor.
     */
    private AlterTableSetExpireCommand(
            String tableName,
            String schemaName,
            boolean ifTableExists,
            String expireColumn,
            boolean cache
    ) throws CatalogValidationException {
        // The constructor takes the table name before the schema name, while the superclass takes
        // the schema first; Builder.build passes its arguments in the constructor's order.
        super(schemaName, tableName, ifTableExists, cache);

        this.expireColumn = expireColumn;
    }

    @Override
    public List<UpdateEntry> get(Catalog catalog) {
        CatalogSchemaDescriptor schema = schemaOrThrow(catalog, schemaName);

        CatalogTableDescriptor table = tableOrThrow(schema, tableName);

        validateTableMode(schema, table);

        // Column names are compared with equals, so the match is exact and case-sensitive; the
        // result is checked only after the already-set test below.
        Optional<CatalogTableColumnDescriptor> expireColDef = table.columns().stream()
                .filter(c -> c.name().equals(expireColumn))
                .findAny();

        // The index name depends only on the table name, so the old and the new expire index of
        // the same table share one name.
        String indexName = CatalogUtils.expireColumnIndexName(tableName);

        // Naming the column that is already the expire column is rejected rather than rebuilding
        // its index.
        if (expireColumn.equals(table.expireColumn())) {
            throw new CatalogValidationException(format("Column '{}' already set as expire column", expireColumn));
        }

        if (expireColDef.isEmpty()) {
            throw new CatalogValidationException(format("Column '{}' set as expire column doesn't exist", expireColumn));
        }

        // Only DATETIME and TIMESTAMP columns are accepted; any other type, such as DATE or INT64,
        // is rejected with the message below.
        if (expireColDef.get().type() != ColumnType.DATETIME && expireColDef.get().type() != ColumnType.TIMESTAMP) {
            String msg = format("Column '{}' set as expire column should be "
                    + "of type TIMESTAMP or TIMESTAMP WITH LOCAL TIME ZONE", expireColumn);

            throw new CatalogValidationException(msg);
        }

        List<UpdateEntry> updateEntries = new ArrayList<>();

        // A non-null id means an expire index was recorded earlier; it is looked up by the derived
        // name, and indexOrThrow throws if the schema has no index of that name.
        Integer expireColumnIndexId = table.expireColumnIndexId();
        if (expireColumnIndexId != null) {
            CatalogIndexDescriptor index = CatalogUtils.indexOrThrow(schema, indexName);

            // A REGISTERED or BUILDING index gets a RemoveIndexEntry, an AVAILABLE one gets a
            // DropIndexEntry, and a STOPPING one adds no entry; any other status throws
            // IllegalStateException.
            switch (index.status()) {
                case REGISTERED:
                case BUILDING:
                    updateEntries.add(new RemoveIndexEntry(expireColumnIndexId));
                    break;
                case AVAILABLE:
                    updateEntries.add(new DropIndexEntry(expireColumnIndexId));
                    break;
                case STOPPING:
                    break;
                default:
                    throw new IllegalStateException("Unknown index status: " + index.status());
            }
        }

        // When the table has no expire column yet, an alive index with the derived name would
        // clash with the new index, so the command fails instead.
        if (table.expireColumn() == null && schema.aliveIndex(indexName) != null) {
            throw new CatalogValidationException(
                    format(
                            "Cannot set column '{}' as expire column "
                                    + "because index with name '{}' already exists.",
                            expireColumn, indexName
                    )
            );
        }

        // Example: if objectIdGenState is 40, the new index gets id 40, id becomes 41, and the
        // generator update below advances the state by 41 - 40 = 1.
        int id = catalog.objectIdGenState();

        int expireIdxId = id++;

        // The new index covers only the expire column, sorted ascending with nulls last.
        CatalogSortedIndexDescriptor expireColIndex = new CatalogSortedIndexDescriptor(
                expireIdxId,
                indexName,
                table.id(),
                false,
                List.of(new CatalogIndexColumnDescriptor(expireColumn, CatalogColumnCollation.ASC_NULLS_LAST))
        );

        // The list holds any entry for the old index first, then the expire setting, the new index
        // and the id generator update.
        updateEntries.addAll(List.of(
                new SetExpireEntry(table.id(), expireColumn, expireIdxId),
                new NewIndexEntry(expireColIndex),
                new ObjectIdGenUpdateEntry(id - catalog.objectIdGenState())
        ));

        return updateEntries;
    }

    /**
     * Unset fields stay null or false; build makes no checks of its own and hands them straight to
     * the constructor.
     */
    private static class Builder implements AlterTableSetExpireCommandBuilder {
        private String expireColumn;

        private String schemaName;

        private boolean ifTableExists;

        private String tableName;

        private boolean cache;

        @Override
        public AlterTableSetExpireCommandBuilder schemaName(String schemaName) {
            this.schemaName = schemaName;

            return this;
        }

        @Override
        public AlterTableSetExpireCommandBuilder tableName(String tableName) {
            this.tableName = tableName;

            return this;
        }

        @Override
        public AlterTableSetExpireCommandBuilder ifTableExists(boolean ifTableExists) {
            this.ifTableExists = ifTableExists;

            return this;
        }

        @Override
        public AlterTableSetExpireCommandBuilder cache(boolean cache) {
            this.cache = cache;

            return this;
        }

        @Override
        public CatalogCommand build() {
            return new AlterTableSetExpireCommand(
                    tableName,
                    schemaName,
                    ifTableExists,
                    expireColumn,
                    cache
            );
        }

        @Override
        public AlterTableSetExpireCommandBuilder expireColumn(String expireColumn) {
            this.expireColumn = expireColumn;

            return this;
        }
    }
}
