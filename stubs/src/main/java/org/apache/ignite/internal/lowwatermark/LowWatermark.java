// Stand-in for the host platform's low watermark: the locks that hold it back, by id with the time they were taken.
package org.apache.ignite.internal.lowwatermark;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public class LowWatermark {
    private final Map<UUID, Long> locks = new ConcurrentHashMap<>();

    /** Takes a lock that keeps the low watermark from advancing. */
    public void lock(UUID lockId) {
        locks.put(lockId, System.currentTimeMillis());
    }

    public void unlock(UUID lockId) {
        locks.remove(lockId);
    }

    /** Removes the locks older than the given number of milliseconds and gives their number. */
    public CompletableFuture<Integer> dropLocks(long olderThanMillis) {
        long before = System.currentTimeMillis() - olderThanMillis;
        int[] removed = {0};

        locks.entrySet().removeIf(lock -> lock.getValue() < before && ++removed[0] > 0);

        return CompletableFuture.completedFuture(removed[0]);
    }
}
