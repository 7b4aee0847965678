/*
 * Loads rows into a named table through the table's data streamer. The constructor fixes the
 * target column names from the location or the latest known schema, then opens a stream fed by a
 * SubmissionPublisher. Each write converts one positional row into a tuple and submits it. A value
 * whose Java type does not match its target column is parsed if it is a string, or narrowed or
 * widened if it is an integer. All rows must be written before close, which ends the publisher and
 * waits for the stream to finish.
 */
package org.renvano.internal.sql.copy.table;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SubmissionPublisher;

import org.apache.ignite.internal.client.table.ClientTable;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationTable;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.table.DataStreamerItem;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.sql.ColumnType;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;
import org.renvano.internal.sql.copy.Writer;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of the {@link Writer} which load data into a table.
 */
public class TableWriter implements Writer {
    /**
     * Closed only in close; any submit after that fails.
     */
    private final SubmissionPublisher<DataStreamerItem<Tuple>> publisher;
    private final List<String> columnNames;
    private final List<Column> columns;
    private final SchemaDescriptor schemaDescriptor;
    private final CompletableFuture<Void> streamFut;

    public TableWriter(TableManager mgr, CopyLocationTable location, List<Column> columns, int batchSize,
            ExecutorService executor, SecurityContext securityContext) {
        String tableName = location.tableName();
        Table table = mgr.table(tableName);

        this.schemaDescriptor = ((ClientTable) table).schemaView().lastKnownSchema();
        // Without listed columns the row fills the table's columns in the order of its schema.
        this.columnNames = location.columns().isEmpty()
                ? schemaDescriptor.columns().stream().map(Column::name).collect(java.util.stream.Collectors.toList())
                : location.columns();
        this.columns = columns;
        // The streamer receives the items on the copy pool, at most batchSize of them buffered.
        this.publisher = new SubmissionPublisher<>(executor, batchSize);
        // The copy runs on a pool thread, so the stream is opened under the caller's security context.
        this.streamFut = RenvaNoSecurity.getWith(securityContext, () -> table.recordView().streamData(publisher, null));
    }

    @Override
    public void write(List<?> record) {
        DataStreamerItem<Tuple> item = DataStreamerItem.of(asTuple(record));
        // submit blocks while the publisher's buffer is full, so a slow stream slows the writer
        // instead of growing memory.
        this.publisher.submit(item);
    }

    @Override
    public void close() throws Exception {
        this.publisher.close();
        // Closing the publisher signals the end of the data; the join then waits for the streamer
        // to finish and rethrows any streaming failure.
        streamFut.join();
    }

    private Tuple asTuple(List<?> record) {
        // For example, a location with three columns and a row with two values fails here, before
        // any value is converted.
        if (columnNames.size() != record.size()) {
            throw new RuntimeException(
                    "the table has " + columnNames.size() + " columns but the row has " + record.size());
        }

        Tuple tuple = Tuple.create();
        for (int i = 0; i < columnNames.size(); i++) {
            // Values are assigned to the target columns by position.
            // Each row must still have exactly as many values as the location lists columns.
            String columnName = columnNames.get(i);
            tuple.set(columnName, convert(record.get(i), columnName));
        }

        return tuple;
    }

    /**
     * Null passes through for any column; the target type is looked up by name in the schema.
     */
    private @Nullable Object convert(Object val, String columnName) {
        if (val == null) {
            return null;
        }

        Column column = schemaDescriptor.column(columnName);
        ColumnType specExpected = column.type().spec();
        boolean isString = val instanceof String;
        boolean isInteger = val instanceof Integer;

        // Only strings and integers that are not already of the column's Java class are converted.
        // Any other value, such as a Long for an INT32 column, is passed on unchanged for the
        // table to accept or reject.
        boolean isSameSpec = specExpected.javaClass().isInstance(val);
        if (!isSameSpec && isString) {
            return parseString((String)val, specExpected);
        } else if (!isSameSpec && isInteger) {
            return convertInteger((Integer)val, specExpected, columnName);
        } else {
            return val;
        }
    }

    /**
     * Parse errors surface as the parser's own runtime exceptions. For example, "42" for an INT16
     * column yields a Short of 42, while "4x" throws NumberFormatException.
     */
    private static Object parseString(String s, ColumnType specExpected) {
        switch (specExpected) {
            case INT8:
                return Byte.parseByte(s);
            case INT16:
                return Short.parseShort(s);
            case INT32:
                return Integer.parseInt(s);
            case INT64:
                return Long.parseLong(s);
            case BOOLEAN:
                // Any text other than true, ignoring case, becomes false rather than raising an
                // error.
                return Boolean.parseBoolean(s);
            case FLOAT:
                return Float.parseFloat(s);
            case DOUBLE:
                return Double.parseDouble(s);
            case DECIMAL:
                return new BigDecimal(s);
            case DATE:
                return LocalDate.parse(s);
            case TIME:
                return LocalTime.parse(s);
            case DATETIME:
                return LocalDateTime.parse(s);
            case TIMESTAMP:
                return Instant.parse(s);
            case UUID:
                return UUID.fromString(s);
            case BYTE_ARRAY:
                // The text's UTF-8 bytes are stored as they are; no encoded form is decoded.
                return s.getBytes(StandardCharsets.UTF_8);
            default:
                // Remaining types, such as STRING, take the text unchanged.
                return s;
        }
    }

    /**
     * An INT32 column never reaches here, because an Integer already matches it. For example, 300
     * for INT8 is out of range and throws, 5 for INT64 becomes 5L, and any other target such as
     * DOUBLE throws.
     */
    private static Object convertInteger(Integer val, ColumnType specExpected, String columnName) {
        if (specExpected == ColumnType.INT8 && val >= Byte.MIN_VALUE && val <= Byte.MAX_VALUE) {
            return val.byteValue();
        } else if (specExpected == ColumnType.INT16 && val >= Short.MIN_VALUE && val <= Short.MAX_VALUE) {
            return val.shortValue();
        } else if (specExpected == ColumnType.INT64) {
            return val.longValue();
        } else {
            throw new RuntimeException("Value conversion failed [column=" + columnName +
                    ", from=" + val.getClass().getName() +
                    ", to=" + specExpected.name() +
                    ", value=" + val + "]"
            );
        }
    }
}
