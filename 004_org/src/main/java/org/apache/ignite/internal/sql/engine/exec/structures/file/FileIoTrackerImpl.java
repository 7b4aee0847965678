/*
 * Forwards space acquisition, release and the reserved total to the wrapped memory tracker, and
 * keeps its own count of open file descriptors alongside it.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ignite.internal.sql.engine.exec.row.MemoryTracker;

public class FileIoTrackerImpl implements FileIoTracker {
    private final MemoryTracker memoryTracker;
    /**
     * Atomic so concurrent increments and decrements from several threads are not lost; this count
     * is kept apart from the memory tracker.
     */
    private final AtomicInteger fdCounter = new AtomicInteger();

    public FileIoTrackerImpl(MemoryTracker memoryTracker) {
        // Fails at once with a NullPointerException naming the argument when no tracker is given.
        this.memoryTracker = Objects.requireNonNull(memoryTracker, "memoryTracker");
    }

    @Override
    public void acquireSpace(long bytes) {
        memoryTracker.acquire(bytes);
    }

    @Override
    public void releaseSpace(long bytes) {
        memoryTracker.release(bytes);
    }

    @Override
    public long reservedSpace() {
        return memoryTracker.reserved();
    }

    @Override
    public void incrementOpenFds() {
        fdCounter.incrementAndGet();
    }


    @Override
    public void decreamentOpenFds() {
        fdCounter.decrementAndGet();
    }

    @Override
    public int openedFds() {
        return fdCounter.get();
    }

    @Override
    public void close() {
        // Closes only the wrapped tracker; the descriptor count keeps its value.
        memoryTracker.close();
    }
}
