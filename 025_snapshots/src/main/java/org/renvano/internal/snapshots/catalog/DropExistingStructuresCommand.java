package org.renvano.internal.snapshots.catalog;

import java.util.Collection;
import java.util.List;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.StructureView;
import org.renvano.internal.snapshots.structure.StructureHandler;

/**
 * Catalog command which drops existing structures based on the given {@link SnapshotMeta} and its user-defined structure descriptors.
 */
public class DropExistingStructuresCommand implements CatalogCommand {
    private final SnapshotMeta snapshotMeta;

    /**
     * Creates the object.
     *
     * @param snapshotMeta Snapshot metadata defining user-defined structures to drop.
     */
    public DropExistingStructuresCommand(SnapshotMeta snapshotMeta) {
        this.snapshotMeta = snapshotMeta;
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        // Only a null collection returns early; an empty one yields an empty entry list through
        // the loop.
        Collection<StructureView> structureViews = snapshotMeta.structureDescriptors();

        if (structureViews == null) {
            return List.of();
        }

        CommandState commandState = new CommandState(updateContext);

        // Handlers are tried in order and only the first that accepts the view drops it; unmatched
        // views are left alone.
        for (StructureView view : structureViews) {
            for (StructureHandler handler : StructureHandler.getStructureHandlers()) {
                // Try to drop the structure until at least one of the handlers succeeds.
                if (handler.tryDropStructure(commandState, view)) {
                    break;
                }
            }
        }

        return commandState.updateEntries();
    }
}
