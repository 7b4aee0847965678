// Stand-in for the host platform's publisher of the items of an iterable that is obtained asynchronously.
package org.apache.ignite.internal.util.subscription;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Flow;
import java.util.concurrent.atomic.AtomicLong;

/** Sends the items on the executor, at most {@code batchSize} per run, as the subscriber requests them. */
public class IterableToPublisherAdapter<T> implements Flow.Publisher<T> {
    private final CompletableFuture<? extends Iterable<T>> iterableFuture;
    private final Executor executor;
    private final int batchSize;

    public IterableToPublisherAdapter(CompletableFuture<? extends Iterable<T>> iterableFuture, Executor executor, int batchSize) {
        this.iterableFuture = iterableFuture;
        this.executor = executor;
        this.batchSize = batchSize;
    }

    @Override
    public void subscribe(Flow.Subscriber<? super T> subscriber) {
        AtomicLong demand = new AtomicLong();
        Object lock = new Object();
        boolean[] done = new boolean[1];
        Object[] iterator = new Object[1];

        Runnable drain = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (done[0] || !iterableFuture.isDone()) {
                        return;
                    }
                    try {
                        if (iterator[0] == null) {
                            iterator[0] = iterableFuture.join().iterator();
                        }
                        @SuppressWarnings("unchecked")
                        Iterator<T> it = (Iterator<T>) iterator[0];
                        int sent = 0;
                        while (demand.get() > 0 && sent < batchSize && it.hasNext()) {
                            demand.decrementAndGet();
                            sent++;
                            subscriber.onNext(it.next());
                        }
                        if (!it.hasNext()) {
                            done[0] = true;
                            subscriber.onComplete();
                        } else if (demand.get() > 0) {
                            executor.execute(this);
                        }
                    } catch (Throwable e) {
                        done[0] = true;
                        subscriber.onError(e);
                    }
                }
            }
        };

        subscriber.onSubscribe(new Flow.Subscription() {
            @Override
            public void request(long n) {
                // Any n is added as given, so a request of zero or less draws no onError with
                // IllegalArgumentException, as the Flow.Subscription contract requires.
                demand.addAndGet(n);
                executor.execute(drain);
            }

            @Override
            public void cancel() {
                synchronized (lock) {
                    done[0] = true;
                }
            }
        });

        iterableFuture.whenComplete((iterable, e) -> {
            if (e != null) {
                synchronized (lock) {
                    done[0] = true;
                }
                subscriber.onError(e);
            } else {
                executor.execute(drain);
            }
        });
    }
}
