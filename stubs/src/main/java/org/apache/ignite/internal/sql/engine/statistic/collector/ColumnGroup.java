// Stand-in for the host platform's group of columns that statistics are collected for.
package org.apache.ignite.internal.sql.engine.statistic.collector;

import java.util.Arrays;

public final class ColumnGroup {
    private final int[] columnIndices;

    private ColumnGroup(int[] columnIndices) {
        this.columnIndices = columnIndices;
    }

    public static ColumnGroup of(int... columnIndices) {
        return new ColumnGroup(columnIndices.clone());
    }

    public int[] columnIndices() {
        return columnIndices.clone();
    }

    public boolean isSingleColumn() {
        return columnIndices.length == 1;
    }

    public boolean isMultiColumn() {
        return columnIndices.length > 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColumnGroup && Arrays.equals(columnIndices, ((ColumnGroup) o).columnIndices);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(columnIndices);
    }

    @Override
    public String toString() {
        return Arrays.toString(columnIndices);
    }
}
