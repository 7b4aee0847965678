package org.renvano.internal.restoration;

import org.apache.ignite.internal.table.TableImpl;

/**
 * Provides access to tables.
 */
public interface TableProvider {
    /**
     * Returns table for a given id.
     *
     * @param tableId Table id.
     * @return Table.
     */
    TableImpl getTable(int tableId);
}
