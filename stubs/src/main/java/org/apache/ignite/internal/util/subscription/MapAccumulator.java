// Stand-in for the host platform's accumulator that collects metastorage entries into a map (entries mapped to null are left out).
package org.apache.ignite.internal.util.subscription;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.function.Function;

import org.apache.ignite.internal.metastorage.Entry;

public class MapAccumulator<K, V> {
    private final Function<Entry, K> keyMapper;

    private final Function<Entry, V> valueMapper;

    public MapAccumulator(Function<Entry, K> keyMapper, Function<Entry, V> valueMapper) {
        this.keyMapper = keyMapper;
        this.valueMapper = valueMapper;
    }

    /** A subscriber that completes the future with the map when the publisher completes. */
    public Flow.Subscriber<Entry> toSubscriber(CompletableFuture<Map<K, V>> result) {
        Map<K, V> map = new HashMap<>();

        return new Flow.Subscriber<>() {
            @Override public void onSubscribe(Flow.Subscription subscription) {
                subscription.request(Long.MAX_VALUE);
            }

            @Override public void onNext(Entry item) {
                V value = valueMapper.apply(item);

                if (value != null) {
                    map.put(keyMapper.apply(item), value);
                }
            }

            @Override public void onError(Throwable throwable) {
                result.completeExceptionally(throwable);
            }

            @Override public void onComplete() {
                result.complete(map);
            }
        };
    }
}
