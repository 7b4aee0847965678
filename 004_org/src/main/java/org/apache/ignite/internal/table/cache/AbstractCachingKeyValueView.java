/*
 * Puts a per-transaction map and a CacheStore in front of an underlying KeyValueView, so reads can
 * be served from the map or loaded from the store and written back. Most key-value operations use
 * the caller's transaction, or begin one with cacheOnly(true) and finish it themselves. They read
 * the map that enlistStore returns for that transaction: no entry means the key is unknown,
 * Optional.empty() means it was removed in the transaction, and Optional.of(v) is its known value.
 * Writes go to the view first and are recorded in the map only after the view call succeeds.
 * Synchronous methods block on their async twins through sync.
 */
package org.apache.ignite.internal.table.cache;

import static java.util.concurrent.CompletableFuture.completedFuture;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.concurrent.Flow.Publisher;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.ignite.cache.CacheStore;
import org.apache.ignite.internal.lang.IgniteExceptionMapperUtil;
import org.apache.ignite.internal.table.criteria.CursorAdapter;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.internal.util.ViewUtils;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.lang.Cursor;
import org.apache.ignite.lang.NullableValue;
import org.apache.ignite.table.ContinuousQueryOptions;
import org.apache.ignite.table.DataStreamerItem;
import org.apache.ignite.table.DataStreamerOptions;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.ReceiverDescriptor;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.table.criteria.CriteriaQueryOptions;
import org.apache.ignite.tx.IgniteTransactions;
import org.apache.ignite.tx.Transaction;
import org.apache.ignite.tx.TransactionOptions;
import org.jetbrains.annotations.Nullable;

/**
 * AbstractCachingKeyValueView.
 */
public abstract class AbstractCachingKeyValueView<K, V> implements KeyValueView<K, V> {
    /** Tx manager. */
    private final IgniteTransactions transactions;

    /** View. */
    protected final KeyValueView<K, V> view;

    /** Store. */
    private final CacheStore<K, V> store;

    /**
     * Constructor.
     *
     * @param transactions Tx manager.
     * @param view View.
     * @param store Store.
     */
    public AbstractCachingKeyValueView(IgniteTransactions transactions, KeyValueView<K, V> view, CacheStore<K,  V> store) {
        this.transactions = transactions;
        this.view = view;
        this.store = store;
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable V get(@Nullable Transaction tx, K key) {
        // Blocks on getAsync; a failure is rethrown as the cause unwrapped in sync, not as an
        // ExecutionException.
        return sync(getAsync(tx, key));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<V> getAsync(@Nullable Transaction tx, K key) {
        // Checked before any transaction is begun, so a null key fails without opening an implicit
        // transaction.
        Objects.requireNonNull(key, "key");

        // An implicit transaction belongs to this call: it is rolled back on failure and committed
        // after success in the chain's last stages.
        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        // A null result means the key is unknown to this transaction; a non-null Optional is a
        // cached answer.
        Optional<V> val = enlistStore(tx, store).get(key);

        // A cached answer returns at once without touching the view or the store; an empty
        // Optional marks a key removed in this transaction, so the result is null.
        if (val != null)
            return val.isEmpty() ? CompletableFutures.nullCompletedFuture() : completedFuture(val.get());

        // tx is reassigned above, so an effectively final copy is needed for use inside the
        // lambdas.
        Transaction finalTx = tx;

        // On a view miss, the value is loaded from the store; a loaded value is written back to
        // the view with putIfAbsentAsync in the same transaction and returned. The enlisted map is
        // not updated on this path. Rollback runs on any failure, and the commit stage is skipped
        // then because the error passes through.
        return view.getAsync(tx, key).thenCompose(valTup -> {
            if (valTup == null) {
                return store.loadAsync(key).thenCompose(val0 -> {
                    if (val0 == null)
                        return CompletableFutures.nullCompletedFuture();

                    return view.putIfAbsentAsync(finalTx, key, val0).thenApply(ignored -> val0);
                });
            }
            else
                return completedFuture(valTup);
        }).whenComplete(rollbackOnError(implicit, finalTx))
                .thenCompose(ret -> implicit ? finalTx.commitAsync().thenApply(ignored -> ret) : completedFuture(ret));
    }

    /** {@inheritDoc} */
    @Override
    public void put(@Nullable Transaction tx, K key, V val) {
        // Blocks on putAsync.
        sync(putAsync(tx, key, val));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> putAsync(@Nullable Transaction tx, K key, V val) {
        // Only val is checked here; key goes to the view as given.
        Objects.requireNonNull(val, "val");

        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        Transaction finalTx = tx;

        // The map is updated only in the success callback, so a failed view put leaves no cached
        // entry for the key.
        return view.putAsync(tx, key, val).thenApply(ignored -> {
            enlistStore(finalTx, store).put(key, Optional.of(val));

            return null;
        }).whenComplete(rollbackOnError(implicit, finalTx))
                .thenCompose(ignored -> implicit ? finalTx.commitAsync() : CompletableFutures.nullCompletedFuture());
    }

    /** {@inheritDoc} */
    @Override
    public boolean remove(@Nullable Transaction tx, K key) {
        // Blocks on the key-only removeAsync.
        return sync(removeAsync(tx, key));
    }

    /** {@inheritDoc} */
    @Override
    public boolean remove(@Nullable Transaction tx, K key, V val) {
        // Blocks on the key-and-value removeAsync.
        return sync(removeAsync(tx, key, val));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Boolean> removeAsync(@Nullable Transaction tx, K key) {
        Objects.requireNonNull(key, "key");

        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        // Only a recorded removal short-circuits; a cached Optional.of value still sends the call
        // to the view.
        Optional<V> val = enlistStore(tx, store).get(key);

        // The key is already removed in this transaction, so nothing is left to remove and the
        // result is false.
        if (val != null && val.isEmpty())
            return CompletableFutures.falseCompletedFuture();

        Transaction finalTx = tx;

        // The key is marked removed only when the view reports a removal; a false result leaves
        // the map as it was.
        return view.removeAsync(tx, key).thenApply(removed -> {
            if (removed)
                enlistStore(finalTx, store).put(key, Optional.empty());

            return removed;
        }).whenComplete(rollbackOnError(implicit, finalTx))
                .thenCompose(ret -> implicit ? finalTx.commitAsync().thenApply(ignored -> ret) : CompletableFuture.completedFuture(ret));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Boolean> removeAsync(@Nullable Transaction tx, K key, V val) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(val, "val");

        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        // Same short-circuit as the key-only removal: a recorded removal means no value can match.
        Optional<V> val0 = enlistStore(tx, store).get(key);

        if (val0 != null && val0.isEmpty())
            return CompletableFutures.falseCompletedFuture();

        Transaction finalTx = tx;

        // The view checks the value match; the map is updated only when it reports a removal.
        return view.removeAsync(tx, key, val).thenApply(removed -> {
            Map<K, Optional<V>> enlisted = enlistStore(finalTx, store);

            if (removed)
                enlisted.put(key, Optional.empty());

            return removed;
        }).whenComplete(rollbackOnError(implicit, finalTx))
                .thenCompose(ret -> implicit ? finalTx.commitAsync().thenApply(ignored -> ret) : CompletableFuture.completedFuture(ret));
    }

    /** {@inheritDoc} */
    @Override
    public NullableValue<V> getNullable(@Nullable Transaction tx, K key) {
        // Blocks on getNullableAsync.
        return sync(getNullableAsync(tx, key));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<NullableValue<V>> getNullableAsync(@Nullable Transaction tx, K key) {
        // A null result stays null, not NullableValue.of(null), so absence and an empty wrapper
        // are told apart.
        return getAsync(tx, key).thenApply(r -> r == null ? null : NullableValue.of(r));
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable V getOrDefault(@Nullable Transaction tx, K key, @Nullable V defaultValue) {
        // Blocks on getOrDefaultAsync.
        return sync(getOrDefaultAsync(tx, key, defaultValue));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<V> getOrDefaultAsync(@Nullable Transaction tx, K key, @Nullable V defaultValue) {
        // Goes through getAsync, so the map, view and store load path all apply before the default
        // is considered.
        return getAsync(tx, key).thenApply(val -> IgniteUtils.nonNullOrElse(val, defaultValue));
    }

    /** {@inheritDoc} */
    @Override
    public Map<K, V> getAll(@Nullable Transaction tx, Collection<K> keys) {
        // Blocks on getAllAsync.
        return sync(getAllAsync(tx, keys));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Map<K, V>> getAllAsync(@Nullable Transaction tx, Collection<K> keys) {
        // Keys are checked for nulls before a transaction is begun.
        ViewUtils.checkKeysForNulls(keys);

        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        // Fetched once and shared by the resolution loop below.
        Map<K, Optional<V>> enlisted = enlistStore(tx, store);

        // Sized to the key count; holds both cached values and values found later.
        Map<K, V> result = IgniteUtils.newHashMap(keys.size());
        Collection<K> pending;

        // Only an explicit transaction consults the map. Example: keys {a, b, c} with a →
        // Optional.of(1) and b → Optional.empty() give result {a=1} and pending {c}; b is left out
        // of the result and not queried.
        if (!implicit) {
            // A set, so duplicate keys in the input are looked up once.
            pending = Collections.newSetFromMap(IgniteUtils.newHashMap(keys.size()));

            for (K key : keys) {
                Optional<V> val = enlisted.get(key);

                if (val != null)
                    val.ifPresent(v -> result.put(key, v));
                else
                    pending.add(key);
            }

            // When every key was resolved from the map, no view or store call is made.
            if (pending.isEmpty())
                return completedFuture(result);
        }
        else
            pending = keys;

        // Effectively final copy of the possibly reassigned transaction for the lambdas.
        Transaction finalTx = tx;

        // With an implicit transaction, pending is the caller's collection as given.
        return view.getAllAsync(tx, pending)
            .thenCompose(hits -> {
                result.putAll(hits);

                // Misses are pending keys the view had no entry for; they are sent to the store.
                Collection<K> misses = new HashSet<>();

                for (K key : pending) {
                    if (!hits.containsKey(key))
                        misses.add(key);
                }

                // loadAllAsync runs even when misses is empty. Loaded pairs join the result and
                // are written back with putAllAsync; the map is not updated here.
                return store.loadAllAsync(misses).thenCompose(loaded -> {
                    result.putAll(loaded);

                    return view.putAllAsync(finalTx, loaded).thenApply(ignored -> result);
                });
            }).whenComplete(rollbackOnError(implicit, finalTx)).thenCompose(ret -> {
            // Commits an implicit transaction only when the chain got here without error; rollback
            // was already triggered otherwise.
            if (implicit)
                return finalTx.commitAsync().thenApply(ignored -> ret);

            return CompletableFuture.completedFuture(ret);
        });
    }

    /** {@inheritDoc} */
    @Override
    public boolean contains(@Nullable Transaction tx, K key) {
        // Goes through get, so a key found only in the store is loaded and written back as a side
        // effect.
        return get(tx, key) != null;
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Boolean> containsAsync(@Nullable Transaction tx, K key) {
        // Async form of the same check; it has the same load-and-write-back effect.
        return getAsync(tx, key).thenApply(Objects::nonNull);
    }

    /** {@inheritDoc} */
    @Override
    public boolean containsAll(@Nullable Transaction tx, Collection<K> keys) {
        // True only if getAll returned a value for every requested key; duplicates in keys do not
        // change the answer.
        return getAll(tx, keys).keySet().containsAll(keys);
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Boolean> containsAllAsync(@Nullable Transaction tx, Collection<K> keys) {
        // Same check as containsAll, without blocking.
        return getAllAsync(tx, keys).thenApply(results -> results.keySet().containsAll(keys));
    }

    /** {@inheritDoc} */
    @Override
    public void putAll(@Nullable Transaction tx, Map<K, V> pairs) {
        // Blocks on putAllAsync.
        sync(putAllAsync(tx, pairs));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> putAllAsync(@Nullable Transaction tx, Map<K, V> pairs) {
        // pairs is passed to the view unchecked here; a null or failing argument surfaces through
        // the view call.
        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        Transaction finalTx = tx;

        // After the view accepts the batch, every pair is recorded as a known value in the map.
        return view.putAllAsync(tx, pairs).thenApply(ignored -> {
            Map<K, Optional<V>> enlisted = enlistStore(finalTx, store);

            for (Entry<K, V> kvEntry : pairs.entrySet())
                enlisted.put(kvEntry.getKey(), Optional.of(kvEntry.getValue()));

            return null;
        }).whenComplete(rollbackOnError(implicit, finalTx)).thenCompose(ret -> {
            if (implicit)
                return finalTx.commitAsync();

            return CompletableFutures.nullCompletedFuture();
        });
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable V getAndPut(@Nullable Transaction tx, K key, V val) {
        // Blocks on getAndPutAsync.
        return sync(getAndPutAsync(tx, key, val));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<V> getAndPutAsync(@Nullable Transaction tx, K key, V val) {
        // The previous value comes from the view alone; the map and the store are not consulted
        // for it.
        Objects.requireNonNull(val, "val");

        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        Transaction finalTx = tx;

        // The new value is recorded whether or not a previous value existed, because the put
        // always takes place.
        return view.getAndPutAsync(tx, key, val).thenApply(val0 -> {
            Map<K, Optional<V>> enlisted = enlistStore(finalTx, store);

            enlisted.put(key, Optional.of(val));

            return val0;
        }).whenComplete(rollbackOnError(implicit, finalTx)).thenCompose(ret -> {
            if (implicit)
                return finalTx.commitAsync().thenApply(ignored -> ret);

            return completedFuture(ret);
        });
    }

    /** {@inheritDoc} */
    @Override
    public NullableValue<V> getNullableAndPut(@Nullable Transaction tx, K key, V val) {
        // Blocks on getNullableAndPutAsync.
        return sync(getNullableAndPutAsync(tx, key, val));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<NullableValue<V>> getNullableAndPutAsync(@Nullable Transaction tx, K key, V val) {
        // A null previous value maps to null rather than an empty wrapper.
        return getAndPutAsync(tx, key, val).thenApply(r -> r == null ? null : NullableValue.of(r));
    }

    /** {@inheritDoc} */
    @Override
    public boolean putIfAbsent(@Nullable Transaction tx, K key, V val) {
        // Blocks on putIfAbsentAsync.
        return sync(putIfAbsentAsync(tx, key, val));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Boolean> putIfAbsentAsync(@Nullable Transaction tx, K key, V val) {
        // The view decides whether the key is absent; the map is not checked first.
        Objects.requireNonNull(val, "val");

        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        Transaction finalTx = tx;

        // Recorded only when the view reports an insert; a false result means an existing value
        // was kept and stays unknown to the map.
        return view.putIfAbsentAsync(tx, key, val).thenApply(res -> {
            Map<K, Optional<V>> enlisted = enlistStore(finalTx, store);

            if (res)
                enlisted.put(key, Optional.of(val));

            return res;
        }).whenComplete(rollbackOnError(implicit, finalTx)).thenCompose(ret -> {
            if (implicit)
                return finalTx.commitAsync().thenApply(ignored -> ret);

            return CompletableFuture.completedFuture(ret);
        });
    }

    /** {@inheritDoc} */
    @Override
    public Collection<K> removeAll(@Nullable Transaction tx, Collection<K> keys) {
        // Blocks on removeAllAsync.
        return sync(removeAllAsync(tx, keys));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Collection<K>> removeAllAsync(@Nullable Transaction tx, Collection<K> keys) {
        // Null keys are rejected before any transaction is begun.
        ViewUtils.checkKeysForNulls(keys);

        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        // Fetched once and reused in the completion callback below.
        Map<K, Optional<V>> enlisted = enlistStore(tx, store);

        // A set, so each key appears in the result at most once.
        Collection<K> result = Collections.newSetFromMap(IgniteUtils.newHashMap(keys.size()));
        Collection<K> pending;

        // With an explicit transaction, keys already recorded as removed go straight to the result
        // without a view call; all others, including keys with cached values, are sent to the
        // view. Example: keys {a, b} with b → Optional.empty() give result {b} and pending {a}.
        if (!implicit) {
            pending = Collections.newSetFromMap(IgniteUtils.newHashMap(keys.size()));

            for (K key : keys) {
                Optional<V> val = enlisted.get(key);

                if (val != null && val.isEmpty())
                    result.add(key);
                else
                    pending.add(key);
            }

            // Every key was already removed in this transaction, so the view is not called.
            if (pending.isEmpty())
                return completedFuture(result);
        }
        else
            pending = keys;

        Transaction finalTx = tx;

        // Each key in the collection the view returns is recorded as removed and added to the
        // result.
        return view.removeAllAsync(tx, pending).thenApply(notRemoved -> {
            for (K k : notRemoved) {
                enlisted.put(k, Optional.empty());

                result.add(k);
            }

            return result;
        }).whenComplete(rollbackOnError(implicit, finalTx)).thenCompose(ret -> {
            if (implicit)
                return finalTx.commitAsync().thenApply(ignored -> ret);

            return CompletableFuture.completedFuture(ret);
        });
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable V getAndRemove(@Nullable Transaction tx, K key) {
        // Blocks on getAndRemoveAsync.
        return sync(getAndRemoveAsync(tx, key));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<V> getAndRemoveAsync(@Nullable Transaction tx, K key) {
        // Checked before any transaction is begun.
        Objects.requireNonNull(key, "key");

        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        // Only a recorded removal short-circuits; a cached value is not returned from the map
        // here.
        Optional<V> val0 = enlistStore(tx, store).get(key);

        // Already removed in this transaction, so there is no previous value to return.
        if (val0 != null && val0.isEmpty())
            return CompletableFutures.nullCompletedFuture();

        Transaction finalTx = tx;

        // The previous value comes from the view.
        return view.getAndRemoveAsync(tx, key).thenApply(val -> {
            Map<K, Optional<V>> enlisted = enlistStore(finalTx, store);

            // The key is recorded as deleted whether the view returned its value or null (no value).
            enlisted.put(key, Optional.empty());

            return val;
        }).whenComplete(rollbackOnError(implicit, finalTx)).thenCompose(ret -> {
            if (implicit)
                return finalTx.commitAsync().thenApply(ignored -> ret);

            return CompletableFuture.completedFuture(ret);
        });
    }

    /** {@inheritDoc} */
    @Override
    public NullableValue<V> getNullableAndRemove(@Nullable Transaction tx, K key) {
        // Blocks on getNullableAndRemoveAsync.
        return sync(getNullableAndRemoveAsync(tx, key));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<NullableValue<V>> getNullableAndRemoveAsync(@Nullable Transaction tx, K key) {
        // A null previous value maps to null rather than an empty wrapper.
        return getAndRemoveAsync(tx, key).thenApply(r -> r == null ? null : NullableValue.of(r));
    }

    /** {@inheritDoc} */
    @Override
    public boolean replace(@Nullable Transaction tx, K key, V val) {
        // Blocks on the two-argument replaceAsync.
        return sync(replaceAsync(tx, key, val));
    }

    /** {@inheritDoc} */
    @Override
    public boolean replace(@Nullable Transaction tx, K key, V oldValue, V newValue) {
        // Blocks on the compare-and-replace form.
        return sync(replaceAsync(tx, key, oldValue, newValue));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Boolean> replaceAsync(@Nullable Transaction tx, K key, V val) {
        // The view decides whether the key exists; the map is not checked first.
        Objects.requireNonNull(val, "val");

        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        Transaction finalTx = tx;

        // The new value is recorded only when the view reports a replacement.
        return view.replaceAsync(tx, key, val).thenApply(replaced -> {
            Map<K, Optional<V>> enlisted = enlistStore(finalTx, store);

            if (replaced)
                enlisted.put(key, Optional.of(val));

            return replaced;
        }).whenComplete(rollbackOnError(implicit, finalTx)).thenCompose(ret -> {
            if (implicit)
                return finalTx.commitAsync().thenApply(ignored -> ret);

            return CompletableFuture.completedFuture(ret);
        });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Boolean> replaceAsync(@Nullable Transaction tx, K key, V oldValue, V newValue) {
        // Both values must be non-null; the comparison itself is done by the view.
        Objects.requireNonNull(oldValue, "oldValue");
        Objects.requireNonNull(newValue, "newValue");

        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        Transaction finalTx = tx;

        // On success newValue, not oldValue, becomes the known value in the map.
        return view.replaceAsync(tx, key, oldValue, newValue).thenApply(replaced -> {
            Map<K, Optional<V>> enlisted = enlistStore(finalTx, store);

            if (replaced)
                enlisted.put(key, Optional.of(newValue));

            return replaced;
        }).whenComplete(rollbackOnError(implicit, finalTx)).thenCompose(ret -> {
            if (implicit)
                return finalTx.commitAsync().thenApply(ignored -> ret);

            return CompletableFuture.completedFuture(ret);
        });
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable V getAndReplace(@Nullable Transaction tx, K key, V val) {
        // Blocks on getAndReplaceAsync.
        return sync(getAndReplaceAsync(tx, key, val));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<V> getAndReplaceAsync(@Nullable Transaction tx, K key, V val) {
        // The previous value comes from the view alone.
        Objects.requireNonNull(val, "val");

        boolean implicit = tx == null;

        if (implicit)
            tx = transactions.begin(new TransactionOptions().cacheOnly(true));

        Transaction finalTx = tx;

        // A non-null previous value is taken as proof that the replacement took place, so only
        // then is the new value recorded.
        return view.getAndReplaceAsync(tx, key, val).thenApply(val0 -> {
            Map<K, Optional<V>> enlisted = enlistStore(finalTx, store);

            if (val0 != null)
                enlisted.put(key, Optional.of(val));

            return val0;
        }).whenComplete(rollbackOnError(implicit, finalTx)).thenCompose(ret -> {
            if (implicit)
                return finalTx.commitAsync().thenApply(ignored -> ret);

            return CompletableFuture.completedFuture(ret);
        });
    }

    /** {@inheritDoc} */
    @Override
    public NullableValue<V> getNullableAndReplace(@Nullable Transaction tx, K key, V val) {
        // Blocks on getNullableAndReplaceAsync.
        return sync(getNullableAndReplaceAsync(tx, key, val));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<NullableValue<V>> getNullableAndReplaceAsync(@Nullable Transaction tx, K key, V val) {
        // A null previous value maps to null rather than an empty wrapper.
        return getAndReplaceAsync(tx, key, val).thenApply(r -> r == null ? null : NullableValue.of(r));
    }

    /** {@inheritDoc} */
    @Override
    public void queryContinuously(Flow.Subscriber<TableRowEventBatch<Entry<K, V>>> subscriber, @Nullable ContinuousQueryOptions options) {
        // Continuous queries are not supported through this view; the call throws at once.
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> streamData(Publisher<DataStreamerItem<Entry<K, V>>> publisher, @Nullable DataStreamerOptions options) {
        // Streamed items go straight to the view, bypassing the map, the store and transaction
        // handling.
        return view.streamData(publisher, options);
    }

    /** {@inheritDoc} */
    @Override
    public <E, V2, R, A> CompletableFuture<Void> streamData(
        Publisher<E> publisher,
        Function<E, Entry<K, V>> keyFunc,
        Function<E, V2> payloadFunc,
        ReceiverDescriptor<A> receiver,
        @Nullable Flow.Subscriber<R> resultSubscriber,
        @Nullable DataStreamerOptions options,
        A receiverArgs
    ) {
        // Streaming with a receiver is not supported; the call throws at once.
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public Cursor<Entry<K, V>> query(
        @Nullable Transaction tx,
        @Nullable Criteria criteria,
            @Nullable String indexName,
            @Nullable CriteriaQueryOptions opts
    ) {
        // Blocks for the async cursor and wraps it in a synchronous CursorAdapter.
        return new CursorAdapter<>(sync(queryAsync(tx, criteria, indexName, opts)));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<AsyncCursor<Entry<K, V>>> queryAsync(
        @Nullable Transaction tx,
        @Nullable Criteria criteria,
        @Nullable String indexName,
        @Nullable CriteriaQueryOptions opts
    ) {
        // Queries read only the view; neither the map nor the store is consulted.
        return view.queryAsync(tx, criteria, indexName, opts);
    }

    /**
     * Enlists a store into a transaction.
     *
     * @param tx Transaction.
     * @param store Store.
     * @return Map with store data.
     */
    protected abstract Map<K, Optional<V>> enlistStore(Transaction tx, CacheStore<K, V> store);

    /**
     * Rolls back an implicit transaction whose operation failed.
     *
     * @param implicit Whether the transaction was started by the operation itself.
     * @param tx Transaction.
     * @param <T> Type of result.
     * @return Action for {@link CompletableFuture#whenComplete}.
     */
    private static <T> BiConsumer<T, Throwable> rollbackOnError(boolean implicit, Transaction tx) {
        // Acts only on failure, and only for a transaction this class began; an explicit
        // transaction is left for the caller to end. The rollback future is not awaited, and the
        // original error still flows on because whenComplete passes it through.
        return (ret, err) -> {
            if (err != null && implicit)
                tx.rollbackAsync();
        };
    }

    /**
     * Waits for the result synchronously.
     *
     * @param fut Future.
     * @param <T> Type of result.
     * @return Result.
     */
    protected <T> T sync(CompletableFuture<T> fut) {
        // fut.get wraps failures in ExecutionException; the catch blocks below turn them back into
        // the underlying error.
        try {
            return fut.get();
        }
        catch (InterruptedException e) {
            // Catching InterruptedException clears the interrupt flag, so it is set again for code
            // further up the stack to see.
            Thread.currentThread().interrupt();

            // The interruption is mapped to a public exception and rethrown unchecked.
            throw ExceptionUtils.sneakyThrow(IgniteExceptionMapperUtil.mapToPublicException(e));
        }
        catch (Exception e) {
            // The cause is unwrapped and rethrown unchecked, so callers see the original failure
            // rather than an ExecutionException.
            Throwable cause = ExceptionUtils.unwrapCause(e);

            throw ExceptionUtils.sneakyThrow(cause);
        }
    }
}
