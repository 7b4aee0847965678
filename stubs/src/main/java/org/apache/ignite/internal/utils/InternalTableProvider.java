// Stand-in for the host platform's lookup of internal tables by id.
package org.apache.ignite.internal.utils;

import org.apache.ignite.internal.table.InternalTable;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface InternalTableProvider {
    @Nullable InternalTable table(int tableId);
}
