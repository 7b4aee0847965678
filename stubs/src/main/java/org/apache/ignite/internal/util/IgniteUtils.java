// Stand-in for the host platform's general utilities.
package org.apache.ignite.internal.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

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
}
