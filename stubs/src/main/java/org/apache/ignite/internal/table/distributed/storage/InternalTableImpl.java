// Stand-in for the host platform's internal table: a catalog table's rows in the node's database (all of them in partition 0), read through its SQL.
package org.apache.ignite.internal.table.distributed.storage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Flow;
import java.util.stream.Collectors;
import org.apache.ignite.internal.binarytuple.BinaryTupleBuilder;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogService;
import org.apache.ignite.internal.catalog.descriptors.CatalogSortedIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowImpl;
import org.apache.ignite.internal.schema.BinaryTuplePrefix;
import org.apache.ignite.internal.sql.engine.util.Commons;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.engine.MvTableStorage;
import org.apache.ignite.internal.table.InternalTable;
import org.apache.ignite.internal.tx.InternalTransaction;
import org.apache.ignite.internal.type.NativeTypes;
import org.apache.ignite.internal.util.SubscriptionUtils;
import org.apache.ignite.network.ClusterNode;
import org.jetbrains.annotations.Nullable;

public class InternalTableImpl implements InternalTable {
    /** Scan flags of a sorted index range: the bound is included. */
    private static final int GREATER_OR_EQUAL = 1;

    private static final int LESS_OR_EQUAL = 2;

    private final TcpIgniteClient db;

    private final CatalogService catalog;

    private final int tableId;

    public InternalTableImpl(TcpIgniteClient db, CatalogService catalog, int tableId) {
        this.db = db;
        this.catalog = catalog;
        this.tableId = tableId;
    }

    @Override
    public String name() {
        return catalog.latestCatalog().table(tableId).name();
    }

    /** The rows of the sorted index's range at the timestamp's catalog version, in index order, each a tuple of the table's columns. */
    @Override
    public Flow.Publisher<BinaryRow> scan(int partitionId, UUID txId, HybridTimestamp readTimestamp, ClusterNode recipientNode, int indexId,
            @Nullable BinaryTuplePrefix lowerBound, @Nullable BinaryTuplePrefix upperBound, int flags, int @Nullable [] columnsToInclude,
            UUID coordinatorId) {
        Catalog cat = catalog.activeCatalog(readTimestamp.longValue());
        CatalogTableDescriptor table = cat.table(tableId);
        List<String> indexColumns = ((CatalogSortedIndexDescriptor) catalog.index(indexId, readTimestamp.longValue())).columns().stream()
                .map(c -> c.name()).toList();
        List<BinaryRow> rows = new ArrayList<>();

        // In this stub, only partition 0 yields rows and any other partition gives an empty
        // publisher, while the platform's internal table spreads a table's rows over all of its
        // partitions.
        if (partitionId == 0) {
            List<Object> args = new ArrayList<>();
            String where = bound(table, indexColumns, lowerBound, (flags & GREATER_OR_EQUAL) != 0 ? ">=" : ">", args) + " AND "
                    + bound(table, indexColumns, upperBound, (flags & LESS_OR_EQUAL) != 0 ? "<=" : "<", args);
            String query = "SELECT " + table.columns().stream().map(c -> quote(c.name())).collect(Collectors.joining(", ")) + " FROM "
                    + quote(cat.schema(table.schemaId()).name()) + '.' + quote(table.name()) + " WHERE " + where + " ORDER BY "
                    + indexColumns.stream().map(InternalTableImpl::quote).collect(Collectors.joining(", "));

            // In this stub, the rows are read as they stand now, with every column and with txId,
            // recipientNode and coordinatorId ignored; readTimestamp picks only the catalog
            // version, while the platform reads the partition at readTimestamp through its
            // replica.
            db.run(null, c -> {
                try (PreparedStatement ps = c.prepareStatement(query)) {
                    for (int k = 0; k < args.size(); k++) {
                        ps.setObject(k + 1, args.get(k));
                    }
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            rows.add(row(table, rs));
                        }
                    }
                }
                return null;
            });
        }

        return SubscriptionUtils.fromIterable(rows);
    }

    /** The condition of a bound on the first index columns, its values added to the arguments. */
    private static String bound(CatalogTableDescriptor table, List<String> indexColumns, @Nullable BinaryTuplePrefix bound, String op,
            List<Object> args) {
        if (bound == null || bound.elementCount() == 0) {
            return "TRUE";
        }
        List<String> columns = new ArrayList<>();
        for (int k = 0; k < bound.elementCount(); k++) {
            String name = indexColumns.get(k);
            CatalogTableColumnDescriptor col = table.columns().stream().filter(c -> c.name().equals(name)).findFirst().orElseThrow();
            args.add(Commons.readValue(bound, NativeTypes.of(col.type(), col.precision(), col.scale()), k));
            columns.add(quote(name));
        }
        return "(" + String.join(", ", columns) + ") " + op + " (" + "?, ".repeat(columns.size() - 1) + "?)";
    }

    /** The row as a binary tuple of the table's columns, of the table's version. */
    private static BinaryRow row(CatalogTableDescriptor table, ResultSet rs) throws SQLException {
        BinaryTupleBuilder b = new BinaryTupleBuilder(table.columns().size());
        for (int k = 1; k <= table.columns().size(); k++) {
            CatalogTableColumnDescriptor col = table.columns().get(k - 1);
            if (rs.getObject(k) == null) {
                b.appendNull();
                continue;
            }
            switch (col.type()) {
                case BOOLEAN: b.appendBoolean(rs.getBoolean(k)); break;
                case INT8: b.appendByte(rs.getByte(k)); break;
                case INT16: b.appendShort(rs.getShort(k)); break;
                case INT32: b.appendInt(rs.getInt(k)); break;
                case INT64: b.appendLong(rs.getLong(k)); break;
                case FLOAT: b.appendFloat(rs.getFloat(k)); break;
                case DOUBLE: b.appendDouble(rs.getDouble(k)); break;
                case DECIMAL: b.appendDecimalNotNull(rs.getBigDecimal(k), col.scale()); break;
                case DATE: b.appendDateNotNull(rs.getObject(k, LocalDate.class)); break;
                case TIME: b.appendTimeNotNull(rs.getObject(k, LocalTime.class)); break;
                case DATETIME: b.appendDateTimeNotNull(rs.getObject(k, LocalDateTime.class)); break;
                case TIMESTAMP: b.appendTimestampNotNull(rs.getObject(k, Instant.class)); break;
                case UUID: b.appendUuidNotNull(rs.getObject(k, UUID.class)); break;
                case BYTE_ARRAY: b.appendBytesNotNull(rs.getBytes(k)); break;
                default: b.appendStringNotNull(rs.getString(k));
            }
        }
        return new BinaryRowImpl(table.tableVersion(), b.build());
    }

    private static String quote(String ident) {
        return '"' + ident.replace("\"", "\"\"") + '"';
    }

    @Override
    public MvTableStorage storage() {
        // In this stub, storage() always throws, while the platform's internal table returns its
        // multi-version table storage.
        throw new UnsupportedOperationException("The node's database keeps the table's storage");
    }

    @Override
    public Flow.Publisher<BinaryRow> scan(int partitionId, InternalTransaction tx, HybridTimestamp readTimestamp,
            InternalClusterNode recipientNode) {
        // In this stub, this scan and scanInterval always throw, while the platform's internal
        // table scans the partition's rows.
        throw new UnsupportedOperationException("Only sorted index ranges are scanned");
    }

    @Override
    public Flow.Publisher<BinaryRowAndRowId> scanInterval(int partitionId, UUID txId, HybridTimestamp from, HybridTimestamp to,
            InternalClusterNode recipientNode, UUID coordinatorId) {
        throw new UnsupportedOperationException("Only sorted index ranges are scanned");
    }
}
