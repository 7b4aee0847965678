package org.renvano.internal.recovery;

import org.apache.ignite.internal.table.TableImpl;

/**
 * Provides specified table.
 */
public interface TableProvider {
    /**
     * Returns table for recovery.
     *
     * @param tableId Table ID.
     * @return Table.
     */
    TableImpl getTable(int tableId);
}
