/*
 * Collects the update entries of several catalog commands run in sequence. Each command's entries
 * are applied to the object's own update context, built from the one passed in, so later commands
 * see the catalog as changed by earlier ones.
 */
package org.renvano.internal.pitr.catalog;

import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.UpdateProducer;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

class CommandState {
    private final UpdateContext updateContext;
    private final List<UpdateEntry> updateEntries = new ArrayList<>();

    CommandState(UpdateContext updateContext) {
        // Later updates go to this new context, not to the one passed in.
        this.updateContext = new UpdateContext(updateContext);
    }

    void applyCommand(UpdateProducer command) {
        applyCommand(command.get(updateContext));
    }

    void applyCommand(List<UpdateEntry> commandEntries) {
        for (UpdateEntry entry : commandEntries) {
            // Every entry is applied with CatalogManager.INITIAL_TIMESTAMP as its timestamp.
            updateContext.updateCatalog(catalog -> entry.applyUpdate(catalog, CatalogManager.INITIAL_TIMESTAMP));
        }
        // The entries are recorded only after all of them have been applied.
        updateEntries.addAll(commandEntries);
    }

    Catalog catalog() {
        return updateContext.catalog();
    }

    List<UpdateEntry> updateEntries() {
        return updateEntries;
    }
}
