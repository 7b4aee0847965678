// Stand-in for the host platform's pair of a row and its id.
package org.apache.ignite.internal.storage;

import org.apache.ignite.internal.schema.BinaryRow;
import org.jetbrains.annotations.Nullable;

public class BinaryRowAndRowId {
    private final @Nullable BinaryRow binaryRow;
    private final RowId rowId;

    public BinaryRowAndRowId(@Nullable BinaryRow binaryRow, RowId rowId) {
        this.binaryRow = binaryRow;
        this.rowId = rowId;
    }

    public @Nullable BinaryRow binaryRow() {
        return binaryRow;
    }

    public RowId rowId() {
        return rowId;
    }
}
