package org.renvano.internal.lock;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.metastorage.MetaStorageManager;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.apache.ignite.internal.util.ByteUtils;
import org.apache.ignite.internal.util.CompletableFutures;
import org.jetbrains.annotations.Nullable;

/**
 * Some operation that can be performed by a cluster.
 *
 * <p>Only one such operation runs at a time.
 */
public enum OperationLock {
    /** Point-in-time recovery. */
    PITR,

    /** Rolling upgrade. */
    ROLLING_UPGRADE;

    private static final ByteArray ONGOING_LOCK_KEY = new ByteArray("renvano.operation.lock");

    /**
     * The stored value is the constant's name. Renaming a constant means a value written under the
     * old name matches nothing, and observe() then fails.
     */
    private final byte[] valueBytes = ByteUtils.stringToBytes(name());

    /**
     * Starts this lock.
     *
     * @param metaStorageManager Needed for synchronization by distributed lock.
     * @return Completes successfully on success, fails with an {@link IllegalStateException} on fail.
     */
    public CompletableFuture<Void> start(MetaStorageManager metaStorageManager) {
        // Succeeds when the key is absent or already holds this constant's name. Starting the same
        // operation twice is therefore accepted, while a different running operation makes this
        // fail.
        return metaStorageManager.invoke(
                Conditions.notExists(ONGOING_LOCK_KEY).or(Conditions.value(ONGOING_LOCK_KEY).eq(valueBytes)),
                Operations.put(ONGOING_LOCK_KEY, valueBytes),
                Operations.noop()
        ).thenCompose(success -> {
            if (success) {
                return CompletableFutures.nullCompletedFuture();
            } else {
                String msgPrefix = "Can not start " + name() + " while already in progress: ";
                return failWithActual(metaStorageManager, msgPrefix);
            }
        });
    }

    /**
     * Stops this lock.
     *
     * @param metaStorageManager Needed for synchronization by distributed lock.
     * @return Completes successfully on success, fails with an {@link IllegalStateException} on fail.
     */
    public CompletableFuture<Void> stop(MetaStorageManager metaStorageManager) {
        // Removes the key only while this operation holds it. An absent key or another operation's
        // value leaves storage untouched and fails the future.
        return metaStorageManager.invoke(
                Conditions.value(ONGOING_LOCK_KEY).eq(valueBytes),
                Operations.remove(ONGOING_LOCK_KEY),
                Operations.noop()
        ).thenCompose(success -> {
            if (success) {
                return CompletableFutures.nullCompletedFuture();
            } else {
                String msgPrefix = "[possible lifecycle issue] Trying to stop " + name() + " but already started: ";
                return failWithActual(metaStorageManager, msgPrefix);
            }
        });
    }

    /**
     * Returns an operation that is running at the moment.
     *
     * @param metaStorageManager Distributed storage manager.
     * @return Future with currently running operation lock, or nothing if no operation is running.
     */
    public static CompletableFuture<OperationLock> actual(MetaStorageManager metaStorageManager) {
        return observe(metaStorageManager).thenApply(LockObservation::lock);
    }

    /**
     * Returns the current observation of the operation lock.
     *
     * @param metaStorageManager Distributed storage manager.
     * @return Future with lock observation.
     */
    public static CompletableFuture<LockObservation> observe(MetaStorageManager metaStorageManager) {
        return metaStorageManager.get(ONGOING_LOCK_KEY).thenApply(entry -> {
            // An absent key reads as a null value. The revision is still recorded with a null
            // lock.
            if (entry.value() == null) {
                return new LockObservation(null, entry.revision());
            }

            for (OperationLock operationLock : OperationLock.values()) {
                if (Arrays.equals(entry.value(), operationLock.valueBytes)) {
                    return new LockObservation(operationLock, entry.revision());
                }
            }

            // A stored value that matches no constant fails the returned future rather than being
            // treated as unlocked.
            throw new IllegalArgumentException("Unexpected value " + ByteUtils.stringFromBytes(entry.value()));
        });
    }

    /**
     * Attempts to remove the operation lock if it hasn't changed since the caller saw it in read-only mode. Is a no-op if the lock
     * has changed.
     *
     * @param metaStorageManager Distributed storage manager.
     * @param observation Result of attempt to read the lock in non-locking mode.
     * @return Flag indicating whether the lock has been released.
     */
    public CompletableFuture<Boolean> stopIfHeldAt(MetaStorageManager metaStorageManager, LockObservation observation) {
        // Precondition: the observation must show this operation holding the lock.
        assert observation.lock() == this : "stopIfHeldAt called on " + this + " with observation of " + observation.lock();

        // Revision equality makes this a compare-and-delete. Any put or remove of the key after
        // the observation changes its revision, so the lock is left alone and the future yields
        // false.
        return metaStorageManager.invoke(
                Conditions.revision(ONGOING_LOCK_KEY).eq(observation.revision()),
                Operations.remove(ONGOING_LOCK_KEY),
                Operations.noop()
        );
    }

    private static CompletableFuture<Void> failWithActual(
            MetaStorageManager metaStorageManager,
            String msgPrefix
    ) {
        // This read is separate from the failed invoke. The lock may have changed in between, so
        // the message can show another operation or null.
        return actual(metaStorageManager).thenApply(actual -> {
            throw new IllegalStateException(msgPrefix + actual);
        });
    }

    /**
     * Holds the result of inspecting a distributed lock.
     */
    public static final class LockObservation {
        @Nullable
        private final OperationLock lock;

        private final long revision;

        LockObservation(@Nullable OperationLock lock, long revision) {
            this.lock = lock;
            this.revision = revision;
        }

        /**
         * Returns the lock constant ({@code null} if the lock is currently not held).
         */
        @Nullable
        public OperationLock lock() {
            return lock;
        }

        /**
         * Returns the revision of the lock content key at the moment of observation.
         */
        public long revision() {
            return revision;
        }
    }
}
