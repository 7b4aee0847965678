/*
 * Produces the catalog entries that create a sequence together with a backing table and that
 * table's primary key index. get reserves three consecutive object ids and builds a sequence
 * descriptor in the requested schema that points at the backing table. It then builds the table
 * and a hash primary key index in the SYSTEM schema. Each helper checks its name against the
 * tables, indexes and system views of its schema before building, so a name clash throws and get
 * returns no entries. The private Builder copies its values unchanged into the private
 * constructor.
 */
package org.apache.ignite.internal.catalog.commands;

import static org.apache.ignite.internal.catalog.CatalogParamsValidationUtils.ensureNoTableIndexOrSysViewExistsWithGivenName;
import static org.apache.ignite.internal.catalog.commands.CatalogUtils.schemaOrThrow;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogHashIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexStatus;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSequenceDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogZoneDescriptor;
import org.apache.ignite.internal.catalog.storage.NewIndexEntry;
import org.apache.ignite.internal.catalog.storage.NewSequenceEntry;
import org.apache.ignite.internal.catalog.storage.NewTableEntry;
import org.apache.ignite.internal.catalog.storage.ObjectIdGenUpdateEntry;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.apache.ignite.sql.ColumnType;

/**
 * Command to create a new sequence.
 */
public class CreateSequenceCommand extends AbstractSequenceCommand {
    /**
     * These five sequence parameters go unchanged into the sequence descriptor.
     */
    private final long increment;
    private final long minvalue;
    private final long maxvalue;
    private final long start;
    private final long cache;

    /**
     * Returns builder for create sequence command.
     *
     * @return Builder.
     */
    public static CreateSequenceCommandBuilder builder() {
        return new Builder();
    }

    private CreateSequenceCommand(
            String schemaName,
            String sequenceName,
            boolean ifNotExists,
            long increment,
            long minvalue,
            long maxvalue,
            long start,
            long cache
    ) {
        super(schemaName, sequenceName, ifNotExists);
        this.increment = increment;
        this.minvalue = minvalue;
        this.maxvalue = maxvalue;
        this.start = start;
        this.cache = cache;
    }

    @Override
    public List<UpdateEntry> get(Catalog catalog) {
        CatalogSchemaDescriptor schema = schemaOrThrow(catalog, schemaName);
        // The backing table and its index live in the SYSTEM schema whatever schema holds the
        // sequence; both schemas must exist or schemaOrThrow throws.
        CatalogSchemaDescriptor systemSchema = schemaOrThrow(catalog, "SYSTEM");

        // Example: with objectIdGenState 100, the sequence gets 100, the table 101 and the index
        // 102, leaving id at 103, so the generator update below advances the state by 3.
        int id = catalog.objectIdGenState();
        int sequenceId = id++;
        int tableId = id++;
        int pkIndexId = id++;

        // The helpers run in this order because indexDescriptor reads the primary key index id,
        // the key columns and the name from the table descriptor built just before it.
        CatalogSequenceDescriptor sequence = sequenceDescriptor(schema, sequenceId, tableId);
        CatalogTableDescriptor table = tableDescriptor(catalog, systemSchema, sequenceId, tableId, pkIndexId);
        CatalogIndexDescriptor pkIndex = indexDescriptor(systemSchema, table);

        return List.of(
                new NewSequenceEntry(sequence),
                new NewTableEntry(table),
                new NewIndexEntry(pkIndex),
                new ObjectIdGenUpdateEntry(id - catalog.objectIdGenState())
        );
    }

    private CatalogSequenceDescriptor sequenceDescriptor(CatalogSchemaDescriptor schema, int sequenceId, int tableId) {
        // The sequence name is checked against the tables, indexes and system views of the
        // sequence's own schema.
        ensureNoTableIndexOrSysViewExistsWithGivenName(schema, sequenceName);

        return new CatalogSequenceDescriptor(
                sequenceId,
                tableId,
                schema.id(),
                sequenceName,
                increment,
                minvalue,
                maxvalue,
                start,
                cache
        );
    }

    private CatalogTableDescriptor tableDescriptor(
            Catalog catalog,
            CatalogSchemaDescriptor schema,
            int sequenceId,
            int tableId,
            int pkIndexId
    ) {
        // The table name comes from the sequence id, so sequence id 100 gives SEQ_100 and distinct
        // sequence ids give distinct names.
        String tableName = "SEQ_" + sequenceId;
        ensureNoTableIndexOrSysViewExistsWithGivenName(schema, tableName);

        // The table is placed in the catalog's default zone and uses that zone's default storage
        // profile.
        CatalogZoneDescriptor zone = catalog.defaultZone();
        String storageProfile = zone.storageProfiles().defaultProfile().storageProfile();
        // The table has two INT64 columns: ID, which is the primary key, and LAST_VALUE, which is
        // nullable.
        List<CatalogTableColumnDescriptor> columns = Stream.of(
                ColumnParams.builder()
                        .name("ID")
                        .type(ColumnType.INT64)
                        .build(),
                ColumnParams.builder()
                        .name("LAST_VALUE")
                        .type(ColumnType.INT64)
                        .nullable(true)
                        .build()
        ).map(CatalogUtils::fromParams).collect(Collectors.toList());
        List<String> pkColumns = List.of("ID");

        return new CatalogTableDescriptor(
                tableId,
                schema.id(),
                pkIndexId,
                tableName,
                zone.id(),
                columns,
                pkColumns,
                null,
                storageProfile,
                false
        );
    }

    private CatalogIndexDescriptor indexDescriptor(
            CatalogSchemaDescriptor schema,
            CatalogTableDescriptor table
    ) {
        // The index name comes from the backing table name and is checked against the SYSTEM
        // schema, where the index is created.
        String indexName = CatalogUtils.pkIndexName(table.name());
        ensureNoTableIndexOrSysViewExistsWithGivenName(schema, indexName);

        // The hash index reuses the id reserved in get, reached through the table's
        // primaryKeyIndexId, covers the table's primary key columns and is created with status
        // AVAILABLE.
        return new CatalogHashIndexDescriptor(
                table.primaryKeyIndexId(),
                indexName,
                table.id(),
                true,
                CatalogIndexStatus.AVAILABLE,
                table.primaryKeyColumns(),
                true
        );
    }

    /**
     * Builder for creating sequence command.
     */
    private static class Builder implements CreateSequenceCommandBuilder {
        /**
         * Unset numeric fields stay 0 and unset names stay null; build passes all of them to the
         * constructor without checks.
         */
        private String schemaName;
        private String sequenceName;
        private boolean ifNotExists;
        private long increment;
        private long minvalue;
        private long maxvalue;
        private long start;
        private long cache;

        @Override
        public CreateSequenceCommandBuilder schemaName(String schemaName) {
            this.schemaName = schemaName;
            return this;
        }

        @Override
        public CreateSequenceCommandBuilder sequenceName(String sequenceName) {
            this.sequenceName = sequenceName;
            return this;
        }

        @Override
        public CreateSequenceCommandBuilder ifNotExists(boolean ifNotExists) {
            this.ifNotExists = ifNotExists;
            return this;
        }

        @Override
        public CreateSequenceCommandBuilder increment(long increment) {
            this.increment = increment;
            return this;
        }

        @Override
        public CreateSequenceCommandBuilder minvalue(long minvalue) {
            this.minvalue = minvalue;
            return this;
        }

        @Override
        public CreateSequenceCommandBuilder maxvalue(long maxvalue) {
            this.maxvalue = maxvalue;
            return this;
        }

        @Override
        public CreateSequenceCommandBuilder start(long start) {
            this.start = start;
            return this;
        }

        @Override
        public CreateSequenceCommandBuilder cache(long cache) {
            this.cache = cache;
            return this;
        }

        @Override
        public CreateSequenceCommand build() {
            return new CreateSequenceCommand(
                    schemaName,
                    sequenceName,
                    ifNotExists,
                    increment,
                    minvalue,
                    maxvalue,
                    start,
                    cache
            );
        }
    }
}
