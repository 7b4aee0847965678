// Stand-in for the host platform's result of reading a row version.
package org.apache.ignite.internal.storage;

import org.apache.ignite.internal.schema.BinaryRow;
import org.jetbrains.annotations.Nullable;

public class ReadResult {
    private final RowId rowId;
    private final @Nullable BinaryRow binaryRow;

    public ReadResult(RowId rowId, @Nullable BinaryRow binaryRow) {
        this.rowId = rowId;
        this.binaryRow = binaryRow;
    }

    public RowId rowId() {
        return rowId;
    }

    public @Nullable BinaryRow binaryRow() {
        return binaryRow;
    }
}
