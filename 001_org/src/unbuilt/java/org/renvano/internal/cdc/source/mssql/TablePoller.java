package org.renvano.internal.cdc.source.mssql;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Flow;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.retry.ExponentialBackoffTimeoutStrategy;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.cdc.api.exception.source.CdcSourceException;
import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.renvano.internal.cdc.api.exception.source.CdcSourceWatermarkExpiredException;
import org.renvano.internal.cdc.api.replication.CdcReplicationMode;
import org.renvano.internal.cdc.api.source.WatermarkedBatch;
import org.jetbrains.annotations.Nullable;

/**
 * The replication loop for one table. It owns the LSN position for the table, opens the reader on
 * the worker thread, emits the change rows with their LSN watermark, and drives the back-off and
 * reconnect.
 *
 * <p>In {@link CdcReplicationMode#ALL ALL} mode the poller snapshots the table before reading the
 * change tables, so it reads changes since the snapshot LSN. In
 * {@link CdcReplicationMode#NEW_DATA NEW_DATA} mode it reads from the current maximum LSN with no
 * snapshot. Either way it reconnects on a lost connection and resumes from {@code resumeFrom} on
 * the first read and from the last read position afterwards.</p>
 */
final class TablePoller {
    private static final IgniteLogger LOG = Loggers.forClass(TablePoller.class);

    /** SQL Server's error for a from-LSN outside the capture instance's valid range. */
    static final int LSN_OUT_OF_RANGE_ERROR_CODE = 313;

    private static final double BACKOFF_COEFFICIENT = 2.0;

    /** SQL Server's "invalid column name" error, raised when a captured column is gone from the table. */
    private static final int INVALID_COLUMN_NAME_ERROR_CODE = 207;

    private static final String COLUMN_DROPPED_HINT =
            " A column captured by this instance is no longer on the source table;"
                    + " re-enable CDC on the table (sys.sp_cdc_disable_table then sys.sp_cdc_enable_table)"
                    + " so the capture instance matches its columns.";

    /**
     * Errors that repeat identically on every read: retrying them through the reconnect loop only
     * delays the failure by the back-off.
     */
    private static final Set<Integer> PERMANENT_ERROR_CODES = Set.of(
            207,
            208,
            229,
            230,
            297,
            2812
    );

    private final String schema;
    private final String tableName;
    private final String captureInstance;
    private final String server;
    private final CdcReplicationMode mode;
    private final MssqlSourceParameters params;
    private final Flow.Subscriber<WatermarkedBatch> subscriber;
    private final ReaderFactory readerFactory;
    private final ExponentialBackoffTimeoutStrategy backoff;
    private final int initialBackoffMs;

    /**
     * Shared with the thread calling cancel() or closeReader(), so the worker loop sees a stop
     * request at its next check.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Volatile because closeReader() may clear and close it from another thread while the worker
     * thread is reading it.
     */
    private volatile @Nullable ChangeTableReader reader;

    /** The table's primary-key columns; resolved on the first read, reused across reconnects. */
    private @Nullable List<String> primaryKey;

    /**
     * The capture instance's column set, read from the change table until it is known. Empty while
     * the reader reports no captured columns.
     */
    private List<String> capturedColumns = List.of();

    /** {@code true} once {@link #position} has been initialized from {@code resumeFrom}, the snapshot LSN, or the current maximum. */
    private boolean positioned;
    /**
     * {@code true} once this instance resumed from a saved position, delivered change rows, or moved its
     * position up past a rolled capture instance. Without a known retention, an anchored position
     * below the capture instance's start is treated as discarded.
     */
    private boolean anchored;
    /** The snapshot LSN, captured once per table in {@code ALL} mode and reused across reconnects. */
    private @Nullable Lsn snapshotLsn;
    /** The last time a watermark was emitted; drives the empty-watermark flush. */
    private long lastWatermarkNanos = System.nanoTime();
    /** Whether the "retention unknown" warning has been logged; it fires once per instance. */
    private boolean retentionUnknownWarned;
    /** Whether {@link #snapshotLsn} has been read, since a read value may itself be {@code null}. */
    private boolean snapshotLsnRead;
    /** {@code true} once the snapshot scan completed. */
    private boolean snapshotTaken;
    /** {@code true} once this instance has emitted any snapshot row, including from a partial scan. */
    private boolean snapshotEmitted;

    /** Where the next scan starts, or {@code null} to start from the capture instance's minimum LSN. */
    private @Nullable Lsn position;

    private int consecutiveFailures;
    private int backoffMs;

    /** {@code true} once the single "no maximum / minimum LSN" warning has been emitted. */
    private boolean notCapturingWarned;

    TablePoller(
            String schema,
            String tableName,
            String captureInstance,
            String server,
            CdcReplicationMode mode,
            MssqlSourceParameters params,
            Flow.Subscriber<WatermarkedBatch> subscriber,
            ReaderFactory readerFactory
    ) {
        this.schema = schema;
        this.tableName = tableName;
        this.captureInstance = captureInstance;
        this.server = server;
        this.mode = mode;
        this.params = params;
        this.subscriber = subscriber;
        this.readerFactory = readerFactory;

        // Both settings are longs, but the back-off strategy works in ints, so values beyond
        // Integer.MAX_VALUE are clamped first.
        int maxBackoffMs = clampToInt(params.reconnectMaxBackoffMs());
        this.backoff = new ExponentialBackoffTimeoutStrategy(maxBackoffMs, BACKOFF_COEFFICIENT);
        // The first wait never exceeds the maximum; for example, reconnectBackoffMs 5000 with
        // reconnectMaxBackoffMs 2000 starts at 2000 ms.
        this.initialBackoffMs = Math.min(clampToInt(params.reconnectBackoffMs()), maxBackoffMs);
        this.backoffMs = initialBackoffMs;
    }

    /**
     * Opens the reader on the calling thread, so the first connection fails fast on an unreachable
     * server; reconnects in {@link #run} retry instead.
     */
    void connect() throws SQLException {
        // The field is volatile, so run() on the worker thread sees the reader opened here.
        reader = readerFactory.open();
    }

    /** Signals the replication loop to stop at the next poll boundary. */
    void cancel() {
        cancelled.set(true);
    }

    /** Cancels the loop and closes the connection so a read blocked in it returns promptly. */
    void closeReader() {
        cancelled.set(true);
        closeReaderQuietly();
    }

    /**
     * The replication loop. Runs until cancelled. A connection failure is retried with back-off; a
     * permanent failure calls {@code onError}, and a normal stop calls {@code onComplete}.
     */
    void run(@Nullable Lsn resumeFrom) {
        try {
            while (!cancelled.get()) {
                try {
                    poll(resumeFrom);
                } catch (SQLException e) {
                    // A failure after a stop request is usually the read interrupted by
                    // closeReader(); it must end the loop, not count as a lost connection.
                    if (cancelled.get() || Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    // Reconnecting after a partially emitted snapshot would re-run the scan and
                    // deliver the already emitted rows a second time.
                    if (snapshotEmitted && !snapshotTaken) {
                        throw new CdcSourceException(
                                "The initial snapshot of table [" + schema + "].[" + tableName + "] was interrupted after"
                                        + " rows had already been replicated. Resuming would deliver them twice, so the"
                                        + " replication stops instead. Recovery: delete and recreate the replication.",
                                e
                        );
                    }
                    // A permanent error fails at once and does not use up any of the
                    // reconnectAttempts.
                    if (PERMANENT_ERROR_CODES.contains(e.getErrorCode())) {
                        throw new CdcSourceException(
                                "MS SQL Server rejected a read for table [" + schema + "].[" + tableName
                                        + "] with error " + e.getErrorCode() + ", which reconnecting cannot fix: "
                                        + e.getMessage(),
                                e
                        );
                    }
                    // Any other SQL failure is treated as a lost connection and retried after a back-off.
                    backOffBeforeReconnect(e);
                }
            }
            // Reached only when the loop ends through cancellation or the break above, never after
            // an error.
            subscriber.onComplete();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the subscriber gets neither onComplete nor
            // onError on this path.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Failures that surface after a stop are logged at debug and not passed to the
            // subscriber.
            if (cancelled.get() || Thread.currentThread().isInterrupted()) {
                LOG.debug("Ignoring MS SQL Server poller failure after stop for table [{}].[{}]", e, schema, tableName);
            } else {
                LOG.error("MS SQL Server poller for table [{}].[{}] failed; stopping replication of this table", e, schema, tableName);
                subscriber.onError(e);
            }
        } finally {
            // Always runs; it also sets cancelled, so nothing retries after run() returns.
            closeReader();
        }
    }

    private void poll(@Nullable Lsn resumeFrom) throws SQLException, InterruptedException {
        // The field is read once into a local, because closeReader() on another thread may null it
        // during the round.
        ChangeTableReader reader = this.reader;
        // A null reader here means backOffBeforeReconnect closed the failed one; a failure while
        // reopening is again a SQLException and is retried.
        if (reader == null) {
            reader = readerFactory.open();
            this.reader = reader;
            LOG.info("Reconnected to MS SQL Server {} for table [{}].[{}]", server, schema, tableName);
        }

        // A failing primary-key lookup stays a SQLException for the reconnect catch to retry; only a
        // table without a primary key is diagnosed here.
        if (primaryKey == null) {
            List<String> columns = reader.primaryKeyColumns();
            // This is not a SQLException, so it skips the reconnect path and reaches the
            // subscriber through onError.
            if (columns.isEmpty()) {
                throw new CdcSourceStartException(
                        "Table [" + schema + "].[" + tableName + "] has no primary key (or is not visible via JDBC"
                                + " metadata); the MS SQL Server source requires a primary key to build row keys."
                );
            }
            primaryKey = columns;
        }

        while (!cancelled.get()) {
            if (capturedColumns.isEmpty()) {
                resolveCapturedColumns(reader);
                // The snapshot needs the captured columns, so wait until the capture instance reports them.
                if (capturedColumns.isEmpty() && mode == CdcReplicationMode.ALL && resumeFrom == null && !positioned) {
                    warnOnceIfNotCapturing(reader.maxLsn(), null);
                    endRound();
                    continue;
                }
            }

            // positioned is set only after initialPosition returns, so a SQLException inside it
            // repeats the whole step after reconnecting. The snapshot flags keep the snapshot LSN
            // and a completed scan from being redone.
            if (!positioned) {
                position = initialPosition(reader, resumeFrom);
                positioned = true;
            }

            Lsn to = reader.maxLsn();
            // A null position means the first scan starts at the capture instance's minimum LSN.
            Lsn from = position == null ? reader.minLsn() : position;
            warnOnceIfNotCapturing(to, from);
            // Nothing to read while either bound is unknown or no change is newer than the position.
            if (to == null || from == null || from.compareTo(to) > 0) {
                endRound();
                continue;
            }

            // The position the next scan starts from once this window has been read.
            Lsn next = reader.incrementLsn(to);
            List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events = readChanges(reader, from, to);
            if (events == null) {
                // No endRound here: the rescan runs at once, without sleeping the poll interval.
                continue;  // readChanges moved the position up; rescan from there.
            }

            // An empty window still emits a watermark once the flush interval has passed.
            if (!events.isEmpty() || watermarkIsDue()) {
                emit(events, to);
            }
            // The position moves only after the batch was emitted, so a failed read or emit is
            // re-read from the same window after reconnecting.
            position = next;
            endRound();
        }
    }

    /** Ends a round: resets the failure back-off and sleeps the configured interval. */
    private void endRound() throws InterruptedException {
        // A completed round means the connection works, so reconnectAttempts limits only
        // consecutive failures.
        consecutiveFailures = 0;
        backoffMs = initialBackoffMs;
        Thread.sleep(params.pollIntervalMs());
    }

    /**
     * Reads the change rows for a window, or moves the start position up when the capture
     * instance's start moved past it. Returns {@code null} when the position moved and the caller
     * must rescan with the new position.
     */
    private @Nullable List<TableRowEvent<Map.Entry<Tuple, Tuple>>> readChanges(ChangeTableReader reader, Lsn from, Lsn to) throws SQLException {
        try {
            return reader.readChanges(from, to, primaryKey);
        } catch (SQLException e) {
            Lsn movedStart;
            boolean discarded;
            try {
                movedStart = startMovedPast(reader, from, e);
                // The retention probe runs only when the start actually moved, through the
                // short-circuit.
                discarded = movedStart != null && retentionDiscarded(reader, from);
            } catch (SQLException probeFailure) {
                // A failing probe is attached as suppressed and the original error is rethrown, so
                // the run loop classifies it by the original error code.
                e.addSuppressed(probeFailure);
                throw e;
            }
            if (movedStart == null) {
                throw e;
            }
            if (discarded) {
                // The changes between the position and the new start are gone.
                throw watermarkExpired(from, movedStart, e);
            }
            LOG.info(
                    "Capture instance '{}' now starts at {}; moving the start position of table [{}].[{}] up from {}",
                    captureInstance, movedStart, schema, tableName, from
            );
            position = movedStart;
            // From now on, with retention unknown, a position below the capture instance's start
            // counts as discarded instead of being moved up again.
            anchored = true;
            return null;
        }
    }

    /** Fails when the capture instance carries a column type this source cannot map. */
    private void rejectUnsupportedTypes(Map<String, String> columnTypes) {
        List<String> unsupported = MssqlTypeMapping.unsupportedColumns(columnTypes);
        if (!unsupported.isEmpty()) {
            throw new CdcSourceStartException(
                    "Capture instance '" + captureInstance + "' of [" + schema + "].[" + tableName
                            + "] has columns of SQL Server types the MS SQL Server source cannot map to RenvaNo types: "
                            + unsupported + ". Supported types: " + MssqlTypeMapping.supportedTypes() + ". Exclude the"
                            + " table from the source, exclude the column from the captured column list, or change the"
                            + " column type."
            );
        }
    }

    /**
     * Reads the instance's captured columns and records them, checking that every primary-key column
     * is captured and every column has a supported type. Leaves the set empty when the reader
     * reports no captured columns.
     */
    private void resolveCapturedColumns(ChangeTableReader reader) throws SQLException {
        Map<String, String> captured = reader.capturedColumnTypes();
        if (captured.isEmpty()) {
            return;
        }
        // primaryKey is non-null here, because poll() resolves it before the first call.
        List<String> missingKey = new ArrayList<>(primaryKey);
        missingKey.removeAll(captured.keySet());
        if (!missingKey.isEmpty()) {
            throw new CdcSourceStartException(
                    "Capture instance '" + captureInstance + "' does not capture the primary-key column(s) " + missingKey
                            + " of [" + schema + "].[" + tableName + "]; re-enable CDC on the table"
                            + " (sys.sp_cdc_enable_table) with a captured column list that includes every"
                            + " primary-key column."
            );
        }
        rejectUnsupportedTypes(captured);
        capturedColumns = new ArrayList<>(captured.keySet());
    }

    /**
     * Computes where the first scan starts. A saved {@code resumeFrom} resumes right after that
     * position. In {@code ALL} mode the table is snapshotted first and the scan starts right after
     * the snapshot LSN. In {@code NEW_DATA} mode the scan starts right after the current maximum LSN.
     * In each case the start is kept inside the capture instance's retained range.
     */
    private @Nullable Lsn initialPosition(ChangeTableReader reader, @Nullable Lsn resumeFrom) throws SQLException {
        if (resumeFrom != null) {
            // Set before the range check, so with retention unknown a resumed position below the
            // start expires instead of being moved up.
            anchored = true;
            // The saved LSN was already delivered, so reading resumes one LSN after it.
            return withinRetainedRange(reader, reader.incrementLsn(resumeFrom), resumeFrom);
        }

        if (mode == CdcReplicationMode.ALL) {
            if (!snapshotLsnRead) {
                // Read before the scan, so changes committed during the scan have higher LSNs and
                // are read afterwards from the change tables.
                snapshotLsn = reader.maxLsn();  // May be null when CDC has no changes yet.
                // A separate flag, because null is a valid result. After a reconnect, the first
                // value is kept rather than replaced by a later maximum.
                snapshotLsnRead = true;
            }
            if (!snapshotTaken) {
                snapshot(reader);
                if (cancelled.get()) {
                    // positioned still becomes true with a null position, but the loop condition
                    // then stops on cancelled.
                    return null;  // A cancelled scan is not recorded as taken.
                }
                snapshotTaken = true;
            }
            if (snapshotLsn == null) {
                return null;  // The first scan reads from the CDC minimum.
            }
            // An empty batch carrying the snapshot LSN as its watermark.
            emit(List.of(), snapshotLsn);
            return withinRetainedRange(reader, reader.incrementLsn(snapshotLsn), snapshotLsn);
        }

        Lsn maxLsn = reader.maxLsn();
        return maxLsn == null ? null : withinRetainedRange(reader, reader.incrementLsn(maxLsn), maxLsn);
    }

    /**
     * Keeps the start position inside the capture instance's retained range. A position below the
     * capture instance's start either expires the replication, when {@link #retentionDiscarded}
     * reports the span as discarded, or is moved up to the start with a log message.
     */
    private Lsn withinRetainedRange(ChangeTableReader reader, Lsn from, Lsn savedPosition) throws SQLException {
        Lsn oldestRetained = reader.minLsn();
        // With no minimum LSN known there is no retained range to check against, so the position
        // stands.
        if (oldestRetained == null || from.compareTo(oldestRetained) >= 0) {
            return from;
        }
        if (retentionDiscarded(reader, from)) {
            // The saved position goes into the message rather than the incremented start, so it
            // matches what was stored.
            throw watermarkExpired(savedPosition, oldestRetained, null);
        }
        LOG.info(
                "Capture instance '{}' starts at {}; moving the start position of table [{}].[{}] up from {}",
                captureInstance, oldestRetained, schema, tableName, from
        );
        return oldestRetained;
    }

    /**
     * Whether the position falls below the CDC retention low-water mark. When the mark cannot be
     * established, logs a warning once and treats the position as discarded only if this instance
     * is {@link #anchored}. See {@link LowWaterMark}.
     */
    private boolean retentionDiscarded(ChangeTableReader reader, Lsn position) throws SQLException {
        LowWaterMark lowWaterMark = reader.retentionLowWaterMark();
        if (lowWaterMark.known()) {
            Lsn mark = lowWaterMark.lsn();
            // A known but null mark means nothing is reported as discarded.
            return mark != null && position.compareTo(mark) < 0;
        }
        if (!retentionUnknownWarned) {
            LOG.warn(
                    "Cannot establish the CDC retention of the database for table [{}].[{}]"
                            + " (no permission on msdb.dbo.cdc_jobs, msdb unavailable, or no cleanup job registered for"
                            + " the database). Running degraded: a position below the capture instance's start is treated"
                            + " as discarded once changes have been delivered, which can end the replication as expired"
                            + " after a restart although nothing was lost. Required setup: a user for this login in msdb"
                            + " with GRANT SELECT ON msdb.dbo.cdc_jobs",
                    schema, tableName
            );
            retentionUnknownWarned = true;
        }
        // With unknown retention, a fresh instance moves its start up. An anchored one treats the
        // gap as lost, because its last position may predate the current start.
        return anchored;
    }

    private CdcSourceWatermarkExpiredException watermarkExpired(Lsn position, Lsn oldestRetained, @Nullable SQLException cause) {
        return new CdcSourceWatermarkExpiredException(
                "Replication of table [" + schema + "].[" + tableName + "] cannot resume: its saved position " + position
                        + " is older than the oldest change SQL Server still retains for capture instance '"
                        + captureInstance + "' (" + oldestRetained + "), so the changes in between are lost. The CDC"
                        + " retention cleanup (3 days by default; see sys.sp_cdc_change_job) has discarded them, or the"
                        + " capture instance was re-created. Recovery: delete and recreate the replication; in ALL mode"
                        + " it starts from a fresh snapshot, in NEW_DATA mode from the current position.",
                cause
        );
    }

    /** The initial scan of the table over the captured columns, emitted in chunks. */
    private void snapshot(ChangeTableReader reader) throws SQLException {
        try {
            reader.snapshot(capturedColumns, primaryKey, cancelled, this::emitSnapshotChunk);
        } catch (SQLException e) {
            if (e.getErrorCode() == INVALID_COLUMN_NAME_ERROR_CODE) {
                throw new CdcSourceException(
                        "MS SQL Server rejected the snapshot of table [" + schema + "].[" + tableName
                                + "] with error " + INVALID_COLUMN_NAME_ERROR_CODE + ": " + e.getMessage()
                                + COLUMN_DROPPED_HINT,
                        e
                );
            }
            throw e;
        }
    }

    private void emitSnapshotChunk(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events) {
        snapshotEmitted = true;  // Set before the emit: a throw from it still means rows left this instance.
        // Snapshot chunks carry a null watermark, so no snapshot row can serve as a resume
        // position.
        subscriber.onNext(new WatermarkedBatch(new MssqlTableRowEventBatch(events), null));
    }

    private void emit(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events, Lsn watermark) {
        // Change batches carry the LSN of their window end as the resume position.
        subscriber.onNext(new WatermarkedBatch(new MssqlTableRowEventBatch(events), watermark.toBytes()));
        if (!events.isEmpty()) {
            anchored = true;
        }
        lastWatermarkNanos = System.nanoTime();
    }

    private boolean watermarkIsDue() {
        // The difference of two nanoTime values is used so the test stays right when the counter
        // wraps. A flush interval of 1000 ms is 1_000_000_000 ns.
        return System.nanoTime() - lastWatermarkNanos >= TimeUnit.MILLISECONDS.toNanos(params.watermarkFlushIntervalMs());
    }

    /**
     * Returns the capture instance's minimum LSN when the scan failed with SQL Server error 313 and
     * {@code from} lies below that minimum. Returns {@code null} otherwise, which the caller rethrows.
     */
    private static @Nullable Lsn startMovedPast(ChangeTableReader reader, Lsn from, SQLException failure) throws SQLException {
        if (failure.getErrorCode() != LSN_OUT_OF_RANGE_ERROR_CODE) {
            return null;
        }
        Lsn start = reader.minLsn();
        // When from is at or above the minimum, the 313 error is not about a moved start and is
        // rethrown unchanged.
        return start != null && from.compareTo(start) < 0 ? start : null;
    }

    private void backOffBeforeReconnect(SQLException failure) throws InterruptedException {
        consecutiveFailures++;
        // Close the dead connection before sleeping through the back-off rather than holding it open
        // until the run loop exits.
        closeReaderQuietly();

        // With reconnectAttempts 3, the fourth failure in a row gives up, after three waits and
        // reconnects.
        if (consecutiveFailures > params.reconnectAttempts()) {
            throw new CdcSourceException(
                    "MS SQL Server source for table [" + schema + "].[" + tableName + "] failed "
                            + consecutiveFailures + " times in a row (reconnectAttempts=" + params.reconnectAttempts()
                            + "); giving up. Last error: " + failure.getMessage(),
                    failure
            );
        }

        LOG.warn(
                "MS SQL Server poller for table [{}].[{}] lost its connection to {} (attempt {} of {});"
                        + " reconnecting in {} ms",
                failure, schema, tableName, server, consecutiveFailures, params.reconnectAttempts(), backoffMs
        );
        Thread.sleep(backoffMs);
        // With coefficient 2.0, a 500 ms wait becomes 1000 ms and then 2000 ms, subject to the
        // maximum given to the strategy. endRound resets it to the initial value.
        backoffMs = backoff.next(backoffMs);
    }

    private void closeReaderQuietly() {
        ChangeTableReader current = reader;
        // The field is cleared before closing, so the next poll() sees null and opens a new
        // reader.
        reader = null;
        if (current != null) {
            try {
                current.close();
            } catch (SQLException e) {
                LOG.debug("Failed to close the MS SQL Server connection to {} for table [{}].[{}]", e, server, schema, tableName);
            }
        }
    }

    private static int clampToInt(long millis) {
        // For example, 3_000_000_000 ms becomes Integer.MAX_VALUE (2147483647).
        return (int) Math.min(millis, Integer.MAX_VALUE);
    }

    /**
     * Logs a single warning when SQL Server reports no maximum LSN (CDC likely not enabled on the
     * database) or no minimum LSN (CDC likely not enabled on the table).
     */
    private void warnOnceIfNotCapturing(@Nullable Lsn maxLsn, @Nullable Lsn from) {
        if (notCapturingWarned) {
            return;
        }
        // A missing maximum takes precedence. The minimum is checked only when a maximum exists,
        // and either warning ends all further warnings.
        if (maxLsn == null) {
            LOG.warn(
                    "SQL Server reports no maximum LSN; is CDC enabled on the database"
                            + " (sys.sp_cdc_enable_db) and the SQL Server Agent running? Polling of table [{}].[{}]"
                            + " continues",
                    schema, tableName
            );
            notCapturingWarned = true;
        } else if (from == null) {
            LOG.warn(
                    "SQL Server reports no minimum LSN for capture instance '{}'; is CDC enabled on table"
                            + " [{}].[{}] (sys.sp_cdc_enable_table)? Polling continues",
                    captureInstance, schema, tableName
            );
            notCapturingWarned = true;
        }
    }

    /** Opens a change-table reader. */
    @FunctionalInterface
    interface ReaderFactory {
        ChangeTableReader open() throws SQLException;
    }
}
