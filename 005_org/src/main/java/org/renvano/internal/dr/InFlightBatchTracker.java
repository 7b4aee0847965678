package org.renvano.internal.dr;

import io.netty.channel.Channel;
import io.netty.util.Attribute;
import io.netty.util.AttributeKey;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-channel tracker for the DR update batches currently in flight on a connection.
 * All tracked batches are cancelled when the channel is closed.
 *
 * <p>Each entry is a {@link DrBatchCancellation}; an entry is removed either when its batch
 * stage completes or when the channel is closed and all entries are cancelled.
 */
class InFlightBatchTracker {
    private static final AttributeKey<InFlightBatchTracker> META_IN_FLIGHT = AttributeKey.newInstance(
            "InFlightBatches");

    private final Set<DrBatchCancellation> inFlight = ConcurrentHashMap.newKeySet();

    private volatile boolean discarded;

    /**
     * Returns the tracker attached to the given channel, lazily creating it if absent.
     *
     * @param channel Channel pipeline channel.
     * @return In-flight batch tracker.
     */
    static InFlightBatchTracker of(Channel channel) {
        Attribute<InFlightBatchTracker> attr = channel.attr(META_IN_FLIGHT);

        InFlightBatchTracker tracker = attr.get();

        // setIfAbsent settles a race between concurrent callers, so every caller gets the one
        // tracker that was actually attached.
        if (tracker == null) {
            InFlightBatchTracker created = new InFlightBatchTracker();
            InFlightBatchTracker attached = attr.setIfAbsent(created);
            tracker = attached != null ? attached : created;
        }

        return tracker;
    }

    /**
     * Invoked when the channel is closed; cancels all in-flight batches and rejects further
     * registrations. Safe to call when no tracker has been created for this channel.
     *
     * @param channel Channel pipeline channel.
     */
    static void onChannelClose(Channel channel) {
        InFlightBatchTracker tracker = channel.attr(META_IN_FLIGHT).get();
        if (tracker != null) {
            tracker.cancelAllAndClear();
        }
    }

    /**
     * Tracks the given batch for the duration of its stage future and cancels it immediately if
     * the connection was already discarded.
     *
     * @param cancellation Batch cancellation.
     * @param stageFuture Stage future, removes the entry when it completes.
     */
    void register(DrBatchCancellation cancellation, CompletableFuture<?> stageFuture) {
        if (discarded) {
            cancellation.cancel();
            return;
        }

        inFlight.add(cancellation);

        // The entry is removed whether the stage succeeds or fails.
        stageFuture.whenComplete((ignore, th) -> inFlight.remove(cancellation));

        // Channel can be discarded between the above check and adding the batch, so the newly
        // added batch has to be cancelled here.
        if (discarded) {
            cancellation.cancel();
        }
    }

    private void cancelAllAndClear() {
        // The flag is set before the loop, so a concurrent register either sees it at its first
        // check or re-checks after adding. In the second case, a batch added during the loop may
        // be cancelled twice.
        discarded = true;

        for (DrBatchCancellation cancellation : inFlight) {
            cancellation.cancel();
        }

        // The set is cleared only after every entry present has been cancelled. A batch added
        // after the loop is cancelled by register's second check.
        inFlight.clear();
    }
}
