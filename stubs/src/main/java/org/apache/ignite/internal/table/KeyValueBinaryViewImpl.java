// Stand-in for the host platform's key-value view of tuples of a node's table: reads and writes go to the table, and its
// continuous query is the host's engine (ContinuousQuery) over the table's partition requests.
package org.apache.ignite.internal.table;

import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.client.table.ChangeLogTrigger;
import org.apache.ignite.internal.continuousquery.ContinuousQuery;
import org.apache.ignite.internal.continuousquery.ContinuousQueryMetricSink;
import org.apache.ignite.internal.continuousquery.ContinuousQueryRequestSender;
import org.apache.ignite.internal.continuousquery.Versionable;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.table.ContinuousQueryOptions;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;

public class KeyValueBinaryViewImpl implements KeyValueView<Tuple, Tuple> {
    /** The stand-in's table has one partition. */
    private static final int PARTITIONS = 1;

    private static final ContinuousQueryMetricSink NO_METRICS = new ContinuousQueryMetricSink() {
        @Override public void continuousQueryRequestsSentAdd(long count) {
        }

        @Override public void continuousQueryEventsReceivedAdd(long count) {
        }
    };

    private final QualifiedName name;

    private final KeyValueView<Tuple, Tuple> table;

    private final ContinuousQueryRequestSender<BinaryRow, Versionable> requestSender;

    public KeyValueBinaryViewImpl(QualifiedName name, KeyValueView<Tuple, Tuple> table,
            ContinuousQueryRequestSender<BinaryRow, Versionable> requestSender) {
        this.name = name;
        this.table = table;
        this.requestSender = requestSender;
    }

    @Override public CompletableFuture<Tuple> getAsync(@Nullable Transaction tx, Tuple key) {
        return table.getAsync(tx, key);
    }

    @Override public CompletableFuture<Void> putAsync(@Nullable Transaction tx, Tuple key, Tuple val) {
        return table.putAsync(tx, key, val);
    }

    @Override public CompletableFuture<Void> putAllAsync(@Nullable Transaction tx, Map<Tuple, Tuple> pairs) {
        return table.putAllAsync(tx, pairs);
    }

    @Override public CompletableFuture<Boolean> removeAsync(@Nullable Transaction tx, Tuple key) {
        return table.removeAsync(tx, key);
    }

    @Override public CompletableFuture<Collection<Tuple>> removeAllAsync(@Nullable Transaction tx, Collection<Tuple> keys) {
        return table.removeAllAsync(tx, keys);
    }

    /** Without a watermark, the query starts now. */
    @Override public void queryContinuously(Flow.Subscriber<TableRowEventBatch<Map.Entry<Tuple, Tuple>>> subscriber,
            @Nullable ContinuousQueryOptions options) {
        // The query covers one partition in this stub, unlike Ignite's table view, whose
        // continuous query covers every partition of the table.
        new ContinuousQuery<BinaryRow, Versionable, Map.Entry<Tuple, Tuple>>(subscriber, options, KeyValueBinaryViewImpl::entry,
                requestSender, NO_METRICS, PARTITIONS, name, null).run();
    }

    /** The key and value tuples of a row (see ContinuousQueryScanner); a removed row has no value. */
    @SuppressWarnings("unchecked")
    private static Map.Entry<Tuple, Tuple> entry(BinaryRow row, Versionable schema) {
        ByteBuffer buf = row.tupleSlice();
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);

        Object[] columns;
        try {
            columns = ChangeLogTrigger.deserialize(bytes);
        } catch (SQLException e) {
            throw TcpIgniteClient.convert(e);
        }

        return new AbstractMap.SimpleEntry<>(tuple((Map<String, Object>) columns[0]), tuple((Map<String, Object>) columns[1]));
    }

    private static @Nullable Tuple tuple(@Nullable Map<String, Object> columns) {
        if (columns == null) {
            return null;
        }

        Tuple tuple = Tuple.create();
        columns.forEach(tuple::set);

        return tuple;
    }
}
