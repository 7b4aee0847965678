package org.renvano.internal.cdc.source.mssql;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

/**
 * The change-table side of the MS SQL Server source: everything the stream reads from a table's capture instance and
 * the table itself.
 */
interface ChangeTableReader extends AutoCloseable {
    /** Returns the table's primary-key columns in key order. */
    List<String> primaryKeyColumns() throws SQLException;

    /** Returns the captured columns of the table's change table mapped to their SQL Server type names. */
    Map<String, String> capturedColumnTypes() throws SQLException;

    /** Returns the maximum LSN, or {@code null} if there is none. */
    @Nullable Lsn maxLsn() throws SQLException;

    /** Returns the minimum LSN, or {@code null} if there is none. */
    @Nullable Lsn minLsn() throws SQLException;

    /** Returns the LSN following {@code lsn}. */
    Lsn incrementLsn(Lsn lsn) throws SQLException;

    /** Resolves the retention low-water mark. */
    LowWaterMark retentionLowWaterMark() throws SQLException;

    /**
     * Reads the table's changes for LSNs from {@code startLsn} to {@code endLsn} and delivers them to {@code consumer} in
     * batches, stopping early when the consumer returns {@code false} or {@code cancelled} is set.
     */
    void readChanges(
        Lsn startLsn,
        Lsn endLsn,
        List<String> primaryKeyColumns,
        AtomicBoolean cancelled,
        ChunkConsumer consumer
    ) throws SQLException;

    /**
     * Reads the table's current rows and delivers them to {@code consumer} in batches, stopping early when
     * {@code cancelled} is set.
     */
    void snapshot(
        List<String> columns,
        List<String> primaryKeyColumns,
        AtomicBoolean cancelled,
        Consumer<List<TableRowEvent<Map.Entry<Tuple, Tuple>>>> consumer
    ) throws SQLException;

    /** Closes the underlying resources. */
    @Override
    void close() throws SQLException;

    /** Receives the batches of {@link #readChanges} together with their watermark. */
    @FunctionalInterface
    interface ChunkConsumer {
        /** Delivers one batch; returns {@code true} to keep reading, {@code false} to stop. */
        boolean accept(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events, Lsn watermark);
    }
}
