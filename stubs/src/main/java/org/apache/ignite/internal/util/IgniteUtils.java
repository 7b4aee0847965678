// Stand-in for the host platform's general utilities.
package org.apache.ignite.internal.util;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import org.apache.ignite.internal.lang.NodeStoppingException;

/** Utilities. */
public final class IgniteUtils {
    private IgniteUtils() {
    }

    /** Shuts the executor down, waits for its tasks, and stops what still runs after the timeout. */
    public static void shutdownAndAwaitTermination(ExecutorService service, long timeout, TimeUnit unit) {
        service.shutdown();
        try {
            if (!service.awaitTermination(timeout, unit)) {
                service.shutdownNow();
            }
        } catch (InterruptedException e) {
            service.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    public static int capacity(int expSize) {
        return expSize < 3 ? expSize + 1 : (int) (expSize / 0.75f + 1);
    }

    public static <K, V> HashMap<K, V> newHashMap(int expSize) {
        return new HashMap<>(capacity(expSize));
    }

    public static long monotonicMs() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }

    /** Runs the supplier under the busy lock; fails with NodeStoppingException once the lock is blocked. */
    public static <T> CompletableFuture<T> inBusyLockAsync(IgniteSpinBusyLock busyLock, Supplier<CompletableFuture<T>> supplier) {
        if (!busyLock.enterBusy()) {
            return CompletableFuture.failedFuture(new NodeStoppingException());
        }
        try {
            return supplier.get();
        } catch (Throwable e) {
            return CompletableFuture.failedFuture(e);
        } finally {
            busyLock.leaveBusy();
        }
    }
}
