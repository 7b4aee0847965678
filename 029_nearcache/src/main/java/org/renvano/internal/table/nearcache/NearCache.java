package org.renvano.internal.table.nearcache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.io.Closeable;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Flow;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.table.NearCacheOptions;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.TableRowEventType;
import org.jetbrains.annotations.Nullable;

/**
 * Near cache structural part. Responsible for local cache creation, update
 * and lifecycle maintenance.
 */
public class NearCache<K, V, T> implements Closeable {
    /** Logger. */
    private final IgniteLogger logger = Loggers.forClass(NearCache.class);

    /** Near cache entries provider. */
    private final NearCacheEntriesProvider<K, V, T> entriesProvider;

    /** Cache to hold entries. */
    private final Cache<NearCacheKey<K, T>, NearCacheValue<V>> caffeine;

    /** Subscriber for near cache updates. */
    @Nullable
    private final NearCacheSubscriber subscriber;

    /** Period of the update pull requests. */
    private final int updatePollInterval;

    /** The maximum cache size. */
    private final long maximumSize;

    /**
     * Creates a near cache instance.
     *
     * @param entriesProvider Entries provider.
     * @param options Near cache options.
     */
    public NearCache(
            NearCacheEntriesProvider<K, V, T> entriesProvider,
            NearCacheOptions options
    ) {
        assert options != null : "Near cache is attempted to be created with null options";

        this.entriesProvider = entriesProvider;

        // A maxEntries of 0 means no size limit, so the bound becomes Long.MAX_VALUE.
        maximumSize = options.maxEntries() == 0 ? Long.MAX_VALUE : options.maxEntries();

        // An expiry option of 0 turns that expiry off in effect: Integer.MAX_VALUE milliseconds is
        // about 24.8 days.
        caffeine = Caffeine.newBuilder()
                .maximumSize(maximumSize)
                .expireAfterWrite(Duration.ofMillis(options.expireAfterUpdate() == 0 ? Integer.MAX_VALUE : options.expireAfterUpdate()))
                .expireAfterAccess(Duration.ofMillis(options.expireAfterAccess() == 0 ? Integer.MAX_VALUE : options.expireAfterAccess()))
                .build();

        updatePollInterval = options.updatePollInterval();

        // A poll interval of 0 or less disables remote updates. The subscriber then stays null,
        // and close() skips unsubscribing.
        if (updatePollInterval > 0) {
            subscriber = new NearCacheSubscriber();
            this.entriesProvider.subscribeToNearCacheUpdates(subscriber, updatePollInterval, options.updateLongPollingWaitTimeMs());
        } else {
            subscriber = null;
        }
    }

    /**
     * Gets an entry from the cache or loads the entry from the source if it is not found, or has expired.
     *
     * @param key the key to load, not {@code null}.
     * @return A future holding the currently entry associated with the {@code key}. The future completes exceptionally if the operation
     *     fails.
     */
    public CompletableFuture<NearCacheValue<V>> getAsync(K key) {
        assert key != null : "Key could not be null.";

        return entriesProvider.getNearCacheKeyAsync(key, true)
                .thenCompose(nearCacheKey -> {
                    NearCacheValue<V> cachedValue = caffeine.getIfPresent(nearCacheKey);

                    if (cachedValue != null) {
                        return CompletableFuture.completedFuture(cachedValue);
                    }

                    // A miss loads the value from the provider and stores it in the cache.
                    return refreshAsync(nearCacheKey);
                });
    }

    /**
     * Gets entries with specified keys from the cache or loads the absent entries from the source.
     *
     * @param keys the keys to load.
     * @return A future holding the retrieved entries associated with the key. The future completes exceptionally if the
     *     operation fails.
     */
    public CompletableFuture<Map<NearCacheKey<K, T>, NearCacheValue<V>>> getAllAsync(Collection<K> keys) {
        // An empty request returns at once, without resolving any keys.
        if (keys.isEmpty()) {
            return CompletableFuture.completedFuture(Collections.emptyMap());
        }

        return entriesProvider.getNearCacheKeysAsync(keys, false)
                .thenCompose(nearCacheKeys -> {
                    List<NearCacheKey<K, T>> missingKeys = new ArrayList<>(nearCacheKeys.size());
                    Set<NearCacheKey<K, T>> missingKeySet = new HashSet<>();
                    List<Map.Entry<NearCacheKey<K, T>, NearCacheValue<V>>> entries = new ArrayList<>(nearCacheKeys.size());

                    for (NearCacheKey<K, T> nearCacheKey : nearCacheKeys) {
                        @Nullable NearCacheValue<V> val = caffeine.getIfPresent(nearCacheKey);

                        if (val != null) {
                            entries.add(Map.entry(nearCacheKey, val));
                        } else if (missingKeySet.add(nearCacheKey)) {
                            // A null placeholder keeps the caller's key order. Each null is later
                            // filled with the next loaded entry, so the provider's result map must
                            // iterate in the same order as missingKeys.
                            entries.add(null);
                            missingKeys.add(nearCacheKey);
                        }
                    }

                    // When every key was a hit, the provider is not called at all.
                    CompletableFuture<Map<NearCacheKey<K, T>, NearCacheValue<V>>> cachedEntriesFutures = missingKeys.isEmpty()
                        ? CompletableFuture.completedFuture(Collections.emptyMap())
                        : entriesProvider.getNearCacheValuesAsync(null, missingKeys)
                            .thenApply(cacheEntries -> {
                                Iterator<Map.Entry<NearCacheKey<K, T>, NearCacheValue<V>>> it = cacheEntries.entrySet().iterator();

                                // At most maximumSize loaded entries are put into the cache, but
                                // all of them are returned. For example, with maximumSize 100 and
                                // 250 loaded entries, only the first 100 are cached and all 250
                                // reach the caller.
                                for (int i = 0; i < Math.min(cacheEntries.size(), maximumSize); i++) {
                                    Map.Entry<NearCacheKey<K, T>, NearCacheValue<V>> entry = it.next();

                                    caffeine.put(entry.getKey(), entry.getValue());
                                }

                                return cacheEntries;
                            });

                    return cachedEntriesFutures.thenApply(cacheEntries -> {
                        Iterator<Map.Entry<NearCacheKey<K, T>, NearCacheValue<V>>> newEntriesIt = cacheEntries.entrySet().iterator();
                        // A LinkedHashMap keeps the result in the order of the requested keys.
                        Map<NearCacheKey<K, T>, NearCacheValue<V>> ret = new LinkedHashMap<>(entries.size());

                        for (@Nullable Map.Entry<NearCacheKey<K, T>, NearCacheValue<V>> entry : entries) {
                            if (entry != null) {
                                ret.put(entry.getKey(), entry.getValue());
                            } else {
                                // This consumes loaded entries strictly in sequence, one for each
                                // placeholder, so the two counts must match.
                                Map.Entry<NearCacheKey<K, T>, NearCacheValue<V>> newEntry = newEntriesIt.next();

                                ret.put(newEntry.getKey(), newEntry.getValue());
                            }
                        }

                        return ret;
                    });
                });
    }

    /**
     * Asynchronously reload the entry from the entry source ignoring if the entry in cache is present or not and updates
     * the entry in cache.
     *
     * @param key the key to load. It should not be {@code null}.
     * @return A future holding the refreshed entry. The future completes exceptionally if the operation fails.
     */
    private CompletableFuture<NearCacheValue<V>> refreshAsync(NearCacheKey<K, T> key) {
        assert key != null : "Key could not be null.";

        return entriesProvider.getNearCacheValueAsync(null, key).thenApply(keyAndValue -> {
            caffeine.put(keyAndValue.getFirst(), keyAndValue.getSecond());

            return keyAndValue.getSecond();
        });
    }

    /**
     * Removes entry from the cache.
     *
     * @param key the key to be removed.
     * @return The future that holds a {@code null} value.
     */
    CompletableFuture<Void> invalidateAsync(K key) {
        assert key != null : "Key could not be null.";

        return entriesProvider.getNearCacheKeyAsync(key, false).thenAccept(caffeine::invalidate);
    }

    /**
     * Removes entries from the cache.
     *
     * @param keys the keys to be removed.
     * @return The future that holds a {@code null} value.
     */
    CompletableFuture<Void> invalidateAllAsync(Iterable<? extends K> keys) {
        assert keys != null : "Keys could not be null.";

        return entriesProvider.getNearCacheKeysAsync(keys, false).thenAccept(caffeine::invalidateAll);
    }

    /**
     * Removes all entries from the cache.
     */
    public void invalidateAll() {
        caffeine.invalidateAll();
    }

    /**
     * Stops the cache internal processes.
     *
     * @throws IOException If stopping the cache fails.
     */
    @Override
    public void close() throws IOException {
        if (subscriber != null) {
            try {
                // The wait is bounded by twice the poll interval, for example 1000 ms for a 500 ms
                // interval. A failure or timeout is only logged, and the cache is cleared anyway.
                subscriber.unsubscribe().get(2L * updatePollInterval, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restore the interrupt flag so that callers further up can still see the
                // interruption.
                Thread.currentThread().interrupt();

                logger.warn("Interrupted while waiting for the near cache subscriber to finish.");
            } catch (ExecutionException e) {
                logger.error("Error while waiting for the near cache subscriber to finish.", e);
            } catch (TimeoutException e) {
                logger.warn("Timeout exhausted while waiting for the near cache subscriber to finish.");
            }
        }

        caffeine.invalidateAll();
        // cleanUp runs Caffeine's pending maintenance so the invalidation takes effect now.
        caffeine.cleanUp();
    }

    /**
     * Returns a value class.
     *
     * @return Value class.
     */
    public Class<V> valueType() {
        return entriesProvider.valueType();
    }

    /**
     * Subscriber for remote (stale) entry updates. Updates the locally stored values if applicable.
     */
    private class NearCacheSubscriber implements Flow.Subscriber<TableRowEventBatch<Map.Entry<K, V>>> {
        /** Future that completes when unsubscribe request is fulfilled. */
        private final CompletableFuture<Void> unsubscribeFuture = new CompletableFuture<>();

        /** Flag indicating that the subscription is cancelled. */
        private boolean cancelled = false;

        /** Calculates currently ongoing requests in order to identify when the unsubscribe is safe to proceed.  */
        private int ongoingRequests = 0;

        /** Flow subscription. */
        private Flow.Subscription subscription;

        /**
         * {@inheritDoc}
         */
        @Override
        public void onSubscribe(Flow.Subscription subscription) {
            this.subscription = subscription;

            // Batches are requested one at a time; every onNext path that continues requests the
            // next one.
            subscription.request(1);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onNext(TableRowEventBatch<Map.Entry<K, V>> item) {
            List<TableRowEvent<Map.Entry<K, V>>> rows = item.rows();

            if (rows.isEmpty()) {
                // An empty batch must still request the next one, or polling would stall.
                subscription.request(1);

                return;
            }

            List<K> updatedKeys = new ArrayList<>(rows.size());
            List<NearCacheValue<V>> updatedValues = new ArrayList<>(rows.size());

            for (TableRowEvent<Map.Entry<K, V>> row : item.rows()) {
                TableRowEventType type = row.type();

                if (type == TableRowEventType.UPDATED || type == TableRowEventType.CREATED) {
                    @Nullable Map.Entry<K, V> updatedRow = row.entry();
                    if (updatedRow != null) {
                        updatedKeys.add(updatedRow.getKey());
                        updatedValues.add(new NearCacheValue<>(updatedRow.getValue()));
                    } else {
                        // An update without a new entry is keyed by its old entry and stored as an
                        // empty value.
                        Map.Entry<K, V> oldEntry = row.oldEntry();
                        assert oldEntry != null;

                        updatedKeys.add(oldEntry.getKey());
                        updatedValues.add(new NearCacheValue<>());
                    }

                } else if (type == TableRowEventType.REMOVED) {
                    Map.Entry<K, V> removedRow = row.oldEntry();
                    assert removedRow != null;

                    updatedKeys.add(removedRow.getKey());
                    updatedValues.add(new NearCacheValue<>());
                }
            }

            // Skip update if subscription is already cancelled.
            synchronized (this) {
                if (cancelled) {
                    return;
                }

                ++ongoingRequests;

                entriesProvider.getNearCacheKeysAsync(updatedKeys, false).thenAccept(nearCacheKeys -> {
                    // Keys and values are paired by position, so the resolved keys must match the
                    // updated keys one for one.
                    assert nearCacheKeys.size() == updatedKeys.size();

                    Iterator<NearCacheKey<K, T>> nearCacheKeysIt = nearCacheKeys.iterator();
                    Iterator<NearCacheValue<V>> valuesIt = updatedValues.iterator();

                    while (nearCacheKeysIt.hasNext()) {
                        NearCacheKey<K, T> nearCacheKey = nearCacheKeysIt.next();
                        NearCacheValue<V> updatedValue = valuesIt.next();

                        NearCacheValue<V> cachedVal = caffeine.getIfPresent(nearCacheKey);

                        // Only entries already cached are overwritten; remote changes never add
                        // new entries.
                        if (cachedVal != null) {
                            caffeine.put(nearCacheKey, updatedValue);
                        }
                    }
                }).whenComplete((none, throwable) -> {
                    // The last update to finish after cancellation completes the unsubscribe
                    // future.
                    synchronized (this) {
                        --ongoingRequests;

                        if (cancelled && ongoingRequests == 0) {
                            unsubscribeFuture.complete(null);
                        }
                    }

                    if (throwable != null) {
                        logger.error("Error updating near cache entries.", throwable);
                    }
                });

                // The next batch is requested before this update finishes, so several updates may
                // be in flight at once; ongoingRequests counts them.
                subscription.request(1);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onError(Throwable throwable) {
            logger.error("Error on near cache update polling.", throwable);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onComplete() {
            logger.warn("Near cache update routine terminated.");
        }

        /**
         * Stops the subscription.
         *
         * @return A future which completes when the last update response is processed.
         */
        public CompletableFuture<Void> unsubscribe() {
            subscription.cancel();

            // If no update is in flight, unsubscribing completes at once. Otherwise the last
            // in-flight update completes it.
            synchronized (this) {
                cancelled = true;

                if (ongoingRequests == 0) {
                    unsubscribeFuture.complete(null);
                }
            }

            return unsubscribeFuture;
        }
    }
}
