/*
 * Implements a distributed key-value map over one table. Single-key and batch operations marshal
 * keys and values with the two marshallers and call the key-value view. Size, emptiness and
 * clearing run SQL against the table name instead. Read results are unmarshalled back through the
 * same marshallers, and full scans wrap the view's cursor in a private cursor that converts
 * entries page by page. Every blocking method joins its async counterpart through sync, which
 * turns completion failures into public exceptions, and destroying the map is handed to the
 * destroyer by map name.
 */
package org.renvano.internal.structure.map;

import static org.apache.ignite.internal.lang.IgniteExceptionMapperUtil.mapToPublicException;
import static org.apache.ignite.internal.util.CollectionUtils.mapIterable;
import static org.apache.ignite.internal.util.ExceptionUtils.sneakyThrow;
import static org.apache.ignite.internal.util.ExceptionUtils.unwrapCause;
import static org.renvano.structure.StructureUtils.cast;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.marshalling.Marshaller;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.sql.SqlRow;
import org.apache.ignite.sql.async.AsyncResultSet;
import org.apache.ignite.table.KeyValueView;
import org.renvano.structure.IgniteMap;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of the distributed {@link IgniteMap}.
 *
 * @param <K> Key type.
 * @param <V> Value type.
 */
public class IgniteMapImpl<K, V> implements IgniteMap<K, V> {
    /**
     * Table holding the entries; it is inserted as-is into the SQL text of sizeAsync, clearAsync
     * and isEmptyAsync.
     */
    private final String tableName;
    /**
     * Used only to tell the destroyer which map to drop.
     */
    private final String mapName;
    private final IgniteSql sql;
    private final Marshaller<K, ?> km;
    private final Marshaller<V, ?> vm;
    /**
     * Typed with wildcards because keys and values reach it only in marshalled form; cast adapts
     * them at each call.
     */
    private final KeyValueView<?, ?> kvView;
    private final MapDestroyer destroyer;

    /**
     * Constructor.
     *
     * @param tableName Table name.
     * @param mapName   Map name.
     * @param kvView    Key-value view.
     * @param sql       Sql API.
     * @param km        Key marshaller.
     * @param vm        Value marshaller.
     * @param destroyer Map destroyer.
     */
    public IgniteMapImpl(
            String tableName,
            String mapName,
            KeyValueView<?, ?> kvView,
            IgniteSql sql,
            Marshaller<K, ?> km,
            Marshaller<V, ?> vm,
            MapDestroyer destroyer
    ) {
        this.tableName = tableName;
        this.mapName = mapName;
        this.kvView = kvView;
        this.sql = sql;
        this.km = km;
        this.vm = vm;
        this.destroyer = destroyer;
    }

    @Override
    public CompletableFuture<Void> putAsync(K key, V value) {
        Objects.requireNonNull(key, "key is null");
        // The null first argument is the transaction, so the write runs without an explicit one;
        // only the key is null-checked, the value is marshalled unchecked.
        return kvView.putAsync(null, cast(km.marshal(key)), cast(vm.marshal(value)));
    }

    @Override
    public CompletableFuture<@Nullable V> getAndPutAsync(K key, V value) {
        Objects.requireNonNull(key, "key is null");
        // The previous value comes back from the view in marshalled form and is turned back into V
        // by the value marshaller.
        return kvView.getAndPutAsync(null, cast(km.marshal(key)), cast(vm.marshal(value)))
                .thenApply(v -> vm.unmarshal(cast(v)));
    }

    @Override
    public CompletableFuture<Boolean> removeAsync(K key) {
        Objects.requireNonNull(key, "key is null");
        return kvView.removeAsync(null, cast(km.marshal(key)));
    }

    @Override
    public CompletableFuture<@Nullable V> getAndRemoveAsync(K key) {
        Objects.requireNonNull(key, "key is null");
        return kvView.getAndRemoveAsync(null, cast(km.marshal(key)))
                .thenApply(v -> vm.unmarshal(cast(v)));
    }

    @Override
    public CompletableFuture<Void> removeAllAsync(Collection<K> keys) {
        Objects.requireNonNull(keys, "keys is null");
        Collection<?> marshalledKeys = keys.stream().map(k -> cast(km.marshal(k))).collect(Collectors.toList());
        // The view's own result is discarded, so callers see only completion or failure.
        return kvView.removeAllAsync(null, cast(marshalledKeys)).thenApply(ignored -> null);
    }

    @Override
    public CompletableFuture<Void> putAllAsync(Map<? extends K, ? extends V> m) {
        Objects.requireNonNull(m, "map is null");
        // Keys and values are marshalled first; two keys that marshal equal throw
        // IllegalStateException.
        Map<Object, Object> collect = new HashMap<>();
        for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
            Object k = km.marshal(e.getKey());
            if (collect.containsKey(k)) {
                throw new IllegalStateException("Duplicate key " + k);
            }
            collect.put(k, vm.marshal(e.getValue()));
        }
        // The batch goes to the view in one call only after every entry has been marshalled, so a
        // duplicate key aborts before anything is written.
        return kvView.putAllAsync(null, cast(collect));
    }

    @Override
    public CompletableFuture<V> getAsync(K key) {
        Objects.requireNonNull(key, "key is null");
        return kvView.getAsync(null, cast(km.marshal(key)))
                .thenApply(v -> vm.unmarshal(cast(v)));
    }

    @Override
    public CompletableFuture<Boolean> containsKeyAsync(K key) {
        Objects.requireNonNull(key, "key is null");
        return kvView.containsAsync(null, cast(km.marshal(key)));
    }

    @Override
    public CompletableFuture<Long> sizeAsync() {
        // count(*) yields one row whose first column is read as a long; if the first page has no
        // row, the size stays 0.
        return sql.executeAsync(String.format("select count(*) from %s", tableName))
                .thenCompose(resultSet -> {
                    AtomicLong size = new AtomicLong(0);
                    Iterator<SqlRow> iterator = resultSet.currentPage().iterator();
                    if (iterator.hasNext()) {
                        size.set(iterator.next().longValue(0));
                    }
                    // The result set is closed before the count is exposed, so the future
                    // completes only after the close finishes.
                    return resultSet.closeAsync().thenApply(unused -> size.get());
                });
    }

    @Override
    public CompletableFuture<Void> clearAsync() {
        // DELETE removes every row of the table; the result set is then closed, and that close
        // becomes the returned future.
        return sql.executeAsync(String.format("DELETE FROM %s", tableName)).thenCompose(AsyncResultSet::closeAsync);
    }

    @Override
    public CompletableFuture<AsyncCursor<Map.Entry<K, V>>> getAllAsync() {
        // Both nulls mean no transaction and no criteria, so the cursor covers every entry, with
        // each key and value unmarshalled into a SimpleEntry as its page is read.
        return kvView.queryAsync(null, null)
                .thenApply(cursor -> new MapAsyncCursor<>(cursor, e -> new AbstractMap.SimpleEntry<>(
                        km.unmarshal(cast(e.getKey())),
                        vm.unmarshal(cast(e.getValue())))
                ));
    }

    @Override
    public CompletableFuture<Boolean> isEmptyAsync() {
        // LIMIT 1 returns at most one row, so emptiness is decided without counting the whole
        // table.
        return sql.executeAsync(String.format("SELECT 1 FROM %s limit 1", tableName))
                .thenCompose(result -> {
                    // A result without a row set, or with an empty first page, counts as empty.
                    boolean hasItem = result.hasRowSet() && result.currentPageSize() > 0;
                    return result.closeAsync().thenApply(unused -> !hasItem);
                });
    }

    @Override
    public void put(K key, V value) {
        // The blocking methods below each join the matching async call through sync; null-key
        // checks throw directly, before any future exists.
        sync(putAsync(key, value));
    }

    @Override
    public V getAndPut(K key, V value) {
        return sync(getAndPutAsync(key, value));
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
    public boolean remove(K key) {
        return sync(removeAsync(key));
    }

    @Override
    public V getAndRemove(K key) {
        return sync(getAndRemoveAsync(key));
    }

    @Override
    public void removeAll(Collection<K> keys) {
        sync(removeAllAsync(keys));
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

    @Override
    public CompletableFuture<Void> destroyAsync() {
        // Removal is delegated by map name alone.
        return destroyer.destroyAsync(mapName);
    }

    @Override
    public void destroy() {
        sync(destroyAsync());
    }

    /**
     * Adapts a cursor of stored entries into a cursor of U by applying the mapper to each element
     * of the current page; page size, paging state and close are forwarded unchanged.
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
            return mapIterable(cursor.currentPage(), mapper, null);
        }

        @Override
        public int currentPageSize() {
            return cursor.currentPageSize();
        }

        @Override
        public CompletableFuture<? extends AsyncCursor<U>> fetchNextPage() {
            // The next page is wrapped again with the same mapper, so conversion continues across
            // all pages.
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

    /**
     * join wraps failures in CompletionException; the cause is unwrapped, mapped to a public
     * exception and rethrown unchecked, so blocking callers never see the wrapper.
     */
    private static <R> R sync(CompletableFuture<R> future) {
        try {
            return future.join();
        } catch (CompletionException e) {
            throw sneakyThrow(mapToPublicException(unwrapCause(e)));
        }
    }
}
