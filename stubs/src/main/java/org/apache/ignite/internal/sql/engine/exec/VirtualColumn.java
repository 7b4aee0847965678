// Stand-in for the host platform's virtual column of a scan: a value that is not stored in the row.
package org.apache.ignite.internal.sql.engine.exec;

import org.jetbrains.annotations.Nullable;

public class VirtualColumn {
    private final int columnIndex;

    private final @Nullable Object value;

    public VirtualColumn(int columnIndex, @Nullable Object value) {
        this.columnIndex = columnIndex;
        this.value = value;
    }

    public int columnIndex() {
        return columnIndex;
    }

    public @Nullable Object value() {
        return value;
    }
}
