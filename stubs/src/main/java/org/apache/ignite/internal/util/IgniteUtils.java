// Stand-in for the host platform's general utilities.
package org.apache.ignite.internal.util;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.internal.lang.NodeStoppingException;
import org.apache.ignite.lang.ErrorGroups;
import org.jetbrains.annotations.Nullable;
import java.util.Collection;

public final class IgniteUtils {
    private IgniteUtils() {
    }

    public static void closeQuiet(@Nullable AutoCloseable rsrc) {
        if (rsrc != null) {
            try {
                rsrc.close();
            } catch (Exception ignored) {
                // Quiet.
            }
        }
    }

    /** Closes all resources, skipping nulls; the first failure is thrown with the later ones suppressed. */
    public static void closeAll(@Nullable AutoCloseable... closeables) throws Exception {
        Exception ex = null;

        for (AutoCloseable c : closeables == null ? new AutoCloseable[0] : closeables) {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                if (ex == null) {
                    ex = e;
                } else {
                    ex.addSuppressed(e);
                }
            }
        }

        if (ex != null) {
            throw ex;
        }
    }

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

    /** A hash map that holds {@code expSize} entries without resizing. */
    public static <K, V> HashMap<K, V> newHashMap(int expSize) {
        return new HashMap<>(Math.max(16, (int) (expSize / 0.75f) + 1));
    }

    public static ObjectName makeMbeanName(@Nullable String nodeName, String grp, String name) throws MalformedObjectNameException {
        StringBuilder sb = new StringBuilder("org.apache:");

        if (nodeName != null && !nodeName.isEmpty()) {
            sb.append("nodeName=").append(nodeName).append(',');
        }

        sb.append("group=").append(ObjectName.quote(grp)).append(",name=").append(ObjectName.quote(name));

        return new ObjectName(sb.toString());
    }

    public static int capacity(int expSize) {
        return expSize < 3 ? expSize + 1 : (int) (expSize / 0.75f + 1);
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

    public static void closeAll(Collection<? extends AutoCloseable> closeables) throws Exception {
        closeAll(closeables.toArray(AutoCloseable[]::new));
    }

    /** Runs the supplier under the busy lock; fails with the node-stopping error once the lock is blocked. */
    public static <T> T inBusyLock(IgniteSpinBusyLock busyLock, Supplier<T> supplier) {
        if (!busyLock.enterBusy()) {
            throw new org.apache.ignite.internal.lang.IgniteInternalException(
                    org.apache.ignite.lang.ErrorGroups.Common.NODE_STOPPING_ERR, new NodeStoppingException());
        }
        try {
            return supplier.get();
        } finally {
            busyLock.leaveBusy();
        }
    }

    /** Runs the action under the busy lock; fails with NodeStoppingException once the lock is blocked. */
    public static void inBusyLock(IgniteSpinBusyLock busyLock, Runnable action) {
        if (!busyLock.enterBusy()) {
            throw new IgniteInternalException(ErrorGroups.Common.NODE_STOPPING_ERR, new NodeStoppingException());
        }
        try {
            action.run();
        } finally {
            busyLock.leaveBusy();
        }
    }

    /** The value, or the default if it is null. */
    public static <T> T nonNullOrElse(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
