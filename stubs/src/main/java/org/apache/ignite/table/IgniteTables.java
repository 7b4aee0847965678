// Stand-in for the host platform's table registry.
package org.apache.ignite.table;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nullable;

public interface IgniteTables {
    /** The table, or {@code null} if it does not exist. */
    @Nullable Table table(QualifiedName name);

    default @Nullable Table table(String name) {
        return table(QualifiedName.parse(name));
    }

    CompletableFuture<Table> tableAsync(QualifiedName name);

    default CompletableFuture<List<Table>> tablesAsync() {
        throw new UnsupportedOperationException();
    }
}
