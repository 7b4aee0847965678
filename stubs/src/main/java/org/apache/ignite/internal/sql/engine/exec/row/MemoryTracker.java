// Stand-in for the host platform's memory tracker: bytes reserved against a quota.
package org.apache.ignite.internal.sql.engine.exec.row;

public interface MemoryTracker extends AutoCloseable {
    /** Reserves bytes; throws if the quota is exceeded. */
    void acquire(long size);

    /** Reserves bytes if the quota allows. */
    boolean tryAcquire(long size);

    void release(long size);

    long reserved();

    long maxReserved();

    /** Gives back all that is reserved. */
    @Override
    void close();
}
