/*
 * Writes are async and conditional, and each reports an OperationResult, while reads are
 * synchronous. Every String overload wraps the name in LowerCaseString, so callers may pass names
 * in any case.
 */
package org.renvano.internal.rbac.store;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import org.jetbrains.annotations.Nullable;

/**
 * Named entries whose names ignore letter case; the String forms fold the name.
 */
public interface Store<V> {
    CompletableFuture<OperationResult> putIfNotExists(LowerCaseString name, V value);

    CompletableFuture<OperationResult> updateIfExists(LowerCaseString name, Function<V, V> update);

    CompletableFuture<OperationResult> removeIfExists(LowerCaseString name);

    Collection<V> getAll();

    Map<LowerCaseString, V> getAllWithKeys();

    /**
     * Returns null when no entry has the folded name; callers test for null to find missing names.
     */
    @Nullable
    V get(LowerCaseString name);

    List<V> get(Collection<LowerCaseString> names);

    default CompletableFuture<OperationResult> putIfNotExists(String name, V value) {
        return putIfNotExists(LowerCaseString.of(name), value);
    }

    /**
     * Uses the same folding as the other defaults, so updateIfExists("Admin", f) and
     * updateIfExists("admin", f) target the same entry.
     */
    default CompletableFuture<OperationResult> updateIfExists(String name, Function<V, V> update) {
        return updateIfExists(LowerCaseString.of(name), update);
    }

    default CompletableFuture<OperationResult> removeIfExists(String name) {
        return removeIfExists(LowerCaseString.of(name));
    }

    @Nullable
    default V get(String name) {
        return get(LowerCaseString.of(name));
    }
}
