// Stand-in for the host platform's busy lock.
package org.apache.ignite.internal.util;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class IgniteSpinBusyLock {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /** False once {@link #block()} was called. */
    public boolean enterBusy() {
        return lock.readLock().tryLock();
    }

    public void leaveBusy() {
        lock.readLock().unlock();
    }

    /** Waits for the busy callers to leave and refuses new ones. */
    public void block() {
        lock.writeLock().lock();
    }

    public void unblock() {
        lock.writeLock().unlock();
    }
}
