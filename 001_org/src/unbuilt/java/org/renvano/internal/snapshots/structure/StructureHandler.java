/*
 * Defines the contract each kind of catalog structure implements for snapshots: listing
 * structures, finding those that tables depend on, converting ids to views, and restoring or
 * dropping a view through a CommandState. A fixed registry holds MapStructureHandler and
 * SequenceStructureHandler. The shared renameSystemTable helper lets restorers move a backing
 * table in the SYSTEM schema to a new name.
 */
package org.renvano.internal.snapshots.structure;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.commands.RenameTableCommand;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.renvano.internal.snapshots.catalog.CommandState;
import org.renvano.internal.snapshots.meta.StructureView;
import org.jetbrains.annotations.Nullable;

public interface StructureHandler {
    Set<Structure> getStructures(Catalog catalog);

    Set<Structure> dependenciesForTables(Catalog catalog, Collection<CatalogTableDescriptor> tables);

    @Nullable
    Structure getStructure(Catalog catalog, CatalogSchemaDescriptor schema, String structureName);

    boolean tryRestoreStructure(
            CommandState commandState,
            StructureView view,
            int schemaId,
            int tableId,
            AtomicInteger nextGeneratedStructureId
    );

    boolean tryDropStructure(CommandState commandState, StructureView view);

    Set<StructureView> createStructureDescriptors(Catalog catalog, Set<Integer> structureIds);

    static void renameSystemTable(
            CommandState commandState,
            StructureView view,
            String newName
    ) {
        // Equal names apply no command at all, so the rename is never issued onto the same name.
        if (view.tableName().equals(newName)) {
            return;
        }

        commandState.applyCommand(
                RenameTableCommand.builder()
                        .schemaName("SYSTEM")
                        .tableName(view.tableName())
                        .newTableName(newName)
                        .validateSystemSchemas(false)
                        .build()
        );
    }

    /**
     * The holder class is initialized on the first call, so the handlers are created once and
     * lazily. The Set.of result is immutable and has no defined iteration order.
     */
    static Set<StructureHandler> getStructureHandlers() {
        return StructureHandlersHolder.STRUCTURE_HANDLERS;
    }

    class StructureHandlersHolder {
        static final Set<StructureHandler> STRUCTURE_HANDLERS = Set.of(
                new MapStructureHandler(),
                new SequenceStructureHandler()
        );
    }
}
