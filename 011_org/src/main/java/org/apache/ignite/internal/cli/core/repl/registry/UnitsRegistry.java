package org.apache.ignite.internal.cli.core.repl.registry;

import java.util.Set;

/**
 * A registry that stores information about units' ids and versions
 * be available for auto-complete in CLI REPL.
 */
public interface UnitsRegistry {
    /**
     * Returns unit versions by id.
     *
     * @param id unit id.
     * @return versions of unit that should be displayed for auto-complete.
     */
    Set<String> versions(String id);

    /**
     * Return unit ids.
     *
     * @return ids that should be displayed for auto-complete.
     */
    Set<String> ids();

    /**
     * Refresh registry with remote update.
     */
    void refresh();
}
