/*
 * Holds the per-operation state of one snapshot task: its global state, its snapshot directory, a
 * one-shot cancellation flag and a completion future. Work for the operation goes through the
 * inBusyLock variants. They refuse to start once the operation is cancelled or the node's busy
 * lock is blocked, and they release the lock when the action returns. Cancellation is only
 * recorded and does not reach actions already running; it takes effect at the next guarded call.
 */
package org.renvano.internal.snapshots;

import static java.util.concurrent.CompletableFuture.failedFuture;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.apache.ignite.internal.lang.NodeStoppingException;
import org.apache.ignite.internal.lang.RunnableX;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.renvano.internal.snapshots.communication.metastorage.GlobalSnapshotState;
import org.jetbrains.annotations.Nullable;

class SnapshotContext<SnapshotStateT extends GlobalSnapshotState> {
    private final SnapshotStateT snapshotState;

    private final SnapshotsFileSystem.SnapshotPath snapshotDir;

    private final IgniteSpinBusyLock busyLock;

    private final CompletableFuture<Void> completionFuture = new CompletableFuture<>();

    /**
     * Gives atomic compare-and-set access to cancellationState, so only the first of several
     * concurrent cancel calls records its kind.
     */
    private static final VarHandle CANCELLATION_STATE;

    @Nullable
    private volatile CancellationState cancellationState;

    static {
        try {
            CANCELLATION_STATE = MethodHandles.lookup().findVarHandle(SnapshotContext.class, "cancellationState", CancellationState.class);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Fails only if the field name or type no longer matches, and then the class cannot be
            // loaded at all.
            throw new ExceptionInInitializerError(e);
        }
    }

    private enum CancellationState {
        CANCELED,
        CANCELED_REMOTELY
    }

    SnapshotContext(SnapshotStateT snapshotState, SnapshotsFileSystem.SnapshotPath snapshotDir, IgniteSpinBusyLock busyLock) {
        this.snapshotState = snapshotState;
        this.snapshotDir = snapshotDir;
        this.busyLock = busyLock;
    }

    UUID operationId() {
        return snapshotState().operationId();
    }

    SnapshotStateT snapshotState() {
        return snapshotState;
    }

    SnapshotsFileSystem.SnapshotPath snapshotDir() {
        return snapshotDir;
    }

    void cancel() {
        // The first cancellation wins: if the coordinator already cancelled, CANCELED_REMOTELY
        // stays in place, and cancelByCoordinator likewise leaves an earlier CANCELED untouched.
        boolean wasSet = CANCELLATION_STATE.compareAndSet(this, null, CancellationState.CANCELED);
    }

    void cancelByCoordinator() {
        boolean wasSet = CANCELLATION_STATE.compareAndSet(this, null, CancellationState.CANCELED_REMOTELY);
    }

    /**
     * Returns false when a local cancel came first, even if the coordinator cancelled afterwards.
     */
    boolean isCancelledByCoordinator() {
        return cancellationState == CancellationState.CANCELED_REMOTELY;
    }

    void complete() {
        completionFuture.complete(null);
    }

    CompletableFuture<Void> completionFuture() {
        return completionFuture;
    }

    private boolean isCancelled() {
        return cancellationState != null;
    }

    <T> T inBusyLock(Callable<T> action) {
        // Cancellation is checked only on entry; an action that is already running is not
        // interrupted.
        if (isCancelled()) {
            throw new SnapshotCancelledException();
        }

        if (!busyLock.enterBusy()) {
            throw new CompletionException(new NodeStoppingException());
        }

        try {
            return action.call();
        } catch (Exception e) {
            // Checked exceptions are wrapped so this method can throw them unchecked; a future
            // stage that runs it then fails with the wrapped cause.
            throw new CompletionException(e);
        } finally {
            busyLock.leaveBusy();
        }
    }

    void inBusyLock(RunnableX action) {
        if (isCancelled()) {
            throw new SnapshotCancelledException();
        }

        if (!busyLock.enterBusy()) {
            throw new CompletionException(new NodeStoppingException());
        }

        try {
            action.run();
        } catch (Throwable e) {
            throw new CompletionException(e);
        } finally {
            busyLock.leaveBusy();
        }
    }

    <T> CompletableFuture<T> inBusyLockAsync(Callable<CompletableFuture<T>> action) {
        // Unlike the blocking variants, this returns failures as failed futures instead of
        // throwing them. The busy lock covers only the call that creates the future, not its later
        // completion.
        if (isCancelled()) {
            return failedFuture(new SnapshotCancelledException());
        }

        if (!busyLock.enterBusy()) {
            return failedFuture(new NodeStoppingException());
        }

        try {
            return action.call();
        } catch (Throwable e) {
            return failedFuture(e);
        } finally {
            busyLock.leaveBusy();
        }
    }
}
