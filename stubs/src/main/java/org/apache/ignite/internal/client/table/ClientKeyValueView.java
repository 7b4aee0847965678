// Stand-in for the host platform's thin client key-value view of mapped keys and values over the tuple view.
package org.apache.ignite.internal.client.table;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

import org.apache.ignite.internal.continuousquery.TableRowEventImpl;
import org.apache.ignite.internal.util.Pair;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.NearCacheOptions;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.table.mapper.Mapper;
import org.apache.ignite.table.mapper.OneColumnMapper;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;
import org.renvano.internal.table.nearcache.NearCache;
import org.renvano.internal.table.nearcache.NearCacheEntriesProvider;
import org.renvano.internal.table.nearcache.NearCacheKey;
import org.renvano.internal.table.nearcache.NearCacheValue;

public class ClientKeyValueView<K, V> implements KeyValueView<K, V>, NearCacheEntriesProvider<K, V, Tuple> {
    private final KeyValueView<Tuple, Tuple> tuples;

    private final Mapper<K> keyMapper;

    private final Mapper<V> valueMapper;

    private final List<String> keyColumns;

    /** The near cache in front of the table, if the view was made with one. */
    private @Nullable NearCache<K, V, Tuple> nearCache;

    /** Columns of the value, needed for a value mapped to one column. */
    private final List<String> valueColumns;

    public ClientKeyValueView(KeyValueView<Tuple, Tuple> tuples, Mapper<K> keyMapper, Mapper<V> valueMapper, List<String> keyColumns) {
        this(tuples, keyMapper, valueMapper, keyColumns, List.of());
    }

    public ClientKeyValueView(KeyValueView<Tuple, Tuple> tuples, Mapper<K> keyMapper, Mapper<V> valueMapper, List<String> keyColumns,
            List<String> valueColumns) {
        this.valueColumns = valueColumns;
        this.tuples = tuples;
        this.keyMapper = keyMapper;
        this.valueMapper = valueMapper;
        this.keyColumns = keyColumns;
    }

    /** A view that serves gets from a near cache, kept up to date by the table's continuous query. */
    public ClientKeyValueView(KeyValueView<Tuple, Tuple> tuples, Mapper<K> keyMapper, Mapper<V> valueMapper, List<String> keyColumns,
            List<String> valueColumns, NearCacheOptions nearCacheOptions) {
        this(tuples, keyMapper, valueMapper, keyColumns, valueColumns);
        this.nearCache = new NearCache<>(this, nearCacheOptions);
    }

    private Tuple key(K key) {
        return keyMapper instanceof OneColumnMapper
                ? ((OneColumnMapper<K>) keyMapper).toTuple(key, keyColumns.get(0))
                : keyMapper.toTuple(key);
    }

    private Tuple value(V val) {
        return valueMapper instanceof OneColumnMapper
                ? ((OneColumnMapper<V>) valueMapper).toTuple(val, valueColumns.get(0))
                : valueMapper.toTuple(val);
    }

    @Override public CompletableFuture<Boolean> containsAsync(@Nullable Transaction tx, K key) {
        return tuples.getAsync(tx, key(key)).thenApply(row -> row != null);
    }

    @Override public CompletableFuture<AsyncCursor<Map.Entry<K, V>>> queryAsync(@Nullable Transaction tx, @Nullable Criteria criteria) {
        return tuples.queryAsync(tx, criteria).thenApply(rows -> {
            List<Map.Entry<K, V>> entries = new ArrayList<>();

            // Only the current page of the tuple cursor is mapped, and the cursor returned reports
            // no further pages, so rows on any later page are not reached in this stub, unlike the
            // platform's query cursors, which fetch later pages on demand.
            rows.currentPage().forEach(e -> entries.add(new AbstractMap.SimpleEntry<>(keyMapper.fromTuple(e.getKey()),
                    valueMapper.fromTuple(e.getValue()))));

            return new ClientCursor<>(entries);
        });
    }

    @Override public CompletableFuture<V> getAsync(@Nullable Transaction tx, K key) {
        if (nearCache != null && tx == null) {
            return nearCache.getAsync(key).thenApply(NearCacheValue::value);
        }

        return tuples.getAsync(tx, key(key)).thenApply(row -> row == null ? null : valueMapper.fromTuple(row));
    }

    @Override public CompletableFuture<Void> putAsync(@Nullable Transaction tx, K key, V val) {
        return tuples.putAsync(tx, key(key), value(val));
    }

    @Override public CompletableFuture<Void> putAllAsync(@Nullable Transaction tx, Map<K, V> pairs) {
        Map<Tuple, Tuple> rows = new LinkedHashMap<>();

        pairs.forEach((k, v) -> rows.put(key(k), value(v)));

        return tuples.putAllAsync(tx, rows);
    }

    @Override public CompletableFuture<Boolean> removeAsync(@Nullable Transaction tx, K key) {
        return tuples.removeAsync(tx, key(key));
    }

    @Override public CompletableFuture<Collection<K>> removeAllAsync(@Nullable Transaction tx, Collection<K> keys) {
        List<Tuple> keyRows = new ArrayList<>();

        keys.forEach(k -> keyRows.add(key(k)));

        return tuples.removeAllAsync(tx, keyRows).thenApply(missing -> {
            List<K> res = new ArrayList<>();

            missing.forEach(row -> res.add(keyMapper.fromTuple(row)));

            return res;
        });
    }

    @Override public CompletableFuture<NearCacheKey<K, Tuple>> getNearCacheKeyAsync(K key, boolean awaitLatestSchema) {
        return CompletableFuture.completedFuture(new NearCacheKey<>(key, key(key)));
    }

    @Override public CompletableFuture<List<NearCacheKey<K, Tuple>>> getNearCacheKeysAsync(Iterable<? extends K> keys,
            boolean awaitLatestSchema) {
        List<NearCacheKey<K, Tuple>> res = new ArrayList<>();

        keys.forEach(k -> res.add(new NearCacheKey<>(k, key(k))));

        return CompletableFuture.completedFuture(res);
    }

    @Override public CompletableFuture<Pair<NearCacheKey<K, Tuple>, NearCacheValue<V>>> getNearCacheValueAsync(@Nullable Transaction tx,
            NearCacheKey<K, Tuple> key) {
        return tuples.getAsync(tx, key.tableKey()).thenApply(row -> new Pair<>(key, nearCacheValue(row)));
    }

    @Override public CompletableFuture<Map<NearCacheKey<K, Tuple>, NearCacheValue<V>>> getNearCacheValuesAsync(@Nullable Transaction tx,
            Collection<NearCacheKey<K, Tuple>> keys) {
        Map<NearCacheKey<K, Tuple>, NearCacheValue<V>> res = new LinkedHashMap<>();

        for (NearCacheKey<K, Tuple> key : keys) {
            res.put(key, nearCacheValue(tuples.getAsync(tx, key.tableKey()).join()));
        }

        return CompletableFuture.completedFuture(res);
    }

    private NearCacheValue<V> nearCacheValue(@Nullable Tuple row) {
        return row == null ? new NearCacheValue<>() : new NearCacheValue<>(valueMapper.fromTuple(row));
    }

    /** The table's changes, mapped to keys and values of the view (the poll interval is the continuous query's own). */
    @Override public void subscribeToNearCacheUpdates(Flow.Subscriber<TableRowEventBatch<Map.Entry<K, V>>> subscriber, int pollIntervalMs,
            int longPollingWaitTimeMs) {
        tuples.queryContinuously(new Flow.Subscriber<>() {
            @Override public void onSubscribe(Flow.Subscription subscription) {
                subscriber.onSubscribe(subscription);
            }

            @Override public void onNext(TableRowEventBatch<Map.Entry<Tuple, Tuple>> batch) {
                List<TableRowEvent<Map.Entry<K, V>>> rows = new ArrayList<>();

                for (TableRowEvent<Map.Entry<Tuple, Tuple>> e : batch.rows()) {
                    rows.add(new TableRowEventImpl<>(e.type(), entry(e.entry()), entry(e.oldEntry()), e.watermark(), 0, new byte[0]));
                }

                subscriber.onNext(new TableRowEventBatch<>() {
                    @Override public List<TableRowEvent<Map.Entry<K, V>>> rows() {
                        return rows;
                    }

                    @Override public ContinuousQueryWatermark watermark() {
                        return batch.watermark();
                    }
                });
            }

            @Override public void onError(Throwable throwable) {
                subscriber.onError(throwable);
            }

            @Override public void onComplete() {
                subscriber.onComplete();
            }
        }, null);
    }

    /** The entry of keys and values of the view; a value tuple without columns (a removal's) is no value. */
    private Map.@Nullable Entry<K, V> entry(Map.@Nullable Entry<Tuple, Tuple> e) {
        return e == null ? null : new AbstractMap.SimpleEntry<>(keyMapper.fromTuple(e.getKey()),
                e.getValue() == null || e.getValue().columnCount() == 0 ? null : valueMapper.fromTuple(e.getValue()));
    }

    @SuppressWarnings("unchecked")
    @Override public Class<V> valueType() {
        return valueMapper instanceof OneColumnMapper ? ((OneColumnMapper<V>) valueMapper).targetType() : null;
    }

    @Override public void close() {
        if (nearCache != null) {
            try {
                nearCache.close();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }
}
