// Stand-in for the host platform's secondary (e.g. columnar) storage of a table partition that committed rows are copied to.
package org.apache.ignite.internal.storage.secondary;

import java.util.List;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;

public interface SecondaryStorage {
    /** Writes the rows of a transaction committed at the timestamp. */
    void writeBatch(List<BinaryRowAndRowId> rows, HybridTimestamp commitTimestamp);

    /** The last row the storage has persisted. */
    TimestampAndRowId getLastPersistedRow();
}
