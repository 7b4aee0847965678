// Stand-in for the host platform's index storage that extracts index keys from rows.
package org.apache.ignite.internal.table.distributed;

import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.storage.index.IndexStorage;

public interface TableSchemaAwareIndexStorage {
    void put(BinaryRow binaryRow, RowId rowId);

    default IndexStorage storage() {
        throw new UnsupportedOperationException();
    }
}
