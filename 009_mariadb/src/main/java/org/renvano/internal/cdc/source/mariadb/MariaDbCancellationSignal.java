package org.renvano.internal.cdc.source.mariadb;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** One-shot cancellation signal used by interruptible reconnect waits. */
final class MariaDbCancellationSignal {
    private final CountDownLatch latch = new CountDownLatch(1);

    /** Waits up to the requested time and reports whether cancellation was requested. */
    boolean await(long timeoutMillis) throws InterruptedException {
        // Returns true without waiting if cancel() already ran, and false only when the timeout
        // elapses first.
        return latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** Requests cancellation without blocking the caller. */
    void cancel() {
        // The latch count is one, so repeated calls after the first have no effect.
        latch.countDown();
    }
}
