// Stand-in for the host platform's continuous query of a table: it polls the table's change log (see ChangeLogTrigger).
package org.apache.ignite.internal.client.table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executors;
import java.util.concurrent.Flow;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.continuousquery.ContinuousQueryEventWatermark;
import org.apache.ignite.internal.continuousquery.TableRowEventImpl;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.table.ContinuousQueryPhysicalTimeWatermark;
import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.TableRowEventType;
import org.apache.ignite.table.Tuple;

class ClientContinuousQuery implements Flow.Subscription {
    private static final int BATCH = 1000;

    private final TcpIgniteClient client;

    private final ClientTable table;

    private final List<String> keyColumns;

    private final Flow.Subscriber<? super TableRowEventBatch<Map.Entry<Tuple, Tuple>>> subscriber;

    private final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "continuous-query");
        t.setDaemon(true);
        return t;
    });

    private final AtomicLong demand = new AtomicLong();

    /** Last log sequence delivered. */
    private long seq;

    /** Changes before this hybrid time are skipped. */
    private long fromTs;

    ClientContinuousQuery(TcpIgniteClient client, ClientTable table, List<String> keyColumns,
            Flow.Subscriber<? super TableRowEventBatch<Map.Entry<Tuple, Tuple>>> subscriber, ContinuousQueryWatermark start) {
        this.client = client;
        this.table = table;
        this.keyColumns = keyColumns;
        this.subscriber = subscriber;

        client.run(null, c -> {
            ChangeLogTrigger.install(c, table.qualifiedName().schemaName(), table.qualifiedName().objectName(),
                    table.qualifiedName().toCanonicalForm());

            if (start instanceof ContinuousQueryEventWatermark) {
                seq = ((ContinuousQueryEventWatermark) start).rowIds()[0].getLeastSignificantBits();
            } else if (start instanceof ContinuousQueryPhysicalTimeWatermark) {
                fromTs = HybridTimestamp.physicalToLong(((ContinuousQueryPhysicalTimeWatermark) start).startTime().toEpochMilli());
            } else {
                try (ResultSet rs = c.createStatement().executeQuery("SELECT COALESCE(MAX(SEQ), 0) FROM " + ChangeLogTrigger.LOG)) {
                    rs.next();
                    seq = rs.getLong(1);
                }
            }
            return null;
        });

        poller.scheduleWithFixedDelay(this::poll, 0, 100, TimeUnit.MILLISECONDS);
    }

    @Override
    public void request(long n) {
        // A non-positive n is simply added to the demand in this stub, whereas the
        // Flow.Subscription contract has the subscriber receive onError with an
        // IllegalArgumentException for any n of zero or less.
        demand.addAndGet(n);
    }

    /** Stops the query; the subscriber is told by a cancellation error, as the host's query does. */
    @Override
    public void cancel() {
        if (!poller.isShutdown()) {
            poller.shutdownNow();
            subscriber.onError(new CancellationException("Continuous query cancelled."));
        }
    }

    private void poll() {
        if (demand.get() <= 0) {
            return;
        }

        try {
            List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events = new ArrayList<>();
            long now = HybridTimestamp.physicalToLong(System.currentTimeMillis());

            client.run(null, c -> {
                try (PreparedStatement ps = c.prepareStatement("SELECT SEQ, OP, TS, ROWKEY FROM " + ChangeLogTrigger.LOG
                        + " WHERE TBL = ? AND SEQ > ? AND TS >= ? ORDER BY SEQ LIMIT " + BATCH)) {
                    ps.setString(1, table.qualifiedName().schemaName() + '.' + table.qualifiedName().objectName());
                    ps.setLong(2, seq);
                    ps.setLong(3, fromTs);

                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            seq = rs.getLong(1);
                            events.add(event(rs.getInt(2), rs.getLong(3), ChangeLogTrigger.deserialize(rs.getBytes(4))));
                        }
                    }
                }
                return null;
            });

            // Each poll hands on its batch: one without events carries only the watermark of the poll's time, and only a batch
            // with events counts against the demand.
            ContinuousQueryWatermark watermark = events.isEmpty()
                    ? ContinuousQueryEventWatermark.cqEventWatermark(new UUID[] {new UUID(0, seq)}, new long[] {now})
                    : events.get(events.size() - 1).watermark();

            if (!events.isEmpty()) {
                demand.decrementAndGet();
            }

            subscriber.onNext(new TableRowEventBatch<>() {
                @Override public List<TableRowEvent<Map.Entry<Tuple, Tuple>>> rows() {
                    return events;
                }

                @Override public ContinuousQueryWatermark watermark() {
                    return watermark;
                }
            });
        } catch (Throwable e) {
            poller.shutdownNow();
            subscriber.onError(e);
        }
    }

    private TableRowEvent<Map.Entry<Tuple, Tuple>> event(int op, long ts, Object[] keyValues) {
        Tuple key = Tuple.create();

        for (int i = 0; i < keyColumns.size(); i++) {
            key.set('"' + keyColumns.get(i) + '"', keyValues[i]);
        }

        ContinuousQueryEventWatermark watermark = ContinuousQueryEventWatermark.cqEventWatermark(new UUID[] {new UUID(0, seq)}, new long[] {ts});

        // The row as it is now: a created or updated row removed since is sent as its removal.
        Tuple value = op == 2 ? null : table.keyValueView().getAsync(null, key).join();

        return value == null
                ? new TableRowEventImpl<>(TableRowEventType.REMOVED, null, new AbstractMap.SimpleEntry<>(key, Tuple.create()), watermark, ts,
                        watermark.toBytes())
                : new TableRowEventImpl<>(op == 0 ? TableRowEventType.CREATED : TableRowEventType.UPDATED,
                        new AbstractMap.SimpleEntry<>(key, value), null, watermark, ts, watermark.toBytes());
    }
}
