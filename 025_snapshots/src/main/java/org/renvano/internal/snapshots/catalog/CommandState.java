package org.renvano.internal.snapshots.catalog;

import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.UpdateProducer;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

/**
 * Stores an intermediate {@link Catalog} state after applying a set of {@link UpdateProducer}s or their {@link UpdateEntry}s.
 */
public class CommandState {
    /**
     * The context is a private copy, so applying commands here changes only this intermediate
     * state and never the caller's context.
     */
    private final UpdateContext updateContext;
    private final List<UpdateEntry> updateEntries = new ArrayList<>();

    CommandState(UpdateContext updateContext) {
        this.updateContext = new UpdateContext(updateContext);
    }

    /** Applies an {@link UpdateProducer} command and updates the current catalog state. */
    public void applyCommand(UpdateProducer command) {
        // The producer sees the catalog as already changed by earlier commands in this state, so
        // later commands can reference objects created by earlier ones.
        applyCommand(command.get(updateContext));
    }

    /** Applies a list of {@link UpdateEntry}s command and updates the current catalog state. */
    public void applyCommand(List<UpdateEntry> commandEntries) {
        for (UpdateEntry entry : commandEntries) {
            // Each entry is applied before the next, since an entry may depend on the catalog
            // produced by the previous one.
            updateContext.updateCatalog(catalog -> entry.applyUpdate(catalog, CatalogManager.INITIAL_TIMESTAMP));
        }

        updateEntries.addAll(commandEntries);
    }

    /** Applies an {@link UpdateEntry} command and updates the current catalog state. */
    public void applyCommand(UpdateEntry entry) {
        updateContext.updateCatalog(catalog -> entry.applyUpdate(catalog, CatalogManager.INITIAL_TIMESTAMP));
        updateEntries.add(entry);
    }

    /** Returns the current catalog state. */
    public Catalog catalog() {
        return updateContext.catalog();
    }

    /** Returns all update entries accumulated so far from all commands applied. */
    List<UpdateEntry> updateEntries() {
        // Returned in application order; callers hand this list back as the command result.
        return updateEntries;
    }
}
