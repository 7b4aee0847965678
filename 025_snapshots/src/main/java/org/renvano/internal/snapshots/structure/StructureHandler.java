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

/**
 * Structure handler.
 */
public interface StructureHandler {
    /**
     * Get all structures defined in the given catalog.
     *
     * @param catalog Catalog to extract structure objects from.
     * @return Set of structure objects.
     */
    Set<Structure> getStructures(Catalog catalog);

    /**
     * Get structures the given tables depend on.
     *
     * @param catalog Catalog to look the structures up in.
     * @param tables Tables to collect dependencies for.
     * @return Set of structure objects.
     */
    Set<Structure> dependenciesForTables(Catalog catalog, Collection<CatalogTableDescriptor> tables);

    /**
     * Get structure object by schema and object's name. {@code null} if no such object or its not of the handler's type.
     *
     * @param catalog Catalog to search the object in.
     * @param schema Schema to find the object in.
     * @param structureName Searched object's name.
     * @return Found object or {@code null}.
     */
    @Nullable Structure getStructure(Catalog catalog, CatalogSchemaDescriptor schema, String structureName);

    /**
     * Try to restore the given structure.
     *
     * @param commandState Command state.
     * @param view Structure view.
     * @param schemaId Schema id.
     * @param tableId Table id.
     * @param nextGeneratedStructureId Provider of next generated structure id.
     * @return {@code true} if the structure was successfully restored, {@code false} if the structure is not of the handler's type.
     */
    boolean tryRestoreStructure(
            CommandState commandState,
            StructureView view,
            int schemaId,
            int tableId,
            AtomicInteger nextGeneratedStructureId);

    /**
     * Try to drop the given structure.
     *
     * @param commandState Command state.
     * @param view Structure view.
     * @return {@code true} if the structure was handled, {@code false} if the structure is not of the handler's type.
     */
    boolean tryDropStructure(CommandState commandState, StructureView view);

    /**
     * Create structure descriptors for given structure IDs.
     *
     * @param catalog Catalog which contains the structures.
     * @param structureIds Structure IDs to create structure descriptors for.
     * @return Set of {@link StructureView}.
     */
    Set<StructureView> createStructureDescriptors(Catalog catalog, Set<Integer> structureIds);

    /**
     * Rename system table to the new name.
     *
     * @param commandState Command state.
     * @param view Structure view.
     * @param newName New name for the system table.
     */
    static void renameSystemTable(CommandState commandState, StructureView view, String newName) {
        // When the table already has the target name, nothing is done, which keeps the rename
        // idempotent.
        if (view.tableName().equals(newName)) {
            return;
        }

        // System tables live in the SYSTEM schema, which is why schema validation has to be turned
        // off for this rename.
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
     * Returns structure handlers.
     *
     * @return Set of {@link StructureHandler}.
     */
    static Set<StructureHandler> getStructureHandlers() {
        return StructureHandlersHolder.STRUCTURE_HANDLERS;
    }

    /**
     * Structure handlers holder.
     */
    class StructureHandlersHolder {
        /**
         * Both handlers are stateless singletons; callers go through the whole set and use the one
         * whose try method returns true.
         */
        static final Set<StructureHandler> STRUCTURE_HANDLERS = Set.of(
                new MapStructureHandler(),
                new SequenceStructureHandler()
        );
    }
}
