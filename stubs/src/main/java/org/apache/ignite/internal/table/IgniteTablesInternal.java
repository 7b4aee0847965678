// Stand-in for the host platform's internal table registry.
package org.apache.ignite.internal.table;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.cache.manager.IgniteCaches;
import org.apache.ignite.internal.lang.NodeStoppingException;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.table.QualifiedName;
import org.jetbrains.annotations.Nullable;

/** The node's tables and caches; a registry implements one form of each lookup. */
public interface IgniteTablesInternal extends IgniteTables, IgniteCaches {
    /** The table, completing with {@code null} if it does not exist. */
    default CompletableFuture<TableViewInternal> tableViewAsync(QualifiedName name) {
        return tableViewAsync(name.toCanonicalForm());
    }

    default CompletableFuture<TableViewInternal> tableViewAsync(String name) {
        return tableViewAsync(QualifiedName.parse(name));
    }

    default TableViewInternal tableView(String name) {
        return tableViewAsync(name).join();
    }

    default TableViewInternal table(int id) throws NodeStoppingException {
        return tableAsync(id).join();
    }

    default CompletableFuture<TableViewInternal> tableAsync(int id) throws NodeStoppingException {
        return CompletableFuture.completedFuture(cachedTable(id));
    }

    /** The started table of the id, {@code null} if there is none. */
    default @Nullable TableViewInternal cachedTable(int tableId) {
        return null;
    }

    default void setStreamerReceiverRunner(StreamerReceiverRunner runner) {
    }
}
