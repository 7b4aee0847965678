package org.renvano.internal.snapshots.buffer;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.apache.ignite.lang.ErrorGroups;

/** A bounded pool of byte buffers of one size: at most {@code capacity / bufferSize} buffers are taken at a time. */
public class ByteBufferPool {
    private final int bufferSize;

    private final Semaphore permits;

    private final Set<ByteBuffer> taken = Collections.newSetFromMap(new IdentityHashMap<>());

    public ByteBufferPool(int capacity, int bufferSize) {
        this.bufferSize = bufferSize;
        this.permits = new Semaphore(Math.max(1, capacity / bufferSize));
    }

    public int bufferSize() {
        return bufferSize;
    }

    /** Takes a cleared buffer, waiting while the pool is exhausted. */
    public ByteBuffer acquire() throws InterruptedException {
        permits.acquire();

        ByteBuffer buffer = ByteBuffer.allocate(bufferSize).order(SnapshotEncryptor.ENCRYPTION_BYTE_ORDER);

        synchronized (taken) {
            taken.add(buffer);
        }

        return buffer;
    }

    /** Gives a buffer back; a buffer given back twice or taken from another pool is refused. */
    public void release(ByteBuffer buffer) {
        synchronized (taken) {
            if (!taken.remove(buffer)) {
                throw new BufferAlreadyDisposedException(ErrorGroups.Common.INTERNAL_ERR);
            }
        }

        permits.release();
    }
}
