package org.renvano.internal.cdc.source.mssql;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Flow;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.util.retry.ExponentialBackoffTimeoutStrategy;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.cdc.api.exception.source.CdcSourceException;
import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.renvano.internal.cdc.api.exception.source.CdcSourceWatermarkExpiredException;
import org.renvano.internal.cdc.api.replication.CdcReplicationMode;
import org.renvano.internal.cdc.api.source.WatermarkedBatch;
import org.jetbrains.annotations.Nullable;

final class TablePoller {
    private static final IgniteLogger LOG = Loggers.forClass(TablePoller.class);

    /** SQL Server error raised when a requested LSN is outside the capture instance's range. */
    static final int LSN_OUT_OF_RANGE_ERROR_CODE = 313;

    private static final double BACKOFF_COEFFICIENT = 2.0;

    /** SQL Server error: "Invalid column name". */
    private static final int INVALID_COLUMN_NAME_ERROR_CODE = 207;

    /** Poll rounds spent waiting for a new capture instance's start LSN to exist before the move is declared stuck. */
    static final int HAND_OVER_START_ROUNDS = 120;

    /** SQL error codes that no reconnect can fix; a read failing with one of them stops the replication of the table. */
    private static final Set<Integer> PERMANENT_ERROR_CODES = Set.of(
            207,  // Invalid column name
            208,  // Invalid object name
            229,  // The EXECUTE permission was denied on the object
            230,  // The SELECT permission was denied on the object or column
            297,  // The user does not have permission to perform this action
            2812  // Could not find stored procedure
    );

    private final String schema;

    private final String tableName;

    private final String captureInstance;

    /** The default capture instance name of the table: {@code schema_table}. */
    private final String defaultInstance;

    /** {@code true} once the initial snapshot of the table has completed. */
    private boolean snapshotTaken;

    /**
     * {@code true} once the position is backed by a resumed watermark or delivered rows: when the retention cannot be
     * established, a position below the capture instance's start is then treated as discarded.
     */
    private boolean anchored;

    private final String server;

    private final CdcReplicationMode mode;

    private final MssqlSourceParameters params;

    private final Flow.Subscriber<WatermarkedBatch> subscriber;

    private final ReaderFactory readerFactory;

    private final ExponentialBackoffTimeoutStrategy backoff;

    private final int initialBackoffMs;

    private final AtomicBoolean cancelled = new AtomicBoolean();

    /** The one thread that touches {@link #reader}; the read-ahead of changes runs there too. */
    private final ExecutorService readerThread;

    /** Keeps the budget and any in-flight prefetch across poll rounds; confined to {@link #readerThread}. */
    private final ChangeReadAhead readAhead;

    /** Written by the reader thread, shut down from {@link #closeReader}. */
    @Nullable
    private volatile ChangeTableReader reader;

    /** Filled in on the first poll. */
    @Nullable
    private List<String> primaryKey;

    /** Captured columns; empty until the capture instance reports them. */
    private List<String> capturedColumns = List.of();

    /** This capture instance's position: the next change to read; {@code null} before the first positioning. */
    @Nullable
    private Lsn position;

    /** The watermark of the last chunk delivered in the current window; {@code null} if none was delivered. */
    @Nullable
    private Lsn deliveredUpTo;

    /**
     * Reset at every completed round and every delivered chunk, so only failures in a row count
     * toward reconnectAttempts.
     */
    private int consecutiveFailures;

    private int backoffMs;

    private boolean notCapturingWarned;

    /** {@code true} once the wait for the new capture instance's start LSN has been reported. */
    private boolean awaitingStartWarned;

    /** Poll rounds spent waiting for the new instance's start LSN. */
    private int roundsAwaitingStart;

    /**
     * Warned once per poller; the degraded behaviour continues silently afterwards.
     */
    private boolean retentionUnknownWarned;

    /** {@code true} once any snapshot rows have been emitted. */
    private boolean snapshotEmitted;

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
        this(schema, tableName, captureInstance, server, mode, params, subscriber, readerFactory,
                ChangeReadAhead.STATEMENT_BUDGET_NANOS);
    }

    TablePoller(
            String schema,
            String tableName,
            String captureInstance,
            String server,
            CdcReplicationMode mode,
            MssqlSourceParameters params,
            Flow.Subscriber<WatermarkedBatch> subscriber,
            ReaderFactory readerFactory,
            long statementBudgetNanos
    ) {
        this.schema = schema;
        this.tableName = tableName;
        this.captureInstance = captureInstance;
        this.defaultInstance = schema + "_" + tableName;
        this.server = server;
        this.mode = mode;
        this.params = params;
        this.subscriber = subscriber;
        this.readerFactory = readerFactory;

        // Values above Integer.MAX_VALUE are clamped, and the first back-off never exceeds the
        // maximum.
        int maxBackoffMs = clampToInt(params.reconnectMaxBackoffMs());
        this.backoff = new ExponentialBackoffTimeoutStrategy(maxBackoffMs, BACKOFF_COEFFICIENT);
        this.initialBackoffMs = Math.min(clampToInt(params.reconnectBackoffMs()), maxBackoffMs);
        this.backoffMs = this.initialBackoffMs;

        this.readerThread = Executors.newSingleThreadExecutor(IgniteThreadFactory.createWithFixedPrefix(
                "mssql-cdc-reader-" + schema + "." + tableName, true, LOG));
        this.readAhead = new ChangeReadAhead(readerThread, statementBudgetNanos);
    }

    /** Opens the connection up front; a failure propagates to the caller. */
    void connect() throws SQLException {
        this.reader = readerFactory.open();
    }

    /** Stops the poller from any thread; {@link #run} closes the connection itself, so in-flight JDBC is never closed from here. */
    void cancel() {
        cancelled.set(true);
    }

    /** Stops the poller and closes the connection from the calling thread. */
    void closeReader() {
        cancelled.set(true);
        closeReaderQuietly();
    }

    /**
     * The field is cleared before closing, so the next poll opens a fresh connection; a close
     * failure is only logged.
     */
    private void closeReaderQuietly() {
        ChangeTableReader current = reader;
        reader = null;

        if (current != null) {
            try {
                current.close();
            } catch (SQLException e) {
                LOG.debug("Failed to close the MS SQL Server connection to {} for table [{}].[{}]", e, server, schema, tableName);
            }
        }
    }

    /**
     * Polls until {@link #cancel()}. An interrupt during the poll interval or reconnect back-off restores the interrupt flag;
     * an exhausted reconnect budget or a permanent SQL error is reported to the subscriber so the inbound flow fails instead
     * of waiting forever.
     */
    void run(@Nullable MssqlWatermark resume) {
        try {
            while (!cancelled.get()) {
                try {
                    poll(resume);
                } catch (SQLException e) {
                    // A failure after cancel or interrupt ends the loop quietly; onComplete still
                    // runs.
                    if (cancelled.get() || Thread.currentThread().isInterrupted()) {
                        break;
                    }

                    // Snapshot batches carry no watermark, so a snapshot restarted after a
                    // reconnect would emit its first rows again. Once any snapshot row has gone
                    // out, a failure before the snapshot completes ends the replication instead of
                    // retrying.
                    if (snapshotEmitted && !snapshotTaken) {
                        throw new CdcSourceException("The initial snapshot of table [" + schema + "].[" + tableName
                                + "] was interrupted after rows had already been replicated. Resuming would deliver them twice, so the replication stops instead."
                                + " Recovery: delete and recreate the replication.", e);
                    }

                    if (PERMANENT_ERROR_CODES.contains(e.getErrorCode())) {
                        throw new CdcSourceException("MS SQL Server rejected a read for table [" + schema + "].[" + tableName
                                + "] with error " + e.getErrorCode() + ", which reconnecting cannot fix: " + e.getMessage(), e);
                    }

                    // Throws CdcSourceException once the reconnect budget is spent; the outer
                    // catch turns it into onError.
                    backOffBeforeReconnect(e);
                }
            }

            subscriber.onComplete();
        } catch (InterruptedException e) {
            // An interrupt signals neither completion nor error to the subscriber.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            if (cancelled.get() || Thread.currentThread().isInterrupted()) {
                LOG.debug("Ignoring MS SQL Server poller failure after stop for table [{}].[{}]", e, schema, tableName);
            } else {
                LOG.error("MS SQL Server poller for table [{}].[{}] failed; stopping replication of this table", e, schema, tableName);
                subscriber.onError(e);
            }
        } finally {
            // The connection is closed on this thread, not from cancel, so in-flight JDBC calls
            // are not closed under the reader. shutdownNow interrupts any prefetch still running.
            closeReader();

            readerThread.shutdownNow();
        }
    }

    private void poll(@Nullable MssqlWatermark resume) throws SQLException, InterruptedException {
        // Local copy: closeReader may null the field from another thread while this round runs.
        ChangeTableReader reader = this.reader;
        if (reader == null) {
            reader = readerFactory.open();
            this.reader = reader;
            LOG.info("Reconnected to MS SQL Server {} for table [{}].[{}]", server, schema, tableName);
        }

        // Resolved once per poller and kept across reconnects; an empty key fails the start and is
        // not retried.
        if (primaryKey == null) {
            List<String> columns = reader.primaryKeyColumns();
            if (columns.isEmpty()) {
                throw new CdcSourceStartException("Table [" + schema + "].[" + tableName + "] has no primary key (or is not visible via JDBC"
                        + " metadata); the MS SQL Server source requires a primary key to build row keys.");
            }
            this.primaryKey = columns;
        }

        // Leaves only on cancel or an exception. A SQLException goes to run, which backs off and
        // calls poll again with the same state.
        while (!cancelled.get()) {
            if (capturedColumns.isEmpty()) {
                resolveCapturedColumns(reader);
                // Only a fresh ALL-mode start waits for captured columns. Resumed and NEW_DATA
                // starts position even while the list is empty.
                if (capturedColumns.isEmpty() && mode == CdcReplicationMode.ALL && resume == null && !positioned) {
                    // The ALL-mode snapshot needs the captured columns: wait until the capture instance reports them.
                    warnOnceIfNotCapturing(reader.maxLsn(), null);
                    endRound();

                    continue;
                }
            }

            if (!positioned) {
                Lsn initial = initialPosition(reader, resume);
                if (awaitingStart) {
                    // The new capture instance has no start LSN yet: wait a round and position again.
                    awaitingStart = false;
                    endRound();

                    continue;
                }

                position = initial;
                positioned = true;

                // Only set by afterHandOver, which runs only with a non-null resume, so
                // resume.lsn() is available here. The empty batch re-records the old LSN under the
                // new instance's encoding.
                if (handOverToRecord) {
                    handOverToRecord = false;

                    // Record the switch to the new capture instance under the resumed position.
                    emit(List.of(), resume.lsn());
                }
            }

            // Set after a partly delivered window, including one cut short by a reconnect: reading
            // resumes right after the last delivered chunk instead of re-reading the window from
            // its start.
            if (deliveredUpTo != null) {
                // Continue right after the last delivered watermark.
                position = reader.incrementLsn(deliveredUpTo);
                deliveredUpTo = null;
            }

            Lsn to = reader.maxLsn();
            // With a null position the read starts at the instance's minimum LSN; if that is also
            // null, the round is skipped below.
            Lsn from = position == null ? reader.minLsn() : position;

            warnOnceIfNotCapturing(to, from);

            // from past `to` means no new changes since the last window.
            if (to == null || from == null || from.compareTo(to) > 0) {
                endRound();

                continue;
            }

            // The position after `to` is taken before the read, so a fully read window advances
            // past `to` even if nothing in it was delivered.
            Lsn next = reader.incrementLsn(to);
            // false means the position was moved up to the instance's new start: retry at once,
            // without the poll interval sleep.
            if (!readWindow(reader, from, to) || cancelled.get()) {
                continue;
            }

            // The window was delivered only partly: read on from the last delivered watermark.
            if (deliveredUpTo != null && deliveredUpTo.compareTo(to) < 0) {
                continue;
            }

            // Nothing was delivered in this window: attach the window's watermark at most once per watermarkFlushIntervalMs.
            if (deliveredUpTo == null && watermarkIsDue()) {
                emit(List.of(), to);
            }

            position = next;
            deliveredUpTo = null;

            endRound();
        }
    }

    /**
     * A round that reaches the sleep counts as success and resets the reconnect back-off.
     */
    private void endRound() throws InterruptedException {
        resetFailures();

        Thread.sleep(params.pollIntervalMs());
    }

    /**
     * Reads one poll window through the prefetching read-ahead. Returns {@code false} if the capture instance's start moved
     * past {@code from} before anything of the window was delivered: {@code poll} then reads again from the new start.
     */
    private boolean readWindow(ChangeTableReader reader, Lsn from, Lsn to) throws SQLException, InterruptedException {
        try {
            readAhead.read(chunks -> reader.readChanges(from, to, primaryKey, cancelled, chunks), cancelled, this::deliverChunk);
            return true;
        } catch (SQLException e) {
            // Throwing leaves deliveredUpTo set, so after the reconnect poll resumes past the last
            // delivered chunk.
            if (deliveredUpTo != null) {
                // Part of the window is already delivered: the position cannot be moved up.
                throw e;
            }

            Lsn movedStart;
            boolean discarded;
            try {
                // Only error 313 with a start that really moved past `from` is handled here; any
                // other failure is rethrown to run.
                movedStart = startMovedPast(reader, from, e);
                discarded = movedStart != null && retentionDiscarded(reader, from);
            } catch (SQLException probeFailure) {
                // Both failures are reported; the original one stays the thrown error.
                e.addSuppressed(probeFailure);
                throw e;
            }

            if (movedStart == null) {
                throw e;
            }

            if (discarded) {
                throw watermarkExpired(from, movedStart, e);
            }

            // The capture instance now starts past `from`: continue from its new start.
            LOG.info("Capture instance '{}' now starts at {}; moving the start position of table [{}].[{}] up from {}",
                    captureInstance, movedStart, schema, tableName, from);
            position = movedStart;
            // The moved-up position is now backed by the capture instance's own start.
            anchored = true;
            return false;
        }
    }

    /** Emits one chunk of changes under its watermark. */
    private void deliverChunk(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events, Lsn watermark) {
        emit(events, watermark);

        deliveredUpTo = watermark;

        // Delivered changes prove the connection works again.
        resetFailures();
    }

    /** Reads the captured columns and checks that they cover the primary key and have supported types. */
    private void resolveCapturedColumns(ChangeTableReader reader) throws SQLException {
        Map<String, String> captured = reader.capturedColumnTypes();
        if (captured.isEmpty()) {
            return;
        }

        CapturedColumnGates.requireKeyCaptured(captureInstance, schema, tableName, primaryKey, captured.keySet());
        CapturedColumnGates.requireSupportedTypes(captureInstance, schema, tableName, captured);

        this.capturedColumns = new ArrayList<>(captured.keySet());
    }

    /** Resumed position first, then mode-driven: ALL snapshots the table, NEW_DATA picks up at the current maximum. */
    @Nullable
    private Lsn initialPosition(ChangeTableReader reader, @Nullable MssqlWatermark resume) throws SQLException {
        if (resume != null) {
            // A resumed watermark anchors the position, so later gaps under an unknown retention
            // count as discarded.
            anchored = true;

            // The watermark is the last delivered LSN; reading resumes at the next one.
            Lsn from = reader.incrementLsn(resume.lsn());

            // The instance recorded in the watermark may differ from the bound one - that is a hand-over, not a resume.
            String previousInstance = resume.captureInstance() != null ? resume.captureInstance() : defaultInstance;
            if (!previousInstance.equals(captureInstance)) {
                return afterHandOver(reader, from, resume.lsn(), previousInstance);
            }

            return withinRetainedRange(reader, from, resume.lsn());
        }

        if (mode == CdcReplicationMode.ALL) {
            // The maximum LSN is read once, before the snapshot: changes from there on are read from the change table.
            if (!snapshotLsnRead) {
                snapshotLsn = reader.maxLsn();
                snapshotLsnRead = true;
            }

            if (!snapshotTaken) {
                snapshot(reader);
                if (cancelled.get()) {
                    // Cancelled mid-snapshot: snapshotTaken stays false, and the poll loop exits
                    // on the cancel flag.
                    return null;
                }

                snapshotTaken = true;
            }

            // No maximum LSN was reported before the snapshot. A null position makes poll start
            // from the instance's minimum LSN.
            if (snapshotLsn == null) {
                return null;
            }

            // Marks the end of the snapshot, so a restart after it resumes from the change table
            // rather than snapshotting again.
            emit(List.of(), snapshotLsn);

            return withinRetainedRange(reader, reader.incrementLsn(snapshotLsn), snapshotLsn);
        }

        Lsn maxLsn = reader.maxLsn();

        return maxLsn == null ? null : withinRetainedRange(reader, reader.incrementLsn(maxLsn), maxLsn);
    }

    /**
     * Validates a switch away from {@code previousInstance}, stored in the resumed watermark.
     *
     * @param reader Reader of the polled table.
     * @param from First position to read, counted from the interrupted one.
     * @param savedPosition The interrupted watermark. Used for error messages only.
     * @param previousInstance The capture instance whose watermark was restored.
     * @throws CdcSourceStartException If the move cannot start or happened too early.
     */
    @Nullable
    private Lsn afterHandOver(ChangeTableReader reader, Lsn from, Lsn savedPosition, String previousInstance) throws SQLException {
        Lsn start = reader.minLsn();
        if (start == null) {
            // The capture instance reported no captured columns and no start LSN: treated as
            // non-existent rather than still starting.
            if (capturedColumns.isEmpty()) {
                throw new CdcSourceStartException("Table [" + schema + "].[" + tableName + "] was switched from capture instance '"
                        + previousInstance + "' to '" + captureInstance + "', but SQL Server has no capture instance of that name."
                        + " Create it (sys.sp_cdc_enable_table with @capture_instance = N'" + captureInstance + "'), or set the"
                        + " source's captureInstance parameter for the table back to '" + previousInstance + "'.");
            }

            // Counted across calls, so the wait is bounded at about HAND_OVER_START_ROUNDS times
            // pollIntervalMs. For example, 120 rounds at a 1000 ms interval is about two minutes.
            if (++roundsAwaitingStart > HAND_OVER_START_ROUNDS) {
                throw new CdcSourceStartException("Table [" + schema + "].[" + tableName + "] was switched from capture instance '"
                        + previousInstance + "' to '" + captureInstance + "', but SQL Server has reported no start LSN for it for "
                        + HAND_OVER_START_ROUNDS + " poll rounds. Either the capture job is not running (is the SQL Server Agent"
                        + " started?), or the login is not a member of the role gating the instance (@role_name of"
                        + " sys.sp_cdc_enable_table).");
            }

            // The capture job has not recorded the start of the new instance yet: wait for it.
            if (!awaitingStartWarned) {
                LOG.warn("Table [{}].[{}] was switched from capture instance '{}' to '{}', whose start LSN SQL Server has not"
                                + " recorded yet; waiting for the capture job before resuming",
                        schema, tableName, previousInstance, captureInstance);
                awaitingStartWarned = true;
            }

            awaitingStart = true;

            return null;
        }

        // Changes below `start` were captured by the previous instance only: switching now would miss them.
        if (from.compareTo(start) < 0) {
            throw new CdcSourceStartException("Table [" + schema + "].[" + tableName + "] was switched from capture instance '"
                    + previousInstance + "' to '" + captureInstance + "' too early: its saved position " + savedPosition
                    + " is below the start of '" + captureInstance + "' (" + start + "), and the changes in between were captured"
                    + " by '" + previousInstance + "' only. Set the source's captureInstance parameter for the table back to '"
                    + previousInstance + "', start the replication, and switch again once its position has passed " + start
                    + " (the position advances with the table's changes and at every watermarkFlushIntervalMs).");
        }

        LOG.info("Table [{}].[{}] continues on capture instance '{}' from {}, after '{}'",
                schema, tableName, captureInstance, from, previousInstance);

        handOverToRecord = true;

        return from;
    }

    /**
     * Aligns {@code from} with the oldest retained LSN of the capture instance, failing if the changes in between were
     * discarded by the retention cleanup.
     */
    private Lsn withinRetainedRange(ChangeTableReader reader, Lsn from, Lsn savedPosition) throws SQLException {
        Lsn oldestRetained = reader.minLsn();
        // A position below the instance's start is either a discarded gap, which fails, or changes
        // this instance never captured, which are skipped by moving up.
        if (oldestRetained != null && from.compareTo(oldestRetained) < 0) {
            if (retentionDiscarded(reader, from)) {
                throw watermarkExpired(savedPosition, oldestRetained, null);
            }
            LOG.info("Capture instance '{}' starts at {}; moving the start position of table [{}].[{}] up from {}",
                    captureInstance, oldestRetained, schema, tableName, from);

            return oldestRetained;
        }

        return from;
    }

    /**
     * Whether {@code position} is below the retention low water mark of the database, i.e. the cleanup discarded it. When the
     * low water mark is unknown, the position counts as discarded once it is {@link #anchored}.
     */
    private boolean retentionDiscarded(ChangeTableReader reader, Lsn position) throws SQLException {
        LowWaterMark lowWaterMark = reader.retentionLowWaterMark();
        if (lowWaterMark.known()) {
            Lsn mark = lowWaterMark.lsn();
            return mark != null && position.compareTo(mark) < 0;
        }

        if (!retentionUnknownWarned) {
            LOG.warn("Cannot establish the CDC retention of the database for table [{}].[{}] (no permission on"
                    + " msdb.dbo.cdc_jobs, msdb unavailable, or no cleanup job registered for the database). Running"
                    + " degraded: a position below the capture instance's start is treated as discarded once changes have been"
                    + " delivered, which can end the replication as expired after a restart although nothing was lost. Required"
                    + " setup: a user for this login in msdb with GRANT SELECT ON msdb.dbo.cdc_jobs", schema, tableName);
            retentionUnknownWarned = true;
        }

        // With an unknown low water mark, a fresh start that is not yet anchored may move up to
        // the instance's start. A resumed or delivering position fails as expired instead.
        return anchored;
    }

    /**
     * Creates the error reporting that the changes after a saved position are no longer retained.
     *
     * @param position The interrupted watermark.
     * @param oldestRetained The oldest LSN the database still retains: everything below is gone.
     * @param cause The SQL error that disclosed the gap, or {@code null} when only the retention catalog knows it.
     */
    private CdcSourceWatermarkExpiredException watermarkExpired(Lsn position, Lsn oldestRetained, @Nullable SQLException cause) {
        return new CdcSourceWatermarkExpiredException("Replication of table [" + schema + "].[" + tableName + "] cannot resume: its"
                + " saved position " + position + " is older than the oldest change SQL Server still retains for capture"
                + " instance '" + captureInstance + "' (" + oldestRetained + "), so the changes in between are lost. The CDC"
                + " retention cleanup (3 days by default; see sys.sp_cdc_change_job) has discarded them, or the capture"
                + " instance was re-created. Recovery: delete and recreate the replication; in ALL mode it starts from a fresh"
                + " snapshot, in NEW_DATA mode from the current position.", cause);
    }

    private void snapshot(ChangeTableReader reader) throws SQLException {
        try {
            reader.snapshot(capturedColumns, primaryKey, cancelled, this::emitSnapshotChunk);
        } catch (SQLException e) {
            // Error 207 during the snapshot means the capture instance lists a column the table no
            // longer has. Other errors go back to run for a reconnect.
            if (e.getErrorCode() == INVALID_COLUMN_NAME_ERROR_CODE) {
                throw new CdcSourceException("MS SQL Server rejected the snapshot of table [" + schema + "].[" + tableName
                        + "] with error " + INVALID_COLUMN_NAME_ERROR_CODE + ": " + e.getMessage()
                        + " A column captured by this instance is no longer on the source table; re-enable CDC on the table"
                        + " (sys.sp_cdc_disable_table then sys.sp_cdc_enable_table) so the capture instance matches its columns.", e);
            }

            throw e;
        }
    }

    /** Emits a chunk of snapshot rows; snapshot batches carry no watermark. */
    private void emitSnapshotChunk(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events) {
        // Set before delivery, so a failure while handing the chunk over still counts as rows
        // emitted.
        snapshotEmitted = true;

        subscriber.onNext(new WatermarkedBatch(new MssqlTableRowEventBatch(events), null));
    }

    /**
     * Emits one batch under {@code watermark}. On the default capture instance the position is the bare LSN; otherwise it
     * records the capture instance too.
     */
    private void emit(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events, Lsn watermark) {
        // The bare LSN is read back as the default instance on resume (see initialPosition), so
        // only other instances need their name encoded.
        byte[] position = defaultInstance.equals(captureInstance)
                ? watermark.toBytes()
                : MssqlWatermark.encode(captureInstance, watermark);

        subscriber.onNext(new WatermarkedBatch(new MssqlTableRowEventBatch(events), position));

        // Delivered rows anchor the position.
        if (!events.isEmpty()) {
            anchored = true;
        }

        // Every emit, including chunk deliveries, restarts the flush interval, so empty watermark
        // batches only fill quiet periods.
        lastWatermarkNanos = System.nanoTime();
    }

    /** {@code true} once {@code watermarkFlushInterval} has passed since the last emitted watermark. */
    private boolean watermarkIsDue() {
        // Subtracting nanoTime values stays correct across wrap-around. For example, a 1000 ms
        // interval is 1_000_000_000 ns.
        return System.nanoTime() - lastWatermarkNanos >= TimeUnit.MILLISECONDS.toNanos(params.watermarkFlushIntervalMs());
    }

    /** {@code true} while the new capture instance has no start LSN yet and positioning has to wait a round. */
    private boolean awaitingStart;

    /** {@code true} once the position has been set, after which no initial positioning is done. */
    private boolean positioned;

    /** {@code true} once the switch to a new capture instance has to be recorded under the resumed position. */
    private boolean handOverToRecord;

    /** {@code true} once the snapshot's maximum LSN has been read: survives a failure during the snapshot. */
    private boolean snapshotLsnRead;

    /** The maximum LSN read before the snapshot: the watermark after the snapshot and the base the poller continues past. */
    @Nullable
    private Lsn snapshotLsn;

    /**
     * Starting the clock at construction makes the first empty-window watermark wait a full
     * interval.
     */
    private long lastWatermarkNanos = System.nanoTime();

    /** The start to continue from when a read window fails with error 313 because the capture instance's start moved past it. */
    @Nullable
    private static Lsn startMovedPast(ChangeTableReader reader, Lsn from, SQLException e) throws SQLException {
        // Only "LSN out of range" can mean the start moved; for other errors no position change is
        // attempted.
        if (e.getErrorCode() != LSN_OUT_OF_RANGE_ERROR_CODE) {
            return null;
        }

        Lsn start = reader.minLsn();

        // Returns the start only when it lies strictly ahead of `from`; otherwise the original
        // error stands.
        return start != null && from.compareTo(start) < 0 ? start : null;
    }

    private void backOffBeforeReconnect(SQLException failure) throws InterruptedException {
        // Counted before the check: with reconnectAttempts = 3, the fourth consecutive failure
        // gives up.
        consecutiveFailures++;
        // Drop the possibly broken connection; the next poll reconnects.
        closeReaderQuietly();

        if (consecutiveFailures > params.reconnectAttempts()) {
            throw new CdcSourceException("MS SQL Server source for table [" + schema + "].[" + tableName + "] failed "
                    + consecutiveFailures + " times in a row (reconnectAttempts=" + params.reconnectAttempts() + "); giving up. Last"
                    + " error: " + failure.getMessage(), failure);
        }

        LOG.warn("MS SQL Server poller for table [{}].[{}] lost its connection to {} (attempt {} of {}); reconnecting in {} ms",
                failure, schema, tableName, server, consecutiveFailures, params.reconnectAttempts(), backoffMs);

        // Sleeps the current back-off, then grows it for the next failure, capped at the maximum.
        Thread.sleep(backoffMs);

        backoffMs = backoff.next(backoffMs);
    }

    /** Resets the failure count and the reconnect back-off after a successful round or delivery. */
    private void resetFailures() {
        consecutiveFailures = 0;
        backoffMs = initialBackoffMs;
    }

    private static int clampToInt(long millis) {
        return (int) Math.min(millis, Integer.MAX_VALUE);
    }

    /** Warns once per table when SQL Server reports no maximum or minimum LSN; polling goes on. */
    private void warnOnceIfNotCapturing(@Nullable Lsn maxLsn, @Nullable Lsn from) {
        // One flag covers both warnings: after either one is logged, neither is repeated.
        if (notCapturingWarned) {
            return;
        }

        if (maxLsn == null) {
            LOG.warn("SQL Server reports no maximum LSN; is CDC enabled on the database (sys.sp_cdc_enable_db) and the SQL Server"
                            + " Agent running? Polling of table [{}].[{}] continues",
                    schema, tableName);

            notCapturingWarned = true;
        } else if (from == null) {
            LOG.warn("SQL Server reports no minimum LSN for capture instance '{}'; is CDC enabled on table [{}].[{}]"
                            + " (sys.sp_cdc_enable_table)? Polling continues",
                    captureInstance, schema, tableName);

            notCapturingWarned = true;
        }
    }

    /** Opens a reader of the table's changes. */
    @FunctionalInterface
    interface ReaderFactory {
        ChangeTableReader open() throws SQLException;
    }
}
