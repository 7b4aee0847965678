/*
 * Applies catalog update entries in list order, each to the previous result, and returns the final
 * catalog.
 */
package org.renvano.internal.snapshots.catalog;

import java.util.List;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

class CommandUtils {
    static Catalog applyCommand(Catalog catalog, List<UpdateEntry> entries) {
        for (UpdateEntry e : entries) {
            // An empty list returns the input catalog unchanged.
            catalog = e.applyUpdate(catalog, 0L);
        }

        return catalog;
    }
}
