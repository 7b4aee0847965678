// Stand-in for the host platform's thin client key-value view of mapped keys and values over the tuple view.
package org.apache.ignite.internal.client.table;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.table.mapper.Mapper;
import org.apache.ignite.table.mapper.OneColumnMapper;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;

public class ClientKeyValueView<K, V> implements KeyValueView<K, V> {
    private final KeyValueView<Tuple, Tuple> tuples;

    private final Mapper<K> keyMapper;

    private final Mapper<V> valueMapper;

    private final List<String> keyColumns;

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

            rows.currentPage().forEach(e -> entries.add(new AbstractMap.SimpleEntry<>(keyMapper.fromTuple(e.getKey()),
                    valueMapper.fromTuple(e.getValue()))));

            return new ClientCursor<>(entries);
        });
    }

    @Override public CompletableFuture<V> getAsync(@Nullable Transaction tx, K key) {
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
}
