// Stand-in for the host platform's future utilities.
package org.apache.ignite.internal.util;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public final class CompletableFutures {
    private static final CompletableFuture<?> NULL = CompletableFuture.completedFuture(null);
    private static final CompletableFuture<Boolean> TRUE = CompletableFuture.completedFuture(true);
    private static final CompletableFuture<Boolean> FALSE = CompletableFuture.completedFuture(false);

    private CompletableFutures() {
    }

    @SuppressWarnings("unchecked")
    public static <T> CompletableFuture<T> nullCompletedFuture() {
        return (CompletableFuture<T>) NULL;
    }

    public static CompletableFuture<Boolean> trueCompletedFuture() {
        return TRUE;
    }

    public static CompletableFuture<Boolean> falseCompletedFuture() {
        return FALSE;
    }

    public static CompletableFuture<Boolean> booleanCompletedFuture(boolean b) {
        return b ? TRUE : FALSE;
    }

    public static <T> CompletableFuture<List<T>> emptyListCompletedFuture() {
        return CompletableFuture.completedFuture(List.of());
    }

    public static CompletableFuture<Void> allOf(Collection<? extends CompletableFuture<?>> futures) {
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    public static CompletableFuture<Void> allOf(CompletableFuture<?>... futures) {
        return CompletableFuture.allOf(futures);
    }

    public static <T> CompletableFuture<List<T>> allOfToList(Collection<? extends CompletableFuture<? extends T>> futures) {
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new))
                .thenApply(v -> futures.stream().map(f -> (T) f.join()).collect(Collectors.toList()));
    }

    @SafeVarargs
    public static <T> CompletableFuture<List<T>> allOfToList(CompletableFuture<? extends T>... futures) {
        return allOfToList(List.of(futures));
    }
}
