/*
 * Translates between catalog sequence descriptors and snapshot sequence views. It also finds the
 * sequences that table columns depend on. On restore, a sequence with the same schema and name is
 * reused: it is altered in place and its old SYSTEM backing table is dropped. Otherwise, a new
 * sequence is created with an id taken from the shared counter. Either way, the view's backing
 * table is renamed to "SEQ_" plus the sequence id. Dropping is not handled here.
 * dependenciesForTables scans column defaults for NEXTVAL calls and resolves each referenced
 * sequence id in the catalog.
 */
package org.renvano.internal.snapshots.structure;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.commands.DefaultValue;
import org.apache.ignite.internal.catalog.commands.DropTableCommand;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSequenceDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.AlterSequenceEntry;
import org.apache.ignite.internal.catalog.storage.NewSequenceEntry;
import org.renvano.internal.snapshots.catalog.CommandState;
import org.renvano.internal.snapshots.meta.SequenceDescriptorView;
import org.renvano.internal.snapshots.meta.StructureView;
import org.jetbrains.annotations.Nullable;

/**
 * Sequence structure handler.
 */
public class SequenceStructureHandler implements StructureHandler {

    @Override
    public Set<Structure> getStructures(Catalog catalog) {
        return catalog.sequences()
                .stream()
                .map(seq -> Structure.toStructure(seq.schemaId(), seq.name(), seq.id(), catalog, seq.tableId()))
                .collect(Collectors.toSet());
    }

    @Override
    public @Nullable Structure getStructure(Catalog catalog, CatalogSchemaDescriptor schema, String structureName) {
        CatalogSequenceDescriptor sequence = schema.sequence(structureName);

        // A name with no sequence in this schema yields null instead of a Structure.
        return (sequence != null)
                ? Structure.toStructure(sequence.schemaId(), sequence.name(), sequence.id(), catalog, sequence.tableId()) : null;
    }

    @Override
    public boolean tryRestoreStructure(
            CommandState commandState,
            StructureView view,
            int schemaId,
            int tableId,
            AtomicInteger nextGeneratedStructureId
    ) {
        // Non-sequence views are declined so that another handler can try them.
        if (!(view instanceof SequenceDescriptorView)) {
            return false;
        }

        // The catalog is read once, before any command here is applied, and every later lookup in
        // this method uses that same reference.
        Catalog catalog = commandState.catalog();

        CatalogSequenceDescriptor existingSequence = catalog.sequence(view.schemaName(), view.name());

        // An existing sequence keeps its id: if one with id 42 is found, the restored descriptor
        // also gets 42 and the counter is untouched. Otherwise the current counter value, for
        // example 100, is used and the counter becomes 101.
        CatalogSequenceDescriptor descriptor = createSequenceDescriptor(
                (SequenceDescriptorView) view,
                existingSequence == null ? nextGeneratedStructureId.getAndIncrement() : existingSequence.id(),
                schemaId,
                tableId
        );

        if (existingSequence != null) {
            // The existing sequence is overwritten with the snapshot's increment, bounds, start
            // and cache values.
            commandState.applyCommand(new AlterSequenceEntry(descriptor));

            // The old backing table is found through the existing sequence's table id, not through
            // the view.
            CatalogTableDescriptor sequenceTable = catalog.table(existingSequence.tableId());

            if (sequenceTable != null) {
                // The drop targets the SYSTEM schema with system-schema validation turned off. It
                // runs before the rename below, so a target name held by the old table is free by
                // then.
                commandState.applyCommand(
                        DropTableCommand.builder()
                                .schemaName("SYSTEM")
                                .tableName(sequenceTable.name())
                                .validateSystemSchemas(false)
                                .ifTableExists(false)
                                .build()
                );
            }
        } else {
            // No sequence of this name exists yet, so a new one is registered with the freshly
            // drawn id.
            commandState.applyCommand(new NewSequenceEntry(descriptor));
        }

        // The backing table name is derived from the final id; id 7 gives SEQ_7. If the view's
        // table is already SEQ_7, renameSystemTable applies nothing.
        StructureHandler.renameSystemTable(commandState, view, "SEQ_" + descriptor.id());

        return true;
    }

    /**
     * Sequence views are never claimed for dropping, because this always returns false.
     */
    @Override
    public boolean tryDropStructure(CommandState commandState, StructureView view) {
        // NO-OP
        return false;
    }

    @Override
    public Set<StructureView> createStructureDescriptors(Catalog catalog, Set<Integer> structureIds) {
        // Ids that are not sequences are filtered out. The schema and backing table of each found
        // sequence must exist, because their names are read directly. The view copies increment,
        // bounds, start and cache so that restore can rebuild the descriptor.
        return structureIds.stream()
                .map(catalog::sequence)
                .filter(Objects::nonNull)
                .map(seq -> new SequenceDescriptorView(
                        seq.name(),
                        catalog.schema(seq.schemaId()).name(),
                        seq.increment(),
                        seq.minvalue(),
                        seq.maxvalue(),
                        seq.start(),
                        seq.cachevalue(),
                        catalog.table(seq.tableId()).name()
                ))
                .collect(Collectors.toSet());
    }

    @Override
    public Set<Structure> dependenciesForTables(Catalog catalog, Collection<CatalogTableDescriptor> tables) {
        // A set is used, so a sequence referenced by several columns or tables appears once.
        Set<Structure> result = new HashSet<>();

        for (CatalogTableDescriptor table : tables) {
            for (CatalogTableColumnDescriptor column : table.columns()) {
                var defaultValue = column.defaultValue();

                // Only function-call defaults can reference a sequence; constant defaults and
                // columns without a default are skipped.
                if (!(defaultValue instanceof DefaultValue.FunctionCall)) {
                    continue;
                }

                var functionCall = (DefaultValue.FunctionCall) defaultValue;

                // The function name is matched case-insensitively, so "nextval" and "NEXTVAL" both
                // count.
                if ("NEXTVAL".equalsIgnoreCase(functionCall.functionName())) {
                    List<Object> parameters = functionCall.parameters();

                    // The third parameter is expected to be the sequence id as an Integer. A call
                    // with fewer than three parameters, or with another type at that position,
                    // throws.
                    int sequenceId = (int) parameters.get(2);
                    // The id must resolve to a sequence in this catalog, because the result is
                    // dereferenced without a null check.
                    CatalogSequenceDescriptor sequence = catalog.sequence(sequenceId);

                    result.add(Structure.toStructure(sequence.schemaId(), sequence.name(), sequenceId, catalog, sequence.tableId()));
                }
            }
        }

        return result;
    }

    private static CatalogSequenceDescriptor createSequenceDescriptor(
            SequenceDescriptorView sequenceView,
            int id,
            int schemaId,
            int tableId
    ) {
        // The constructor takes id, then tableId, then schemaId, followed by the name and the
        // sequence settings from the view.
        return new CatalogSequenceDescriptor(
                id,
                tableId,
                schemaId,
                sequenceView.name(),
                sequenceView.increment(),
                sequenceView.minvalue(),
                sequenceView.maxvalue(),
                sequenceView.start(),
                sequenceView.cache()
        );
    }
}
