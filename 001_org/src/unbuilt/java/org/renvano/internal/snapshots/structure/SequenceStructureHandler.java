/*
 * Treats sequences as restorable catalog structures for snapshots. It lists them, finds those that
 * table column defaults call NEXTVAL on, turns sequence descriptors into views, and restores views
 * back into a CommandState. Restoring reuses an existing sequence's id or takes the next generated
 * one, applies an alter or create entry, drops the old backing table, and renames the restored
 * backing table in SYSTEM to SEQ_ followed by the id. Views of other kinds are declined with
 * false.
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

public class SequenceStructureHandler implements StructureHandler {

    @Override
    public Set<Structure> getStructures(Catalog catalog) {
        // Every sequence in the catalog becomes a Structure that carries its backing table id;
        // duplicates collapse according to Structure equality.
        return catalog.sequences().stream()
                .map(seq -> Structure.toStructure(seq.schemaId(), seq.name(), seq.id(), catalog, seq.tableId()))
                .collect(Collectors.toSet());
    }

    @Override
    public @Nullable Structure getStructure(Catalog catalog, CatalogSchemaDescriptor schema, String structureName) {
        // Looks up the name within the given schema only, and returns null when that schema has no
        // such sequence.
        CatalogSequenceDescriptor sequence = schema.sequence(structureName);
        return sequence != null
                ? Structure.toStructure(sequence.schemaId(), sequence.name(), sequence.id(), catalog, sequence.tableId())
                : null;
    }

    @Override
    public boolean tryRestoreStructure(
            CommandState commandState,
            StructureView view,
            int schemaId,
            int tableId,
            AtomicInteger nextGeneratedStructureId
    ) {
        // Returning false tells the caller that this handler does not own the view.
        if (!(view instanceof SequenceDescriptorView)) {
            return false;
        }

        Catalog catalog = commandState.catalog();
        // Matched by schema name and sequence name in the catalog as it was before any command
        // applied here.
        CatalogSequenceDescriptor existingSequence = catalog.sequence(view.schemaName(), view.name());
        // An existing sequence keeps its id; otherwise the shared counter is consumed. For
        // example, a counter at 7 gives id 7 and leaves 8 for the next new structure.
        CatalogSequenceDescriptor sequence = createSequenceDescriptor(
                (SequenceDescriptorView) view,
                existingSequence == null ? nextGeneratedStructureId.getAndIncrement() : existingSequence.id(),
                schemaId, tableId
        );

        if (existingSequence != null) {
            // Overwrites the existing sequence while keeping its id, which is the id that NEXTVAL
            // column defaults refer to.
            commandState.applyCommand(new AlterSequenceEntry(sequence));

            // drop previous table
            CatalogTableDescriptor sequenceTable = catalog.table(existingSequence.tableId());
            if (sequenceTable != null) {
                // Issued only after the alter entry, and only when the old catalog still had that
                // backing table.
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
            commandState.applyCommand(new NewSequenceEntry(sequence));
        }

        // rename source table
        StructureHandler.renameSystemTable(commandState, view, ("SEQ_" + sequence.id()));
        return true;
    }

    @Override
    public boolean tryDropStructure(CommandState commandState, StructureView view) {
        // Declines every drop request for a view.
        return false;
    }

    @Override
    public Set<StructureView> createStructureDescriptors(Catalog catalog, Set<Integer> structureIds) {
        // Ids that are not sequences are removed by the null filter. For the rest, the schema and
        // the backing table must exist, because their names are read without null checks.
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
                .collect(Collectors.toSet())
        ;
    }

    @Override
    public Set<Structure> dependenciesForTables(Catalog catalog, Collection<CatalogTableDescriptor> tables) {
        Set<Structure> result = new HashSet<>();
        for (CatalogTableDescriptor table : tables) {
            for (CatalogTableColumnDescriptor column : table.columns()) {
                DefaultValue defaultValue = column.defaultValue();
                // Only function-call defaults can reference a sequence; defaults of any other
                // kind, or none, are skipped.
                if (!(defaultValue instanceof DefaultValue.FunctionCall)) {
                    continue;
                }

                DefaultValue.FunctionCall functionCall = (DefaultValue.FunctionCall) defaultValue;
                // The function name is matched case-insensitively, so nextval and NEXTVAL both
                // count.
                if ("NEXTVAL".equalsIgnoreCase(functionCall.functionName())) {
                    List<Object> parameters = functionCall.parameters();
                    // The third call parameter is read as the sequence id. The lookup by that id
                    // must succeed, because its result is dereferenced directly.
                    int sequenceId = (int) parameters.get(2);
                    CatalogSequenceDescriptor sequence = catalog.sequence(sequenceId);
                    result.add(Structure.toStructure(
                            sequence.schemaId(),
                            sequence.name(),
                            sequenceId,
                            catalog,
                            sequence.tableId()
                    ));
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
        // The constructor takes tableId before schemaId, unlike this method's parameters, and the
        // view's cache value fills the descriptor's cache field.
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
