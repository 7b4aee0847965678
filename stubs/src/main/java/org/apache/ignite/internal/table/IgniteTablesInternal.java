// Stand-in for the host platform's internal table registry.
package org.apache.ignite.internal.table;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.table.QualifiedName;

public interface IgniteTablesInternal {
    /** The table, completing with {@code null} if it does not exist. */
    CompletableFuture<TableViewInternal> tableViewAsync(QualifiedName name);
}
