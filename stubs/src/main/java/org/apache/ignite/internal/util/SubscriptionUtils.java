// Stand-in for the host platform's reactive stream helpers.
package org.apache.ignite.internal.util;

import java.util.Iterator;
import java.util.concurrent.Flow;

public final class SubscriptionUtils {
    private SubscriptionUtils() {
    }

    /** A publisher of the items of an iterable, a new iteration for each subscriber, emitted as they are requested. */
    public static <T> Flow.Publisher<T> fromIterable(Iterable<T> iterable) {
        return subscriber -> subscriber.onSubscribe(new Flow.Subscription() {
            private final Iterator<T> it = iterable.iterator();

            private boolean done;

            @Override
            public void request(long n) {
                for (long i = 0; i < n && !done; i++) {
                    if (it.hasNext()) {
                        subscriber.onNext(it.next());
                    } else {
                        done = true;
                        subscriber.onComplete();
                    }
                }
            }

            @Override
            public void cancel() {
                done = true;
            }
        });
    }
}
