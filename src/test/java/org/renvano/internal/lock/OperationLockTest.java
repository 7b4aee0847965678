/*
 * Checks OperationLock as a single cluster-wide slot stored in a metastorage: one operation kind
 * holds it at a time. actual reads the current holder, and observe takes a snapshot that
 * stopIfHeldAt compares against before releasing.
 */
package org.renvano.internal.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletionException;
import org.apache.ignite.internal.metastorage.MetaStorageManager;
import org.apache.ignite.internal.metastorage.impl.MetaStorageManagerImpl;
import org.junit.jupiter.api.Test;

class OperationLockTest {
    /**
     * An instance field, so JUnit's default per-method test instance gives each test an empty
     * metastorage.
     */
    private final MetaStorageManager metaStorage = new MetaStorageManagerImpl();

    @Test
    void oneOperationHoldsTheLockAtATime() {
        OperationLock.PITR.start(metaStorage).join();
        // Starting the same operation again is accepted.
        OperationLock.PITR.start(metaStorage).join();
        assertEquals(OperationLock.PITR, OperationLock.actual(metaStorage).join());

        // PITR holds the lock, so ROLLING_UPGRADE cannot start. The failure arrives through the
        // future, and its message names both operations.
        CompletionException e = assertThrows(CompletionException.class,
                () -> OperationLock.ROLLING_UPGRADE.start(metaStorage).join());
        assertEquals("Can not start ROLLING_UPGRADE while already in progress: PITR", e.getCause().getMessage());
        // Stopping an operation that does not hold the lock also fails, and it leaves PITR in
        // place.
        assertThrows(CompletionException.class, () -> OperationLock.ROLLING_UPGRADE.stop(metaStorage).join());

        OperationLock.PITR.stop(metaStorage).join();
        assertNull(OperationLock.actual(metaStorage).join());
        // Once PITR is stopped, the slot is free and a different operation can take it.
        OperationLock.ROLLING_UPGRADE.start(metaStorage).join();
    }

    @Test
    void stopIfHeldAtReleasesOnlyAnUnchangedLock() {
        OperationLock.PITR.start(metaStorage).join();
        // The snapshot is taken during the first hold. The stop and restart that follow create a
        // new hold of the same kind.
        OperationLock.LockObservation stale = OperationLock.observe(metaStorage).join();
        OperationLock.PITR.stop(metaStorage).join();
        OperationLock.PITR.start(metaStorage).join();

        // Although PITR holds the lock again, the stale snapshot belongs to the earlier hold, so
        // nothing is released and false is returned.
        assertFalse(OperationLock.PITR.stopIfHeldAt(metaStorage, stale).join());
        assertEquals(OperationLock.PITR, OperationLock.actual(metaStorage).join());

        // A snapshot of the current hold matches, so the lock is released and true is returned.
        assertTrue(OperationLock.PITR.stopIfHeldAt(metaStorage, OperationLock.observe(metaStorage).join()).join());
        assertNull(OperationLock.actual(metaStorage).join());
    }
}
