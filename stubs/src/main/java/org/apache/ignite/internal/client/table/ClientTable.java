// Stand-in for the host platform's thin client table with its key-value and record views over SQL.
package org.apache.ignite.internal.client.table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.stream.Collectors;

import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.table.InternalTable;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.wrapper.Wrapper;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.schema.SchemaRegistry;
import org.apache.ignite.internal.type.NativeTypes;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.table.ContinuousQueryOptions;
import org.apache.ignite.table.DataStreamerItem;
import org.apache.ignite.table.DataStreamerOperationType;
import org.apache.ignite.table.DataStreamerOptions;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.NearCacheOptions;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.RecordView;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.table.mapper.Mapper;
import org.apache.ignite.table.partition.Partition;
import org.apache.ignite.table.partition.PartitionDistribution;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;

public class ClientTable implements Table, RecordView<Tuple>, PartitionDistribution, Wrapper {
    /** One node holds the whole table: a single partition. */
    private static final Partition PARTITION = () -> 0;

    private final TcpIgniteClient client;

    private final QualifiedName name;

    /** Primary key columns. */
    private final List<String> keyColumns;

    /** Columns that are not in the primary key. */
    private final List<String> valueColumns;

    private final String sqlName;

    private final String keyCondition;

    public ClientTable(TcpIgniteClient client, QualifiedName name, List<String> keyColumns) {
        this(client, name, keyColumns, List.of());
    }

    public ClientTable(TcpIgniteClient client, QualifiedName name, List<String> keyColumns, List<String> valueColumns) {
        this.valueColumns = valueColumns;
        this.client = client;
        this.name = name;
        this.keyColumns = keyColumns;
        this.sqlName = quote(name.schemaName()) + '.' + quote(name.objectName());
        this.keyCondition = keyColumns.stream().map(c -> quote(c) + " = ?").collect(Collectors.joining(" AND "));
    }

    private static String quote(String ident) {
        return '"' + ident.replace("\"", "\"\"") + '"';
    }

    @Override public QualifiedName qualifiedName() {
        return name;
    }

    @Override public String name() {
        return name.toCanonicalForm();
    }

    /** The key-value view: key tuples of the key columns, value tuples of the others. */
    @Override public KeyValueView<Tuple, Tuple> keyValueView() {
        ClientTable table = this;

        return new KeyValueView<>() {
            @Override public CompletableFuture<Tuple> getAsync(@Nullable Transaction tx, Tuple key) {
                return TcpIgniteClient.async(() -> client.run(tx, c -> table.get(c, key, false)));
            }

            public CompletableFuture<Void> putAsync(@Nullable Transaction tx, Tuple key, Tuple val) {
                return table.putAsync(tx, key, val);
            }

            @Override public void queryContinuously(Flow.Subscriber<TableRowEventBatch<Map.Entry<Tuple, Tuple>>> subscriber,
                    @Nullable ContinuousQueryOptions options) {
                table.queryEntriesContinuously(subscriber, options);
            }

            public CompletableFuture<Void> putAllAsync(@Nullable Transaction tx, Map<Tuple, Tuple> pairs) {
                return table.putAllAsync(tx, pairs);
            }

            public CompletableFuture<Boolean> removeAsync(@Nullable Transaction tx, Tuple key) {
                return table.removeAsync(tx, key);
            }

            public CompletableFuture<Collection<Tuple>> removeAllAsync(@Nullable Transaction tx, Collection<Tuple> keys) {
                return table.removeAllAsync(tx, keys);
            }

            @Override public CompletableFuture<AsyncCursor<Map.Entry<Tuple, Tuple>>> queryAsync(@Nullable Transaction tx,
                    @Nullable Criteria criteria) {
                return table.queryAsync(tx, criteria).thenApply(rows -> {
                    List<Map.Entry<Tuple, Tuple>> entries = new ArrayList<>();

                    for (Tuple row : rows.currentPage()) {
                        Tuple key = Tuple.create();
                        Tuple val = Tuple.create();

                        for (int i = 0; i < row.columnCount(); i++) {
                            String col = row.columnName(i);
                            boolean isKey = keyColumns.stream().anyMatch(k -> quote(k).equals(col) || k.equals(col));
                            (isKey ? key : val).set(col, row.value(i));
                        }

                        entries.add(Map.entry(key, val));
                    }

                    return new ClientCursor<>(entries);
                });
            }
        };
    }

    @Override public RecordView<Tuple> recordView() {
        return this;
    }

    @Override public <K, V> KeyValueView<K, V> keyValueView(Mapper<K> keyMapper, Mapper<V> valueMapper) {
        return new ClientKeyValueView<>(keyValueView(), keyMapper, valueMapper, keyColumns, valueColumns);
    }

    @Override public <K, V> KeyValueView<K, V> keyValueView(Mapper<K> keyMapper, Mapper<V> valueMapper, NearCacheOptions nearCacheOptions) {
        return new ClientKeyValueView<>(keyValueView(), keyMapper, valueMapper, keyColumns, valueColumns, nearCacheOptions);
    }

    @Override public <R> RecordView<R> recordView(Mapper<R> recMapper) {
        return new ClientRecordView<>(this, recMapper);
    }

    /** Polls the table's change log from the watermark of the options (from now without one). */
    public void queryEntriesContinuously(Flow.Subscriber<TableRowEventBatch<Map.Entry<Tuple, Tuple>>> subscriber,
            @Nullable ContinuousQueryOptions options) {
        subscriber.onSubscribe(new ClientContinuousQuery(client, this, keyColumns, subscriber, options == null ? null : options.watermark()));
    }

    /** The table as the node's internal view, with this table's record and key-value views. */
    @Override public <T> T unwrap(Class<T> classToUnwrap) {
        ClientTable table = this;

        return classToUnwrap.cast(new TableViewInternal() {
            // This stub gives every table the fixed id 0, where a table on an Ignite node has its
            // own id.
            @Override public int tableId() {
                return 0;
            }

            @Override public String name() {
                return table.name();
            }

            // This stub gives null here, where a table on an Ignite node returns its internal
            // table.
            @Override public InternalTable internalTable() {
                return null;
            }

            @Override public QualifiedName qualifiedName() {
                return name;
            }

            @Override public RecordView<Tuple> recordView() {
                return table;
            }

            @Override public KeyValueView<Tuple, Tuple> keyValueView() {
                return table.keyValueView();
            }
        });
    }

    @Override public PartitionDistribution partitionDistribution() {
        return this;
    }

    /**
     * This stub maps every key to the one partition 0, whereas an Ignite table is spread over
     * several partitions and each key goes to the partition its hash selects.
     */
    @Override public Partition partition(Tuple key) {
        return PARTITION;
    }

    @Override public void close() {
    }

    private void bindKey(PreparedStatement ps, Tuple key, int from) throws SQLException {
        for (int i = 0; i < keyColumns.size(); i++) {
            ps.setObject(from + i, key.value('"' + keyColumns.get(i) + '"'));
        }
    }

    /** The whole row, or only its non-key columns, or {@code null}. */
    private @Nullable Tuple get(Connection c, Tuple key, boolean wholeRow) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT * FROM " + sqlName + " WHERE " + keyCondition)) {
            bindKey(ps, key, 1);

            try (java.sql.ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }

                ResultSetMetaData md = rs.getMetaData();
                Tuple row = Tuple.create();

                for (int i = 1; i <= md.getColumnCount(); i++) {
                    if (wholeRow || !keyColumns.contains(md.getColumnName(i))) {
                        row.set(quote(md.getColumnName(i)), rs.getObject(i));
                    }
                }

                return row;
            }
        }
    }

    private void put(Connection c, Tuple key, Tuple val) throws SQLException {
        List<String> cols = new ArrayList<>();
        List<Object> vals = new ArrayList<>();

        for (Tuple t : List.of(key, val)) {
            for (int i = 0; i < t.columnCount(); i++) {
                cols.add(quote(t.columnName(i)));
                vals.add(t.value(i));
            }
        }

        String sql = "MERGE INTO " + sqlName + " (" + String.join(", ", cols) + ") KEY ("
                + keyColumns.stream().map(ClientTable::quote).collect(Collectors.joining(", ")) + ") VALUES ("
                + cols.stream().map(col -> "?").collect(Collectors.joining(", ")) + ')';

        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < vals.size(); i++) {
                ps.setObject(i + 1, vals.get(i));
            }

            ps.executeUpdate();
        }
    }

    private boolean remove(Connection c, Tuple key) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("DELETE FROM " + sqlName + " WHERE " + keyCondition)) {
            bindKey(ps, key, 1);

            return ps.executeUpdate() > 0;
        }
    }

    /** The whole row of the key (the record view's get). */
    @Override public CompletableFuture<Tuple> getAsync(@Nullable Transaction tx, Tuple key) {
        return TcpIgniteClient.async(() -> client.run(tx, c -> get(c, key, true)));
    }

    public CompletableFuture<Void> putAsync(@Nullable Transaction tx, Tuple key, Tuple val) {
        return TcpIgniteClient.async(() -> client.run(tx, c -> {
            put(c, key, val);
            return null;
        }));
    }

    public CompletableFuture<Void> putAllAsync(@Nullable Transaction tx, Map<Tuple, Tuple> pairs) {
        return TcpIgniteClient.async(() -> client.run(tx, c -> {
            for (Map.Entry<Tuple, Tuple> e : pairs.entrySet()) {
                put(c, e.getKey(), e.getValue());
            }
            return null;
        }));
    }

    public CompletableFuture<Boolean> removeAsync(@Nullable Transaction tx, Tuple key) {
        return TcpIgniteClient.async(() -> client.run(tx, c -> remove(c, key)));
    }

    public CompletableFuture<Collection<Tuple>> removeAllAsync(@Nullable Transaction tx, Collection<Tuple> keys) {
        return TcpIgniteClient.async(() -> client.run(tx, c -> {
            List<Tuple> missing = new ArrayList<>();

            for (Tuple key : keys) {
                if (!remove(c, key)) {
                    missing.add(key);
                }
            }
            return missing;
        }));
    }

    /** All rows; no criteria are supported. */
    @Override public CompletableFuture<AsyncCursor<Tuple>> queryAsync(@Nullable Transaction tx, @Nullable Criteria criteria) {
        // Ignite filters a table query by the given criteria; this stub accepts only null criteria
        // and always reads the whole table.
        if (criteria != null) {
            throw new UnsupportedOperationException("Query criteria are not supported.");
        }

        return TcpIgniteClient.async(() -> client.run(tx, c -> {
            List<Tuple> rows = new ArrayList<>();

            // Changes after a read outside a transaction are logged, so a continuous query from a time before it misses none.
            if (tx == null) {
                ChangeLogTrigger.install(c, name.schemaName(), name.objectName(), sqlName);
            }

            try (PreparedStatement ps = c.prepareStatement("SELECT * FROM " + sqlName); java.sql.ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();

                while (rs.next()) {
                    Tuple row = Tuple.create();

                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        row.set(quote(md.getColumnName(i)), rs.getObject(i));
                    }

                    rows.add(row);
                }
            }

            return new ClientCursor<>(rows);
        }));
    }

    @Override public CompletableFuture<List<Tuple>> getAllAsync(@Nullable Transaction tx, Collection<Tuple> keyRecs) {
        return TcpIgniteClient.async(() -> client.run(tx, c -> {
            List<Tuple> rows = new ArrayList<>();

            for (Tuple key : keyRecs) {
                rows.add(get(c, key, true));
            }
            return rows;
        }));
    }

    /** The table's columns and their types, from the database's metadata. */
    public SchemaRegistry schemaView() {
        SchemaDescriptor schema = client.run(null, c -> {
            List<Column> columns = new ArrayList<>();

            try (java.sql.ResultSet rs = c.getMetaData().getColumns(null, name.schemaName(), name.objectName(), null)) {
                while (rs.next()) {
                    columns.add(new Column(rs.getString("COLUMN_NAME"), NativeTypes.of(NativeTypes.fromJdbc(rs.getInt("DATA_TYPE"),
                            rs.getString("TYPE_NAME")), rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS")),
                            rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls));
                }
            }

            return new SchemaDescriptor(columns);
        });

        return () -> schema;
    }

    /** Upserts each streamed row (removes it for a remove item) as it comes. */
    @Override public CompletableFuture<Void> streamData(Flow.Publisher<DataStreamerItem<Tuple>> publisher,
            @Nullable DataStreamerOptions options) {
        CompletableFuture<Void> done = new CompletableFuture<>();

        publisher.subscribe(new Flow.Subscriber<>() {
            private Flow.Subscription subscription;

            @Override public void onSubscribe(Flow.Subscription subscription) {
                this.subscription = subscription;
                // The options are ignored in this stub and every item is requested at once. Each
                // row is then written on its own as it arrives. Ignite's data streamer instead
                // groups rows into pages according to the DataStreamerOptions.
                subscription.request(Long.MAX_VALUE);
            }

            @Override public void onNext(DataStreamerItem<Tuple> item) {
                try {
                    Tuple row = item.get();
                    Tuple key = Tuple.create();
                    Tuple val = Tuple.create();

                    for (int i = 0; i < row.columnCount(); i++) {
                        boolean isKey = keyColumns.stream().anyMatch(row.columnName(i)::equalsIgnoreCase);
                        (isKey ? key : val).set(quote(row.columnName(i)), row.value(i));
                    }

                    client.run(null, c -> {
                        if (item.operationType() == DataStreamerOperationType.REMOVE) {
                            remove(c, key);
                        } else {
                            put(c, key, val);
                        }
                        return null;
                    });
                } catch (RuntimeException e) {
                    subscription.cancel();
                    done.completeExceptionally(e);
                }
            }

            @Override public void onError(Throwable throwable) {
                done.completeExceptionally(throwable);
            }

            @Override public void onComplete() {
                done.complete(null);
            }
        });

        return done;
    }
}
