// Stand-in for the host platform's tuple (named column values; unquoted names are upper-cased).
package org.apache.ignite.table;

import org.jetbrains.annotations.Nullable;

public interface Tuple {
    static Tuple create() {
        return new TupleImpl();
    }

    int columnCount();

    String columnName(int columnIndex);

    /** Index of the column, or -1. */
    int columnIndex(String columnName);

    <T> T valueOrDefault(String columnName, @Nullable T defaultValue);

    /** The value of the column; throws if there is no such column. */
    <T> T value(String columnName);

    <T> T value(int columnIndex);

    Tuple set(String columnName, @Nullable Object value);
}
