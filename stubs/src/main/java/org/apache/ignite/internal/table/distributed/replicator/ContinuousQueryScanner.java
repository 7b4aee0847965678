// Stand-in for the host platform's partition replica serving continuous-query scans: it reads the table's change log (see
// ChangeLogTrigger) after the request's lower bound and answers the requesting node through messaging.
package org.apache.ignite.internal.table.distributed.replicator;

import java.nio.ByteBuffer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.client.table.ChangeLogTrigger;
import org.apache.ignite.internal.continuousquery.ContinuousQueryRequest;
import org.apache.ignite.internal.continuousquery.ContinuousQueryScanResult;
import org.apache.ignite.internal.continuousquery.ContinuousQueryScanResultStatus;
import org.apache.ignite.internal.continuousquery.RowUpdateInfo;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.MessagingService;
import org.apache.ignite.internal.replicator.message.ReplicaResponse;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowImpl;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.TableRowEventType;
import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

public class ContinuousQueryScanner {
    /** Schema version of the rows: the stand-in keeps one. */
    public static final int SCHEMA_VERSION = 1;

    private final TcpIgniteClient tables;

    private final MessagingService messaging;

    private final Executor executor;

    public ContinuousQueryScanner(TcpIgniteClient tables, MessagingService messaging, Executor executor) {
        this.tables = tables;
        this.messaging = messaging;
        this.executor = executor;
    }

    /** Starts the change log of the table, so that its changes from now on can be scanned. */
    public void startLog(QualifiedName table) {
        tables.run(null, c -> {
            ChangeLogTrigger.install(c, table.schemaName(), table.objectName(), table.toCanonicalForm());
            return null;
        });
    }

    /** Scans a page of the table's changes; the result, or its failure, goes to the requesting node as an uncorrelated response. */
    public void scan(String requester, long requestId, QualifiedName table, ContinuousQueryRequest request) {
        executor.execute(() -> {
            ContinuousQueryScanResult<BinaryRow> result;

            try {
                result = scan(requestId, table, request);
            } catch (Throwable e) {
                result = new ContinuousQueryScanResult<>(requestId, List.of(), 0, ContinuousQueryScanResultStatus.OK, e);
            }

            ContinuousQueryScanResult<BinaryRow> response = result;

            messaging.send(requester, new ReplicaResponse() {
                @Override public Object result() {
                    return response;
                }

                @Override public short messageType() {
                    return 0;
                }
            });
        });
    }

    /**
     * Changes after the lower bound in log order: the row id is the log's sequence number. A change is delivered with the row as it
     * is now, so a row removed since is delivered as removed. The stand-in has no safe time; a dropped table ends the log.
     */
    private ContinuousQueryScanResult<BinaryRow> scan(long requestId, QualifiedName table, ContinuousQueryRequest request)
            throws SQLException {
        List<long[]> changes = new ArrayList<>();
        List<Object[]> keys = new ArrayList<>();
        List<String> keyColumns = new ArrayList<>();

        tables.run(null, c -> {
            try (PreparedStatement ps = c.prepareStatement("SELECT SEQ, OP, TS, ROWKEY FROM " + ChangeLogTrigger.LOG
                    + " WHERE TBL = ? AND (TS > ? OR TS = ? AND SEQ > ?) ORDER BY SEQ LIMIT ?")) {
                ps.setString(1, table.schemaName() + '.' + table.objectName());
                ps.setLong(2, request.lowerBoundTimestamp());
                ps.setLong(3, request.lowerBoundTimestamp());
                ps.setLong(4, request.lowerBoundRowId().getLeastSignificantBits());
                ps.setInt(5, request.pageSize());

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        changes.add(new long[] {rs.getLong(1), rs.getInt(2), rs.getLong(3)});
                        keys.add(ChangeLogTrigger.deserialize(rs.getBytes(4)));
                    }
                }
            }

            try (ResultSet rs = c.getMetaData().getPrimaryKeys(null, table.schemaName(), table.objectName())) {
                while (rs.next()) {
                    keyColumns.add(rs.getString("COLUMN_NAME"));
                }
            }
            return null;
        });

        Table tbl = tables.table(table);

        if (tbl == null && changes.isEmpty()) {
            return new ContinuousQueryScanResult<>(requestId, List.of(), 0,
                    ContinuousQueryScanResultStatus.END_OF_LOG_REACHED_TABLE_DROPPED, null);
        }

        List<RowUpdateInfo<BinaryRow>> rows = new ArrayList<>();

        for (int i = 0; i < changes.size(); i++) {
            long[] change = changes.get(i);
            Tuple key = Tuple.create();
            Map<String, Object> keyValues = new LinkedHashMap<>();

            for (int k = 0; k < keyColumns.size(); k++) {
                key.set('"' + keyColumns.get(k) + '"', keys.get(i)[k]);
                keyValues.put('"' + keyColumns.get(k) + '"', keys.get(i)[k]);
            }

            Tuple value = change[1] == 2 || tbl == null ? null : tbl.keyValueView().get(null, key);
            TableRowEventType type = value == null ? TableRowEventType.REMOVED
                    : change[1] == 0 ? TableRowEventType.CREATED : TableRowEventType.UPDATED;

            rows.add(rowUpdate(type, row(keyValues, value), change[2], change[0]));
        }

        return new ContinuousQueryScanResult<>(requestId, rows, 0, ContinuousQueryScanResultStatus.OK, null);
    }

    /** The row's key and value columns by name, serialized as in the change log; a removed row has no value. */
    private static BinaryRow row(Map<String, Object> key, @Nullable Tuple value) throws SQLException {
        Map<String, Object> values = null;

        if (value != null) {
            values = new LinkedHashMap<>();

            for (int i = 0; i < value.columnCount(); i++) {
                values.put(value.columnName(i), value.value(i));
            }
        }

        return new BinaryRowImpl(SCHEMA_VERSION, ByteBuffer.wrap(ChangeLogTrigger.serialize(new Object[] {key, values})));
    }

    private static RowUpdateInfo<BinaryRow> rowUpdate(TableRowEventType type, BinaryRow row, long timestamp, long seq) {
        return new RowUpdateInfo<>() {
            @Override public @Nullable BinaryRow row() {
                return type == TableRowEventType.REMOVED ? null : row;
            }

            @Override public @Nullable BinaryRow oldRow() {
                return type == TableRowEventType.REMOVED ? row : null;
            }

            @Override public HybridTimestamp timestamp() {
                return HybridTimestamp.hybridTimestamp(timestamp);
            }

            @Override public UUID rowUuid() {
                return new UUID(0, seq);
            }

            @Override public TableRowEventType eventType() {
                return type;
            }
        };
    }
}
