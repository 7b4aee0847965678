// Stand-in for the host platform's busy lock (enter/leave busy, block on stop).
package org.apache.ignite.internal.util;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class IgniteSpinBusyLock {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private volatile boolean blocked;

    public boolean enterBusy() {
        if (blocked || !lock.readLock().tryLock()) {
            return false;
        }
        if (blocked) {
            lock.readLock().unlock();
            return false;
        }
        return true;
    }

    public void leaveBusy() {
        lock.readLock().unlock();
    }

    public void block() {
        blocked = true;
        lock.writeLock().lock();
    }
}
