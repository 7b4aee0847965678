package org.renvano.internal.dcr.table;

import java.util.concurrent.Flow;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.Nullable;

/**
 * Publisher of one subscriber (the data streamer) that hands items on only as far as the subscriber has asked for them:
 * {@link #trySubmit} refuses an item when there is no demand, and the demand callback tells when there is again.
 */
public class DcrStreamerPublisher<T> implements Flow.Publisher<T> {
    private final AtomicLong demand = new AtomicLong();

    private volatile Flow.@Nullable Subscriber<? super T> subscriber;

    private volatile @Nullable Runnable onDemandAvailable;

    private volatile boolean closed;

    @Override
    public void subscribe(Flow.Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;

        subscriber.onSubscribe(new Flow.Subscription() {
            @Override
            public void request(long n) {
                if (demand.getAndAdd(n) <= 0) {
                    Runnable callback = onDemandAvailable;

                    if (callback != null) {
                        callback.run();
                    }
                }
            }

            @Override
            public void cancel() {
                closed = true;
            }
        });
    }

    /** Hands the item on if the subscriber wants one more; otherwise {@code false}. */
    public synchronized boolean trySubmit(T item) {
        Flow.Subscriber<? super T> sub = subscriber;

        if (closed || sub == null || demand.get() <= 0) {
            return false;
        }

        demand.decrementAndGet();
        sub.onNext(item);

        return true;
    }

    public boolean hasDemand() {
        return !closed && demand.get() > 0;
    }

    /** Called each time the subscriber's demand rises from none. */
    public void setOnDemandAvailable(Runnable onDemandAvailable) {
        this.onDemandAvailable = onDemandAvailable;
    }

    public synchronized void close() {
        Flow.Subscriber<? super T> sub = subscriber;

        if (!closed && sub != null) {
            closed = true;
            sub.onComplete();
        }
    }

    public synchronized void closeExceptionally(Throwable error) {
        Flow.Subscriber<? super T> sub = subscriber;

        if (!closed && sub != null) {
            closed = true;
            sub.onError(error);
        }
    }
}
