/*
 * Implements a map on top of a table whose keys and values are byte arrays. Single-key operations
 * marshal the key, and the value where there is one, call the key-value view with a null
 * transaction and unmarshal any returned value. Size, clear and emptiness checks instead run SQL
 * statements against the table name. getAllAsync wraps the view's query cursor so that entries are
 * unmarshalled page by page, and every blocking method waits on its async counterpart through
 * sync.
 */
package org.renvano.internal.structure.map;

import static org.renvano.internal.structure.RenvanoStructuresComponent.sync;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import org.apache.ignite.internal.util.CollectionUtils;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.marshalling.ByteArrayMarshaller;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.sql.SqlRow;
import org.apache.ignite.sql.async.AsyncResultSet;
import org.apache.ignite.table.KeyValueView;
import org.renvano.lang.IgniteMap;
import org.jetbrains.annotations.Nullable;

public class IgniteMapImpl<K, V> implements IgniteMap<K, V> {
    /**
     * Put into SQL text unchanged, so it has to be usable there as a table name, for example in
     * quoted form.
     */
    private final String name;
    private final IgniteSql sql;

    private final ByteArrayMarshaller<K> keyMapper;
    private final ByteArrayMarshaller<V> valueMapper;

    /**
     * Holds the raw table data; all key and value conversion happens in the marshallers around it.
     */
    private final KeyValueView<byte[], byte[]> kvView;

    public IgniteMapImpl(String name,
            KeyValueView<byte[], byte[]> kvView,
            IgniteSql sql,
            ByteArrayMarshaller<K> keyMapper,
            ByteArrayMarshaller<V> valueMapper) {
        this.name = name;
        this.kvView = kvView;
        this.sql = sql;

        this.keyMapper = keyMapper;
        this.valueMapper = valueMapper;
    }

    @Override
    public CompletableFuture<@Nullable V> putAsync(K key, V value) {
        // Only the key is checked; a null value is passed to the marshaller as is.
        Objects.requireNonNull(key, "key is null");

        // Resolves to the value the key held before the put, unmarshalled.
        return kvView.getAndPutAsync(null, keyMapper.marshal(key), valueMapper.marshal(value)).thenApply(valueMapper::unmarshal);
    }

    @Override
    public CompletableFuture<@Nullable V> removeAsync(K key) {
        Objects.requireNonNull(key, "key is null");

        // Resolves to the value that was removed, unmarshalled.
        return kvView.getAndRemoveAsync(null, keyMapper.marshal(key)).thenApply(valueMapper::unmarshal);
    }

    @Override
    public CompletableFuture<Void> putAllAsync(Map<? extends K, ? extends V> m) {
        Objects.requireNonNull(m, "map is null");

        // Keys are compared as byte arrays here, so by identity; two equal keys still give two
        // entries. A null value is kept, as putAsync keeps it.
        Map<byte[], byte[]> collect = new HashMap<>();
        m.forEach((k, v) -> collect.put(keyMapper.marshal(k), valueMapper.marshal(v)));

        // Writes all entries in one call with a null transaction.
        return kvView.putAllAsync(null, collect);
    }

    @Override
    public CompletableFuture<V> getAsync(K key) {
        Objects.requireNonNull(key, "key is null");

        return kvView.getAsync(null, keyMapper.marshal(key))
                .thenApply(valueMapper::unmarshal);
    }

    @Override
    public CompletableFuture<Boolean> containsKeyAsync(K key) {
        Objects.requireNonNull(key, "key is null");

        // Keys are compared as marshalled bytes, so they match only when they marshal to the same
        // bytes.
        return kvView.containsAsync(null, keyMapper.marshal(key));
    }

    @Override
    public CompletableFuture<Long> sizeAsync() {
        // Reads the count from column 0 of the first row of the first page; with no row the size
        // stays 0. The AtomicLong only carries the value out of the lambda.
        return sql.executeAsync(null, String.format("select count(*) from %s", name)).thenCompose(resultSet -> {
            AtomicLong size = new AtomicLong(0);

            Iterator<SqlRow> iterator = resultSet.currentPage().iterator();
            if (iterator.hasNext()) {
                size.set(iterator.next().longValue(0));
            }

            // The result set is closed before the count is returned, and the returned future waits
            // for the close.
            return resultSet.closeAsync().thenApply(unused -> size.get());
        });
    }

    @Override
    public CompletableFuture<Void> clearAsync() {
        return sql.executeAsync(null, String.format("DELETE FROM %s", name)).thenCompose(AsyncResultSet::closeAsync);
    }

    @Override
    public CompletableFuture<AsyncCursor<Map.Entry<K, V>>> getAllAsync() {
        // A null transaction and null criteria query the whole table; each entry is unmarshalled
        // only when its page is iterated.
        return kvView.queryAsync(null, null).thenApply(cursor ->
                new MapAsyncCursor<>(cursor, e -> new AbstractMap.SimpleEntry<>(keyMapper.unmarshal(e.getKey()), valueMapper.unmarshal(e.getValue())))
        );
    }

    @Override
    public CompletableFuture<Boolean> isEmptyAsync() {
        // LIMIT 1 keeps the answer to at most one row; the map counts as empty when no row set or
        // an empty first page comes back.
        return sql.executeAsync(null, String.format("SELECT 1 FROM %s limit 1", name)).thenCompose(result -> {
            boolean hasItem = result.hasRowSet() && result.currentPageSize() > 0;

            return result.closeAsync().thenApply(unused -> !hasItem);
        });
    }


    @Override
    public V put(K key, V value) {
        return sync(putAsync(key, value));
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        sync(putAllAsync(m));
    }

    @Override
    public boolean containsKey(K key) {
        return sync(containsKeyAsync(key));
    }

    @Override
    public boolean isEmpty() {
        return sync(isEmptyAsync());
    }

    @Override
    public V remove(K key) {
        return sync(removeAsync(key));
    }

    @Override
    public V get(K key) {
        return sync(getAsync(key));
    }

    @Override
    public long size() {
        return sync(sizeAsync());
    }

    @Override
    public AsyncCursor<Map.Entry<K, V>> getAll() {
        return sync(getAllAsync());
    }

    @Override
    public void clear() {
        sync(clearAsync());
    }

    /**
     * Wraps a cursor so that each element of a page passes through mapper. Each fetched page is
     * wrapped again with the same mapper, while page size, the more-pages check and close go
     * straight to the wrapped cursor.
     */
    private static class MapAsyncCursor<T, U> implements AsyncCursor<U> {
        private final AsyncCursor<T> cursor;

        private final Function<T, U> mapper;

        private MapAsyncCursor(AsyncCursor<T> cursor, Function<T, U> mapper) {
            this.cursor = cursor;
            this.mapper = mapper;
        }

        @Override
        public Iterable<U> currentPage() {
            return CollectionUtils.mapIterable(cursor.currentPage(), mapper, null);
        }

        @Override
        public int currentPageSize() {
            return cursor.currentPageSize();
        }

        @Override
        public CompletableFuture<? extends AsyncCursor<U>> fetchNextPage() {
            return cursor.fetchNextPage().thenApply(cursor -> new MapAsyncCursor<>(cursor, mapper));
        }

        @Override
        public boolean hasMorePages() {
            return cursor.hasMorePages();
        }

        @Override
        public CompletableFuture<Void> closeAsync() {
            return cursor.closeAsync();
        }
    }

}
