// Stand-in for the host platform's page-memory index storage.
package org.apache.ignite.internal.storage.pagememory.index;

import org.apache.ignite.internal.storage.index.IndexStorage;
import org.apache.ignite.internal.storage.pagememory.index.common.IndexRowKey;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractPageMemoryIndexStorage implements IndexStorage {
    /** A random key of the index, or {@code null} if it is empty. */
    public abstract @Nullable IndexRowKey getRandomRow();
}
