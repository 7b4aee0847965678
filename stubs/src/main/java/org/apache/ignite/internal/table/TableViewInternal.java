// Stand-in for the host platform's internal table view.
package org.apache.ignite.internal.table;

public interface TableViewInternal {
    int tableId();

    String name();

    InternalTable internalTable();
}
