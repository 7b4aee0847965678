// Stand-in for the host platform's accumulator of the items of a publisher.
package org.apache.ignite.internal.util.subscription;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

public interface Accumulator<T, R> {
    void accumulate(T item);

    R get();

    /** A subscriber that requests everything, accumulates it and completes the future with the result. */
    default Flow.Subscriber<T> toSubscriber(CompletableFuture<R> result) {
        return new Flow.Subscriber<>() {
            @Override
            public void onSubscribe(Flow.Subscription subscription) {
                subscription.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(T item) {
                accumulate(item);
            }

            @Override
            public void onError(Throwable throwable) {
                result.completeExceptionally(throwable);
            }

            @Override
            public void onComplete() {
                try {
                    result.complete(get());
                } catch (Throwable e) {
                    result.completeExceptionally(e);
                }
            }
        };
    }
}
