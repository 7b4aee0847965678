// Stand-in for the host platform's tombstone kept for incremental snapshots.
package org.apache.ignite.internal.storage.tombstones;

import org.apache.ignite.internal.storage.RowId;

public interface Tombstone {
    RowId rowId();
}
