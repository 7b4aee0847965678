// Stand-in for the host platform's catalog descriptor of a column group of statistics.
package org.apache.ignite.internal.catalog.descriptors;

import it.unimi.dsi.fastutil.ints.IntArraySet;
import it.unimi.dsi.fastutil.ints.IntSet;

public class CatalogStatisticsColumnGroup {
    private final int id;

    private final int[] columns;

    /** A group of the columns of the given indexes in the table's schema, in that order. */
    public CatalogStatisticsColumnGroup(int id, int... columns) {
        this.id = id;
        this.columns = columns.clone();
    }

    public int id() {
        return id;
    }

    public IntSet columns() {
        return new IntArraySet(columns.clone());
    }
}
