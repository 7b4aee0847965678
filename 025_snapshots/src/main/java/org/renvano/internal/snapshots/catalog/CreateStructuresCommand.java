package org.renvano.internal.snapshots.catalog;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.commands.CreateSchemaCommand;
import org.apache.ignite.internal.catalog.storage.ObjectIdGenUpdateEntry;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.StructureView;
import org.renvano.internal.snapshots.structure.StructureHandler;

/**
 * Catalog command that restores snapshot's user-defined structures based on stored {@link StructureView}s.
 */
public class CreateStructuresCommand implements CatalogCommand {
    private final SnapshotMeta snapshotMeta;

    /**
     * Constructs the object.
     *
     * @param snapshotMeta Snapshot meta with stored user-defined structures.
     */
    public CreateStructuresCommand(SnapshotMeta snapshotMeta) {
        this.snapshotMeta = snapshotMeta;
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        Collection<StructureView> views = snapshotMeta.structureDescriptors();
        if (views == null || views.isEmpty()) {
            // Nothing to restore.
            return List.of();
        }

        // Null or empty views return before this point, so the state is only built when there is
        // something to restore.
        CommandState commandState = new CommandState(updateContext);

        createSchemas(commandState);

        // Generated structure IDs start at the current generator value (the first free ID), for
        // example 41 gives 41, 42 and so on.
        AtomicInteger nextGeneratedStructureId = new AtomicInteger(commandState.catalog().objectIdGenState());

        for (StructureView view : views) {
            // The table is looked up in the SYSTEM schema by the view's table name; a missing
            // table throws a NullPointerException here.
            int tableId = commandState.catalog().table("SYSTEM", view.tableName()).id();
            int schemaId = commandState.catalog().schema(view.schemaName()).id();

            // Handlers are tried in order and only the first that accepts the view restores it; a
            // view no handler accepts is skipped.
            for (StructureHandler handler :  StructureHandler.getStructureHandlers()) {
                // Try to restore the structure until at least one of the handlers succeeds.
                if (handler.tryRestoreStructure(commandState, view, schemaId, tableId, nextGeneratedStructureId)) {
                    break;
                }
            }
        }

        // Advances the catalog object ID generator by the number of restored structures.
        commandState.applyCommand(new ObjectIdGenUpdateEntry(views.size()));

        return commandState.updateEntries();
    }

    private void createSchemas(CommandState commandState) {
        // Schemas are created first because the loop below looks up schema IDs and expects them to
        // exist.
        snapshotMeta.structureDescriptors().stream()
                .map(StructureView::schemaName)
                .distinct()
                .filter(schema -> commandState.catalog().schema(schema) == null)
                .map(schema -> CreateSchemaCommand.builder().name(schema).ifNotExists(true).build())
                .forEach(commandState::applyCommand);
    }
}
