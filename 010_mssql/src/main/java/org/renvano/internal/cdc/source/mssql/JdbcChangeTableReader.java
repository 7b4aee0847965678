package org.renvano.internal.cdc.source.mssql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventType;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.cdc.api.exception.source.CdcSourceException;
import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.renvano.internal.cdc.api.source.SourceColumn;
import org.jetbrains.annotations.Nullable;

/** 
 * {@link ChangeTableReader} backed by a JDBC connection to the monitored SQL Server.
 * 
 * <p>Reads change rows of a capture instance in LSN ranges and snapshots of the whole table.
 * Change rows are grouped into chunks that are emitted as they fill up, so a burst does not have to
 * be buffered whole. Update before images (operation 3) are not emitted.
 * 
 * <p>A positive fetch size limits a JDBC round trip to a batch of rows.
 */
final class JdbcChangeTableReader implements ChangeTableReader {
    /** SQL Server errors on which the retention low water mark is reported as unknown. */
    private static final Set<Integer> RETENTION_UNREADABLE_ERROR_CODES = Set.of(229, 230, 916, 942, 945);

    /** SQL Server errors meaning that the login cannot read the CDC catalog ({@code cdc.captured_columns}).
     * 229/230 - permission denied. */
    private static final Set<Integer> CDC_CATALOG_PERMISSION_DENIED_ERROR_CODES = Set.of(229, 230);

    /** SQL Server error reading a relation that does not exist. 208 - invalid object name. */
    private static final int INVALID_OBJECT_NAME_ERROR_CODE = 208;

    /** Source table of the capture instance and a flag showing whether the instance captures
     * this exact table, followed by the FROM clause of the captured columns queries. */
    private static final String CAPTURED_COLUMNS_FROM =
        ", OBJECT_SCHEMA_NAME(ct.source_object_id) AS source_schema" +
        ", OBJECT_NAME(ct.source_object_id) AS source_table" +
        ", CASE WHEN ct.source_object_id = OBJECT_ID(QUOTENAME(?) + N'.' + QUOTENAME(?))" +
        " THEN 1 ELSE 0 END AS captures_this_table" +
        " FROM cdc.captured_columns cc" +
        " JOIN cdc.change_tables ct ON ct.object_id = cc.object_id";

    /** End of the captured columns queries. Together with {@link #CAPTURED_COLUMNS_FROM} it takes the table's
     * schema and name, then the capture instance name, as parameters. */
    private static final String CAPTURED_COLUMNS_WHERE =
        " WHERE ct.capture_instance = ?" +
        " ORDER BY cc.column_ordinal";

    /** Number of snapshot rows accumulated before they are emitted to the consumer. */
    private static final int SNAPSHOT_CHUNK_ROWS = 1024;

    /** Default maximum number of change rows in a chunk emitted downstream. */
    static final int CHANGE_CHUNK_ROWS = 12_288;

    /** Default maximum estimated bytes of the values in a change chunk. The row count alone does not bound 
     * a chunk of wide rows or large binary values. */
    static final long CHANGE_CHUNK_BYTES = 16 * 1024 * 1024;

    /** Estimated size of a value of fixed width, i.e. not a String and not a byte array. */
    private static final int FIXED_VALUE_BYTES = 8;

    /** JDBC connection. */
    private final Connection connection;
    
    /** Schema of the monitored table. */
    private final String schema;
    
    /** Name of the monitored table. */
    private final String tableName;
    
    /** Capture instance name. */
    private final String captureInstance;
    
    /** Number of rows fetched per JDBC round trip. */
    private final int fetchSize;

    /** Maximum number of change rows in a chunk emitted downstream. */
    private final int changeChunkRows;

    /** Maximum estimated bytes of the values in a chunk emitted downstream. */
    private final long changeChunkBytes;

    /**
     * @param connection JDBC connection.
     * @param schema Schema of the monitored table.
     * @param tableName Name of the monitored table.
     * @param captureInstance Capture instance name.
     * @param fetchSize Number of rows fetched per JDBC round trip.
     */
    JdbcChangeTableReader(Connection connection, String schema, String tableName, String captureInstance, int fetchSize) {
        this(connection, schema, tableName, captureInstance, fetchSize, CHANGE_CHUNK_ROWS, CHANGE_CHUNK_BYTES);
    }

    /**
     * @param connection JDBC connection.
     * @param schema Schema of the monitored table.
     * @param tableName Name of the monitored table.
     * @param captureInstance Capture instance name.
     * @param fetchSize Number of rows fetched per JDBC round trip.
     * @param changeChunkRows Maximum number of change rows in a chunk emitted downstream.
     * @param changeChunkBytes Maximum estimated bytes of the values in a chunk emitted downstream.
     */
    JdbcChangeTableReader(Connection connection, String schema, String tableName, String captureInstance,
        int fetchSize, int changeChunkRows, long changeChunkBytes) {
        this.connection = connection;
        this.schema = schema;
        this.tableName = tableName;
        this.captureInstance = captureInstance;
        this.fetchSize = fetchSize;
        this.changeChunkRows = changeChunkRows;
        this.changeChunkBytes = changeChunkBytes;
    }

    /** {@inheritDoc} */
    @Override public List<String> primaryKeyColumns() throws SQLException {
        List<Map.Entry<Short, String>> columns = new ArrayList<>();

        try (ResultSet rs = connection.getMetaData().getPrimaryKeys(connection.getCatalog(), schema, tableName)) {
            while (rs.next())
                columns.add(new AbstractMap.SimpleImmutableEntry<>(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME")));
        }

        // The driver returns key columns ordered by column name, so sorting by KEY_SEQ restores
        // the key's declared order. For example, a key declared (b, a) comes back as a, b with
        // KEY_SEQ 2, 1 and is returned as b, a.
        return columns.stream()
            .sorted(Map.Entry.comparingByKey())
            .map(Map.Entry::getValue)
            .collect(Collectors.toList());
    }

    /** {@inheritDoc} */
    @Override public Map<String, String> capturedColumnTypes() throws SQLException {
        // Insertion order keeps the cc.column_ordinal order of the query.
        Map<String, String> types = new LinkedHashMap<>();

        // Only two columns are read here. The source and table-check columns added by
        // CAPTURED_COLUMNS_FROM are read by name in readCapturedColumns.
        readCapturedColumns("SELECT cc.column_name, cc.column_type" + CAPTURED_COLUMNS_FROM + CAPTURED_COLUMNS_WHERE,
            rs -> types.put(rs.getString(1), rs.getString(2)));

        return types;
    }

    /**
     * Describes the columns captured by the instance, in the order of the values of the change rows.
     * Requires the primary key to be captured and every captured type to be supported. Returns an empty
     * list if no captured column is found.
     * 
     * @param primaryKey Primary key columns of the table.
     */
    List<SourceColumn> describeCapturedColumns(List<String> primaryKey) throws SQLException {
        // Insertion order follows cc.column_ordinal, which is the order of the values in the
        // change rows.
        Map<String, String> types = new LinkedHashMap<>();
        Map<String, Boolean> nullable = new HashMap<>();

        // Nullability comes from sys.columns, which describes the current source column.
        String sql = "SELECT cc.column_name, cc.column_type, c.is_nullable, cc.is_computed" +
            CAPTURED_COLUMNS_FROM + " LEFT JOIN sys.columns c" +
            " ON c.object_id = ct.source_object_id AND c.column_id = cc.column_id" + CAPTURED_COLUMNS_WHERE;

        readCapturedColumns(sql, rs -> {
            String name = rs.getString(1);

            types.put(name, rs.getString(2));

            // getObject gives null when the LEFT JOIN finds no sys.columns row, where getBoolean
            // would give false.
            Boolean isNullable = rs.getObject(3, Boolean.class);

            // A column missing from sys.columns or a computed one is described as nullable.
            nullable.put(name, isNullable == null || isNullable || rs.getBoolean(4));
        });

        // An empty result skips both gates. A missing CDC catalog also ends up here.
        if (types.isEmpty())
            return List.of();

        // The gates run only after every row is read, so the instance-of-this-table check has
        // already passed.
        CapturedColumnGates.requireKeyCaptured(captureInstance, schema, tableName, primaryKey, types.keySet());
        CapturedColumnGates.requireSupportedTypes(captureInstance, schema, tableName, types);

        List<SourceColumn> columns = new ArrayList<>();

        // Both maps are filled for the same names, so nullable.get never returns null here.
        types.forEach((name, type) -> columns.add(new SourceColumn(name, MssqlTypeMapping.javaType(type),
            nullable.get(name), primaryKey.contains(name))));

        return columns;
    }

    /**
     * Reads the columns captured by the instance, verifying that the instance captures this exact table.
     * A missing CDC catalog reads as no columns; a read forbidden by the login fails the start as 
     * {@link CdcSourceStartException}.
     * 
     * @param sql Query selecting the captured columns. Takes three parameters in order: the monitored table's
     * schema and name, then the capture instance name.
     * @param consumer Consumer of each read row.
     */
    private void readCapturedColumns(String sql, RowConsumer consumer) throws SQLException {
        // The parameter order matches the placeholders. The two in OBJECT_ID in
        // CAPTURED_COLUMNS_FROM come before the capture instance in the WHERE clause.
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, schema);
            statement.setString(2, tableName);
            statement.setString(3, captureInstance);

            try (ResultSet rs = statement.executeQuery()) {
                boolean first = true;

                while (rs.next()) {
                    // All rows of the instance reference the same captured table, so verifying one is enough.
                    if (first) {
                        requireInstanceOfThisTable(rs.getString("source_schema"), rs.getString("source_table"),
                            rs.getBoolean("captures_this_table"));

                        first = false;
                    }

                    consumer.accept(rs);
                }
            }
        }
        catch (SQLException e) {
            // The consumer has received no rows, so the caller sees no captured columns rather
            // than an error.
            if (e.getErrorCode() == INVALID_OBJECT_NAME_ERROR_CODE)
                return;
            
            // A permission error fails the start with the grants the source needs. Any other error
            // propagates unchanged.
            if (CDC_CATALOG_PERMISSION_DENIED_ERROR_CODES.contains(e.getErrorCode())) {
                throw new CdcSourceStartException("The login cannot read the CDC catalog of the database (SQL Server error " +
                    e.getErrorCode() + "): the MS SQL Server source checks the captured columns of " +
                    "[" + schema + "].[" + tableName + "] at start and needs SELECT on cdc.captured_columns " +
                    "and cdc.change_tables.", e);
            }
            
            throw e;
        }
    }

    /**
     * Consumer of a row of a captured columns query.
     */
    @FunctionalInterface
    private interface RowConsumer {
        /** @param resultSet Result set positioned at a row. */
        void accept(ResultSet resultSet) throws SQLException;
    }

    /** {@inheritDoc} */
    @Override public @Nullable Lsn maxLsn() throws SQLException {
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(
            "SELECT sys.fn_cdc_get_max_lsn()")) {
            
            // No row or a NULL or empty value gives null.
            return rs.next() ? Lsn.ofNullable(rs.getBytes(1)) : null;
        }
    }

    /** {@inheritDoc} */
    @Override public @Nullable Lsn minLsn() throws SQLException {
        // The minimum LSN is per capture instance, while the maximum LSN in maxLsn is per
        // database.
        try (PreparedStatement statement = connection.prepareStatement("SELECT sys.fn_cdc_get_min_lsn(?)")) {
            statement.setString(1, captureInstance);

            try (ResultSet rs = statement.executeQuery()) {
                if (!rs.next())
                    return null;

                byte[] value = rs.getBytes(1);

                // An all-zero LSN means that no minimum LSN is available.
                return value == null || isZero(value) ? null : Lsn.of(value);
            }
        }
    }

    /** @param lsn LSN bytes. @return {@code true} if all bytes are zero. */
    private static boolean isZero(byte[] lsn) {
        for (byte b : lsn) {
            if (b != 0)
                return false;
        }
        
        return true;
    }

    /** {@inheritDoc} */
    @Override public LowWaterMark retentionLowWaterMark() throws SQLException {
        // Maps the start of the cleanup job's retention window (retention minutes before now) to an LSN.
        String sql =
            "SELECT sys.fn_cdc_map_time_to_lsn('largest less than or equal', " +
            "DATEADD(MINUTE, -j.retention, GETDATE())) " +
            "FROM msdb.dbo.cdc_jobs j " +
            "WHERE j.database_id = DB_ID() AND j.job_type = N'cleanup'";
        
        // A cleanup job row whose time maps to NULL gives a known mark with a null LSN, which is
        // distinct from the unknown mark.
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            // Without a cleanup job row the mark is unknown.
            return rs.next() ? LowWaterMark.of(Lsn.ofNullable(rs.getBytes(1))) : LowWaterMark.unknown();
        }
        catch (SQLException e) {
            // The listed errors, which include permission denied 229/230, report an unknown mark
            // instead of failing. Other errors propagate.
            if (RETENTION_UNREADABLE_ERROR_CODES.contains(e.getErrorCode()))
                return LowWaterMark.unknown();
            
            throw e;
        }
    }

    /** {@inheritDoc} */
    @Override public Lsn incrementLsn(Lsn lsn) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(
            "SELECT sys.fn_cdc_increment_lsn(?)")) {
            // toBytes hands out a copy, so the driver cannot alter the given LSN.
            statement.setBytes(1, lsn.toBytes());

            try (ResultSet rs = statement.executeQuery()) {
                // A missing or NULL result returns the given LSN unchanged.
                if (rs.next()) {
                    byte[] incremented = rs.getBytes(1);

                    if (incremented != null)
                        return Lsn.of(incremented);
                }

                return lsn;
            }
        }
    }

    /**
     * Reads changes in the {@code [from, to]} range. Changes are emitted in chunks capped by row count and by
     * estimated bytes of the values, as they fill up. A chunk is only cut between rows of different
     * {@code __$start_lsn}, and its end LSN is the last {@code __$start_lsn} in it; the final chunk ends at
     * {@code to}. Reading stops when cancelled or when the consumer declines further chunks. Rows out of
     * {@code __$start_lsn} order fail the read with {@link CdcSourceException}.
     */
    @Override public void readChanges(Lsn from, Lsn to, List<String> primaryKey, AtomicBoolean cancelled,
        ChunkConsumer chunkConsumer) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(changesSql())) {
            // The fetch size is set before execution, because it then governs the round trips of
            // this result set.
            applyFetchSize(statement);
            
            // Both bounds are inclusive.
            statement.setBytes(1, from.toBytes());
            statement.setBytes(2, to.toBytes());

            try (ResultSet rs = statement.executeQuery()) {
                // Columns are resolved once per result set. An unsupported type or an absent key
                // column fails the read before any row is emitted.
                List<ColumnReader> columns = dataColumns(rs.getMetaData(), primaryKey);
                int startLsnColumn = rs.findColumn("__$start_lsn");
                int operationColumn = rs.findColumn("__$operation");

                ChangeChunk chunk = new ChangeChunk();

                // Start LSN of the previous row.
                byte @Nullable [] lastStartLsn = null;

                // Cancellation is checked before each row. Once cancelled, the partial chunk is
                // dropped, because the final emit below also checks the flag.
                while (!cancelled.get() && rs.next()) {
                    byte[] startLsn = rs.getBytes(startLsnColumn);

                    if (lastStartLsn != null) {
                        // LSN bytes are unsigned. A signed comparison would put a byte 0x80 before
                        // 0x7F.
                        int lsnOrder = Arrays.compareUnsigned(startLsn, lastStartLsn);

                        if (lsnOrder < 0) {
                            throw new CdcSourceException("Capture instance '" + captureInstance + "' of " +
                                "[" + schema + "].[" + tableName + "] returned change rows out of commit " +
                                "order: __$start_lsn " + Lsn.of(startLsn) + " after " + Lsn.of(lastStartLsn) +
                                ". The replication stops rather than apply changes out of order.");
                        }

                        // A chunk is only cut between different start LSNs, so rows of one transaction
                        // stay in one chunk.
                        if (lsnOrder > 0 && chunk.reachedCap(changeChunkRows, changeChunkBytes)) {
                            // The chunk ends at the previous row's start LSN. The current row
                            // opens the next chunk.
                            boolean readOn = chunkConsumer.accept(chunk.events, Lsn.of(lastStartLsn));

                            chunk = new ChangeChunk();

                            // The consumer declined further chunks.
                            if (!readOn) {
                                // This asks the server to stop sending the rest of the result
                                // before the statement is closed.
                                statement.cancel();

                                return;
                            }
                        }
                    }

                    // Values are counted as they are read, before add decides on the operation.
                    // Skipped update before images therefore also add to the byte estimate.
                    chunk.add(rs.getInt(operationColumn), readEntry(rs, columns, chunk::countValue));

                    // This is updated for skipped rows too, so their LSN still takes part in the
                    // order check and in where chunks are cut.
                    lastStartLsn = startLsn;
                }

                // The last chunk is reported as ending at to, even if its last row has a lower
                // LSN. With no events left, nothing is emitted, not even an empty chunk. The
                // return value is not used here.
                if (!cancelled.get() && !chunk.events.isEmpty())
                    chunkConsumer.accept(chunk.events, to);
            }
        }
    }

    /** @return Query reading all changes of the capture instance in an LSN range. */
    private String changesSql() {
        // MAXDOP 1 forces a serial plan.
        return "SELECT * FROM cdc.[fn_cdc_get_all_changes_" + captureInstance.replace("]", "]]") +
            "](?, ?, N'all') OPTION (MAXDOP 1)";
    }

    /** {@inheritDoc} */
    @Override public void snapshot(List<String> columns, List<String> primaryKey, AtomicBoolean cancelled,
        Consumer<List<TableRowEvent<Map.Entry<Tuple, Tuple>>>> chunkConsumer) throws SQLException {
        // Identifiers are bracket-quoted with ']' doubled, e.g. a]b becomes [a]]b], so a name
        // cannot close the quote.
        String sql = "SELECT " + selectList(columns) +
            " FROM [" + schema.replace("]", "]]") + "].[" + tableName.replace("]", "]]") + "]";

        try (Statement statement = connection.createStatement()) {
            applyFetchSize(statement);
            
            try (ResultSet rs = statement.executeQuery(sql)) {
                List<ColumnReader> readers = dataColumns(rs.getMetaData(), primaryKey);
                List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events = new ArrayList<>();

                while (!cancelled.get() && rs.next()) {
                    Map.Entry<Tuple, Tuple> entry = readEntry(rs, readers);

                    // Every snapshot row is emitted as a creation.
                    events.add(new MssqlTableRowEvent(TableRowEventType.CREATED, entry, null));

                    // Each emitted list is replaced by a fresh one, so the consumer may keep the
                    // list it was given.
                    if (events.size() >= SNAPSHOT_CHUNK_ROWS) {
                        chunkConsumer.accept(events);
                     
                        events = new ArrayList<>();
                    }
                }

                // Unlike readChanges, the remainder is emitted even after cancellation.
                if (!events.isEmpty())
                    chunkConsumer.accept(events);
            }
        }
    }

    /** {@inheritDoc} */
    @Override public void close() throws SQLException {
        connection.close();
    }

    /** @return SELECT list for the requested columns; all columns for an empty list. */
    private static String selectList(List<String> columns) {
        // With "*", dataColumns takes every column of the table.
        if (columns.isEmpty())
            return "*";

        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            if (sb.length() > 0)
                sb.append(", ");

            sb.append('[').append(column.replace("]", "]]")).append(']');
        }

        return sb.toString();
    }

    /** Applies the configured fetch size, if positive.
     * @param statement Statement to set a fetch hint on. */
    private void applyFetchSize(Statement statement) throws SQLException {
        // Zero or a negative value leaves the driver's default.
        if (fetchSize > 0)
            statement.setFetchSize(fetchSize);
    }

    /** @return Key-value entry of the current result set row. */
    private static Map.Entry<Tuple, Tuple> readEntry(ResultSet rs, List<ColumnReader> columns) throws SQLException {
        // Snapshots have no byte cap, so their values are not counted.
        return readEntry(rs, columns, value -> { /*No-op.*/ }); 
    }
    
    /** @return Key-value entry of the current result set row.
     *
     * @param rs Result set.
     * @param columns Columns to read.
     * @param valueObserver Observer of the value of each column, {@code null} for a SQL NULL.
     */
    private static Map.Entry<Tuple, Tuple> readEntry(ResultSet rs, List<ColumnReader> columns,
        Consumer<@Nullable Object> valueObserver) throws SQLException {
        Tuple key = Tuple.create();
        Tuple value = Tuple.create();
        
        for (ColumnReader column : columns) {
            // Values are read by result set index, not by name.
            Object columnValue = column.reader.read(rs, column.index);

            valueObserver.accept(columnValue);

            (column.isKey ? key : value).set(column.name, columnValue);
        }
        
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    /**
     * Accumulates the change rows of the current chunk on their way to the consumer and estimates
     * their size, so that a chunk can be capped by both a row count and a byte size.
     */
    private static final class ChangeChunk {
        /** Change rows of the chunk. */
        final List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events = new ArrayList<>();
        
        /** Estimated bytes of the chunk values. */
        long estimatedBytes;

        /**
         * Adds the estimated size of a value to the chunk estimation.
         * 
         * @param value Value, {@code null} for an SQL NULL.
         */
        void countValue(@Nullable Object value) {
            // This is a rough estimate: a String counts its char length, a byte array its length,
            // any other non-null value 8, and NULL 0. For example, "abc", a 100-byte array and an
            // int give 3 + 100 + 8 = 111.
            if (value instanceof String)
                estimatedBytes += ((String)value).length();
            else if (value instanceof byte[])
                estimatedBytes += ((byte[])value).length;
            else if (value != null)
                estimatedBytes += FIXED_VALUE_BYTES;
        }

        /**
         * Appends the event for the row's operation.
         * 
         * @param operation {@code __$operation} of the row.
         * @param entry Key-value entry returned by {@link #readEntry(ResultSet, List)}.
         */
        void add(int operation, Map.Entry<Tuple, Tuple> entry) {
            // Operation 1 is a delete, 2 an insert and 4 an update after image. The delete event
            // takes the entry in the other constructor slot from insert and update.
            switch (operation) {
                case 1:
                    events.add(new MssqlTableRowEvent(TableRowEventType.REMOVED, null, entry));

                    break;

                case 2:
                    events.add(new MssqlTableRowEvent(TableRowEventType.CREATED, entry, null));

                    break;

                case 4:
                    events.add(new MssqlTableRowEvent(TableRowEventType.UPDATED, entry, null));

                    break;

                default:
                    // Other operations, e.g. 3 (update before image), are skipped.
            }
        }

        /**
         * @param maxRows Maximum number of change rows in a chunk.
         * @param maxBytes Maximum estimated bytes of the values in a chunk.
         * @return {@code true} if the chunk filled up and a fetched row must start another chunk.
         */
         boolean reachedCap(int maxRows, long maxBytes) {
            // An empty chunk never counts as full, so every chunk holds at least one row even with
            // caps of zero.
            return !events.isEmpty() && (events.size() >= maxRows || estimatedBytes >= maxBytes);
        }
    }

    /**
     * Data column of the read rows with its value reader.
     */
    static final class ColumnReader {
        /** Column name. */
        final String name;
        
        /** JDBC result set column index. */
        final int index;
        
        /** {@code true} if the column is a primary key column. */
        final boolean isKey;
        
        /** Value reader. */
        final MssqlTypeMapping.ValueReader reader;

        ColumnReader(String name, int index, boolean isKey, MssqlTypeMapping.ValueReader reader) {
            this.name = name;
            this.index = index;
            this.isKey = isKey;
            this.reader = reader;
        }
    }

    /**
     * Verifies that the capture instance captures the monitored table.
     * 
     * @param instanceSchema Source table schema of the capture instance, {@code null} if unresolved.
     * @param instanceTable Source table name of the capture instance, {@code null} if unresolved.
     * @param capturesThisTable {@code true} if the capture instance captures the monitored table.
     */
    private void requireInstanceOfThisTable(@Nullable String instanceSchema, @Nullable String instanceTable,
        boolean capturesThisTable) {
        // NULL names skip the check instead of failing the start.
        if (instanceSchema == null || instanceTable == null)
            return; // The source table is not resolved: nothing to verify.

        if (!capturesThisTable) {
            throw new CdcSourceStartException("Capture instance '" + captureInstance + "' captures table " +
                "[" + instanceSchema + "].[" + instanceTable + "], not [" + schema + "].[" + tableName + "]; " +
                "set the source's captureInstance parameter for the table to an instance of that table.");
        }
    }

    /**
     * Resolves the data columns of the result set rows with their value readers and marks the primary key
     * columns. Every primary key column must be present in the rows.
     */
    List<ColumnReader> dataColumns(ResultSetMetaData metaData, List<String> primaryKey) throws SQLException {
        List<ColumnReader> columns = new ArrayList<>();
        List<String> missingKeyColumns = new ArrayList<>(primaryKey);

        // JDBC column indexes start at 1.
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            String name = metaData.getColumnName(i);

            // The prefix covers CDC columns such as __$start_lsn and __$operation.
            if (name.startsWith("__$"))
                continue; // A CDC metadata column, not data.

            String typeName = metaData.getColumnTypeName(i);

            if (!MssqlTypeMapping.isSupported(typeName)) {
                throw new CdcSourceStartException("Column [" + name + "] of [" + schema + "].[" + tableName +
                    "] has SQL Server type '" + typeName + "', which the MS SQL Server source cannot map to a " +
                    "RenvaNo type.");
            }

            // remove drops only the first match, so each key name marks one result column as key.
            boolean isKey = missingKeyColumns.remove(name);

            columns.add(new ColumnReader(name, i, isKey, MssqlTypeMapping.readerFor(typeName)));
        }

        // This cannot be hit after describeCapturedColumns has required the key to be captured,
        // unless the result set columns differ from the catalog.
        if (!missingKeyColumns.isEmpty()) {
            throw new IllegalStateException("Rows read for [" + schema + "].[" + tableName + "] lack the " +
                "primary-key column(s) " + missingKeyColumns + " although the capture instance passed the " +
                "start check.");
        }

        return columns;
    }
}
