/*
 * Produces the catalog entries that drop a sequence. get finds the sequence in the requested
 * schema, then scans the SYSTEM schema for indexes whose table id equals the sequence's table id.
 * It emits removal entries for those indexes, the backing table and the sequence itself. The
 * private Builder passes the names and the ifExists flag to the private constructor.
 */
package org.apache.ignite.internal.catalog.commands;

import static org.apache.ignite.internal.catalog.commands.CatalogUtils.schemaOrThrow;
import static org.apache.ignite.internal.catalog.commands.CatalogUtils.sequenceOrThrow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSequenceDescriptor;
import org.apache.ignite.internal.catalog.storage.DropSequenceEntry;
import org.apache.ignite.internal.catalog.storage.DropTableEntry;
import org.apache.ignite.internal.catalog.storage.RemoveIndexEntry;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

/**
 * Command to remove a sequence together with its backing table and that table's indexes.
 */
public class DropSequenceCommand extends AbstractSequenceCommand {
    /**
     * Get builder for drop sequence command.
     *
     * @return Builder.
     */
    public static DropSequenceCommandBuilder builder() {
        return new Builder();
    }

    private DropSequenceCommand(String schemaName, String sequenceName, boolean ifExists) {
        super(schemaName, sequenceName, ifExists);
    }

    @Override
    public List<UpdateEntry> get(Catalog catalog) {
        // Both the sequence's schema and SYSTEM must exist, and sequenceOrThrow throws if the
        // sequence is absent, so a missing sequence yields an exception rather than an empty list.
        CatalogSchemaDescriptor schema = schemaOrThrow(catalog, schemaName);
        CatalogSchemaDescriptor systemSchema = schemaOrThrow(catalog, "SYSTEM");

        CatalogSequenceDescriptor sequence = sequenceOrThrow(schema, sequenceName);

        List<UpdateEntry> updateEntries = new ArrayList<>();

        // Each index in SYSTEM on the backing table, the primary key index included, gets a
        // RemoveIndexEntry; the list holds these first, then the table drop, then the sequence
        // drop.
        Arrays.stream(systemSchema.indexes())
                .filter(index -> index.tableId() == sequence.tableId())
                .forEach(index -> updateEntries.add(new RemoveIndexEntry(index.id())));

        updateEntries.add(new DropTableEntry(sequence.tableId()));
        updateEntries.add(new DropSequenceEntry(sequence.id()));

        return updateEntries;
    }

    /**
     * Builder for drop sequence command.
     */
    private static class Builder implements DropSequenceCommandBuilder {
        private String schemaName;
        private String sequenceName;
        private boolean ifExists;

        @Override
        public DropSequenceCommandBuilder schemaName(String schemaName) {
            this.schemaName = schemaName;
            return this;
        }

        @Override
        public DropSequenceCommandBuilder sequenceName(String sequenceName) {
            this.sequenceName = sequenceName;
            return this;
        }

        @Override
        public DropSequenceCommandBuilder ifExists(boolean ifExists) {
            this.ifExists = ifExists;
            return this;
        }

        @Override
        public DropSequenceCommand build() {
            // The ifExists flag reaches the superclass as its third argument.
            return new DropSequenceCommand(schemaName, sequenceName, ifExists);
        }
    }
}
