package org.renvano.internal.snapshots.catalog;

import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

/** Helper class to make it easy to apply commands to catalog. */
class CommandState {
    /**
     * Replaced after every applied entry, so each later command is built against the catalog that
     * already contains the earlier changes.
     */
    private Catalog catalog;
    private final List<UpdateEntry> updateEntries = new ArrayList<>();

    CommandState(Catalog catalog) {
        this.catalog = catalog;
    }

    /** Applies the specified command to the catalog. */
    void applyCommand(CatalogCommand command) {
        applyCommand(command.get(catalog));
    }

    /** Applies the specified update entries to the next version of the catalog. */
    void applyCommand(List<UpdateEntry> commandEntries) {
        for (UpdateEntry entry : commandEntries) {
            // Entries are applied one by one in list order; the second argument is passed as 0 for
            // every entry.
            catalog = entry.applyUpdate(catalog, 0);
        }

        // Entries are recorded only after all of them were applied, so an exception while applying
        // leaves this list without that command's entries.
        updateEntries.addAll(commandEntries);
    }

    /** Returns the catalog updated by the applied commands. */
    Catalog catalog() {
        return catalog;
    }

    /** Returns the update entries accumulated by the applied commands. */
    List<UpdateEntry> updateEntries() {
        // Returns the live list rather than a copy; callers see and can change the accumulated
        // entries.
        return updateEntries;
    }
}
