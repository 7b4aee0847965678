// Stand-in for the host platform's memory tracker: reserves bytes against its quota (0 = none) and, in blocks, from its parent.
package org.apache.ignite.internal.sql.engine.exec.row;

import static org.renvano.lang.RenvanoErrorGroups.MemoryQuota.SQL_OUT_OF_MEMORY_ERR;
import static org.renvano.lang.RenvanoErrorGroups.MemoryQuota.STATEMENT_MEMORY_QUOTA_EXCEEDED_ERR;

import org.apache.ignite.sql.SqlException;
import org.jetbrains.annotations.Nullable;

public class MemoryTrackerImpl implements MemoryTracker {
    private final @Nullable MemoryTracker parent;

    private final long quota;

    private final String name;

    private final long blockSize;

    private long reserved;

    private long maxReserved;

    /** Bytes taken from the parent: whole blocks covering {@link #reserved}. */
    private long fromParent;

    public MemoryTrackerImpl(@Nullable MemoryTracker parent, long quota, String name, long blockSize) {
        this.parent = parent;
        this.quota = quota;
        this.name = name;
        this.blockSize = Math.max(1, blockSize);
    }

    @Override
    public synchronized void acquire(long size) {
        if (quota > 0 && reserved + size > quota) {
            throw new SqlException(parent == null ? SQL_OUT_OF_MEMORY_ERR : STATEMENT_MEMORY_QUOTA_EXCEEDED_ERR,
                    "SQL query ran out of memory: " + name + " quota was exceeded.");
        }

        if (parent != null && reserved + size > fromParent) {
            long need = (reserved + size - fromParent + blockSize - 1) / blockSize * blockSize;

            parent.acquire(need);

            fromParent += need;
        }

        reserved += size;
        maxReserved = Math.max(maxReserved, reserved);
    }

    @Override
    public boolean tryAcquire(long size) {
        try {
            acquire(size);
            return true;
        } catch (SqlException e) {
            return false;
        }
    }

    @Override
    public synchronized void release(long size) {
        reserved = Math.max(0, reserved - size);

        long excess = (fromParent - reserved) / blockSize * blockSize;

        if (parent != null && excess > 0) {
            parent.release(excess);

            fromParent -= excess;
        }
    }

    @Override
    public synchronized long reserved() {
        return reserved;
    }

    @Override
    public synchronized long maxReserved() {
        return maxReserved;
    }

    @Override
    public synchronized void close() {
        if (parent != null && fromParent > 0) {
            parent.release(fromParent);
        }

        reserved = 0;
        fromParent = 0;
    }
}
