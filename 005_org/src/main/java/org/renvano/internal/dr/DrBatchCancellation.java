/*
 * Cancellation signal backed by a one-shot future. cancel completes it, and isCancelled reports
 * completion. Listeners run on the common pool after cancellation unless their handle is closed
 * first.
 */
package org.renvano.internal.dr;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.ignite.lang.CancellationToken;

/**
 * Cancellation signal for a DR Apply batch.
 */
public final class DrBatchCancellation implements CancellationToken {
    private final CompletableFuture<Void> signal = new CompletableFuture<>();

    public void cancel() {
        signal.complete(null);
    }

    @Override public boolean isCancelled() {
        return signal.isDone();
    }

    public AutoCloseable addListener(Runnable callback) {
        AtomicBoolean active = new AtomicBoolean(true);

        signal.thenRunAsync(() -> {
            // The flag lets closing and the callback race, so the callback runs at most once.
            if (active.compareAndSet(true, false)) {
                callback.run();
            }
        });

        return () -> active.set(false);
    }
}
