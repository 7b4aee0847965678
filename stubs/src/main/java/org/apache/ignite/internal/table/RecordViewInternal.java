// Stand-in for the host platform's internal record view: writes and deletes rows of one partition at once.
package org.apache.ignite.internal.table;

import java.util.BitSet;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import org.jetbrains.annotations.Nullable;

public interface RecordViewInternal<R> {
    /** Upserts the rows of the partition, deleting those whose bit is set. */
    CompletableFuture<Void> updateAll(int partitionId, Collection<R> rows, @Nullable BitSet deleted);
}
