// Stand-in for the host platform's table registry.
package org.apache.ignite.table;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nullable;

/** The registry names tables by qualified or by canonical name; a registry implements one form of each lookup. */
public interface IgniteTables {
    /** The table, or {@code null} if it does not exist. */
    default @Nullable Table table(QualifiedName name) {
        return table(name.toCanonicalForm());
    }

    default @Nullable Table table(String name) {
        return table(QualifiedName.parse(name));
    }

    default CompletableFuture<Table> tableAsync(QualifiedName name) {
        return tableAsync(name.toCanonicalForm());
    }

    default CompletableFuture<Table> tableAsync(String name) {
        return tableAsync(QualifiedName.parse(name));
    }

    default List<Table> tables() {
        return tablesAsync().join();
    }

    default CompletableFuture<List<Table>> tablesAsync() {
        throw new UnsupportedOperationException();
    }
}
