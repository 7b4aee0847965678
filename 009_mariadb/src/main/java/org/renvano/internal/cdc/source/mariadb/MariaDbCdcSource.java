/*
 * Streams row changes of one MariaDB table per subscription to a Flow subscriber. start builds a
 * TableWorker, then checks server settings and table metadata over JDBC on the caller thread
 * before running the worker on a shared cached pool. The worker picks a starting binlog position:
 * a saved watermark, the current master position, or one produced by a snapshot in ALL mode. It
 * then tails the binlog with reconnects and doubling backoff, passing each batch through a wrapper
 * that blocks until the subscriber has demand. Worker state leaves ACTIVE at most once, and a
 * terminal signal raised during a subscriber callback is deferred until that callback returns.
 */
package org.renvano.internal.cdc.source.mariadb;

import com.github.shyiko.mysql.binlog.BinaryLogClient;
import com.github.shyiko.mysql.binlog.event.EventType;
import com.github.shyiko.mysql.binlog.event.deserialization.EventDeserializer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Flow;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.thread.ThreadOperation;
import org.renvano.internal.cdc.api.exception.source.CdcSourceException;
import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.renvano.internal.cdc.api.exception.source.CdcSourceWatermarkExpiredException;
import org.renvano.internal.cdc.api.replication.CdcReplicationMode;
import org.renvano.internal.cdc.api.source.CdcSource;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceTableDefinition;
import org.renvano.internal.cdc.api.source.WatermarkedBatch;
import org.jetbrains.annotations.Nullable;

/** Built-in MariaDB CDC source based on binary logging. */
public class MariaDbCdcSource implements CdcSource {
    private static final IgniteLogger LOG = Loggers.forClass(MariaDbCdcSource.class);

    /**
     * Upper bound on how long close waits for interrupted worker threads; past it close only logs
     * a warning.
     */
    private static final int CLOSE_TIMEOUT_SECONDS = 10;

    private final MariaDbSourceParameters parameters;
    private final ExecutorService workers;
    /**
     * Workers that were started and have not finished; run removes its own entry and close cancels
     * every entry. Copy-on-write lets close iterate while workers remove themselves.
     */
    private final List<TableWorker> activeWorkers = new CopyOnWriteArrayList<>();
    /**
     * Seeded from the configured serverId; each worker takes the next value, so concurrent binlog
     * clients present different replica ids.
     */
    private final AtomicLong nextServerId;

    /**
     * Creates a MariaDB CDC source.
     *
     * @param definition Source definition.
     */
    public MariaDbCdcSource(SourceDefinition definition) {
        this.parameters = MariaDbSourceParameters.from(definition.parameters());
        this.nextServerId = new AtomicLong(parameters.serverId);
        // A cached pool gives each running worker its own thread, which it holds for the life of
        // its binlog stream.
        this.workers = Executors.newCachedThreadPool(IgniteThreadFactory.createWithFixedPrefix(
                "mariadb-cdc-" + definition.name(), true, LOG, ThreadOperation.values()));
    }

    @Override
    public void start(
            SourceTableDefinition table,
            byte @Nullable [] lastWatermark,
            CdcReplicationMode mode,
            Flow.Subscriber<WatermarkedBatch> subscriber
    ) {
        // A table without a schema falls back to the configured database.
        String sourceSchema = table.schema() == null ? parameters.database : table.schema();
        TableWorker worker = new TableWorker(sourceSchema, table.name(), lastWatermark, mode, subscriber);

        // The subscriber gets its subscription before any initialization, so it may request or
        // cancel while metadata is still being read. A request of zero or less terminates the
        // worker with IllegalArgumentException.
        worker.onSubscribe(new Flow.Subscription() {
            @Override
            public void request(long n) {
                if (n <= 0) {
                    worker.invalidDemand();
                } else {
                    worker.request(n);
                }
            }

            @Override
            public void cancel() {
                worker.close();
            }
        });
        // onSubscribe may already have cancelled or failed the worker; in that case nothing is
        // opened or registered.
        if (!worker.isActive()) {
            return;
        }
        // initialize runs on the caller thread and throws on bad settings, so start fails
        // synchronously. The second check catches a cancel that raced with initialization.
        worker.initialize();
        if (!worker.isActive()) {
            return;
        }

        // Registered before submit so a concurrent close can reach the worker even before its
        // thread starts.
        activeWorkers.add(worker);

        try {
            workers.submit(worker::run);
        } catch (RejectedExecutionException e) {
            // A shut-down pool rejects the task; closing the worker releases its JDBC connection
            // before the failure is reported.
            worker.close();

            throw new CdcSourceStartException("MariaDB CDC source is closed.", e);
        }
    }

    @Override
    public void close() {
        // Workers are cancelled first so their binlog clients disconnect and their blocked waits
        // wake; shutdownNow then interrupts the threads.
        activeWorkers.forEach(TableWorker::close);
        workers.shutdownNow();

        try {
            if (!workers.awaitTermination(CLOSE_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                LOG.warn("MariaDB CDC workers did not stop within {} seconds", CLOSE_TIMEOUT_SECONDS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; workers may still be running when close returns.
            Thread.currentThread().interrupt();
        }

        activeWorkers.clear();
    }

    private Connection connection() throws SQLException {
        return DriverManager.getConnection(parameters.jdbcUrl(), parameters.user, parameters.password);
    }

    /** Per-subscription worker with pull-based downstream delivery. */
    private final class TableWorker implements AutoCloseable {
        private final String database;
        private final String table;
        private final byte @Nullable [] savedWatermark;
        private final CdcReplicationMode mode;
        private final Flow.Subscriber<WatermarkedBatch> subscriber;

        /**
         * Changed only through transitionTo, which allows a single move away from ACTIVE. It is
         * volatile so isActive can read it without the lock.
         */
        private volatile WorkerState state = WorkerState.ACTIVE;
        private final MariaDbCancellationSignal cancellationSignal = new MariaDbCancellationSignal();
        private final long serverId;

        /**
         * JDBC connection opened by initialize and kept open for a possible snapshot in run. It is
         * volatile because close on another thread may close it.
         */
        private volatile @Nullable Connection initialConnection;
        private @Nullable MariaDbRowMapper mapper;
        /**
         * Streaming start position, either the decoded saved watermark or, in NEW_DATA mode
         * without a watermark, the current master position. Null means run must determine it.
         */
        private @Nullable MariaDbWatermark preparedPosition;
        /**
         * Set only for NEW_DATA without a saved watermark, so the subscriber receives the starting
         * position as an empty batch before any change.
         */
        private boolean publishInitialWatermark;
        /**
         * Binlog client of the current attempt, published so cleanup on another thread can
         * disconnect it and unblock connect.
         */
        private volatile @Nullable BinaryLogClient client;
        /**
         * Batches the subscriber has requested and not yet received, guarded by this monitor;
         * Long.MAX_VALUE means unbounded.
         */
        private long demand;
        /**
         * Marks a subscriber callback in flight. An error or completion signalled meanwhile is
         * parked in pendingError or pendingCompletion and delivered by endCallback, so a terminal
         * signal never overlaps another callback.
         */
        private boolean callbackInProgress;
        private @Nullable Throwable pendingError;
        private boolean pendingCompletion;

        private TableWorker(
                String database,
                String table,
                byte @Nullable [] savedWatermark,
                CdcReplicationMode mode,
                Flow.Subscriber<WatermarkedBatch> subscriber
        ) {
            this.database = database;
            this.table = table;
            this.savedWatermark = savedWatermark;
            this.mode = mode;
            this.subscriber = subscriber;
            this.serverId = allocateServerId();
        }

        private synchronized void request(long n) {
            if (!isActive()) {
                return;
            }

            // Adds n but caps at Long.MAX_VALUE. With demand 5 and n = Long.MAX_VALUE - 2, the
            // headroom Long.MAX_VALUE - 5 is below n, so demand becomes unbounded instead of
            // overflowing negative.
            demand = n == Long.MAX_VALUE || Long.MAX_VALUE - demand < n ? Long.MAX_VALUE : demand + n;

            notifyAll();
        }

        /**
         * Blocks the worker until demand is positive or the worker stops, then uses up one unit
         * unless demand is unbounded. When the worker has stopped it returns without consuming,
         * and beginCallback in onNext then drops the item.
         */
        private synchronized void awaitDemand() {
            try {
                while (demand == 0 && isActive()) {
                    wait();
                }
                if (demand != Long.MAX_VALUE && demand > 0) {
                    demand--;
                }
            } catch (InterruptedException e) {
                // Restores the flag and converts the interrupt to an unchecked exception, because
                // onNext cannot throw checked ones; it propagates to whoever called onNext.
                Thread.currentThread().interrupt();

                throw new CdcSourceException("Interrupted while waiting for MariaDB CDC subscriber demand.", e);
            }
        }

        /**
         * Skips the subscriber call when the worker has already stopped.
         */
        private void onSubscribe(Flow.Subscription subscription) {
            if (beginCallback()) {
                try {
                    subscriber.onSubscribe(subscription);
                } finally {
                    endCallback();
                }
            }
        }

        /**
         * Wraps the real subscriber for the snapshot, the event processor and the initial
         * watermark. It requests unbounded demand from its own producer and instead holds each
         * onNext until the real subscriber has demand. Errors and completion route through fail
         * and complete, so they share the single state transition.
         */
        private Flow.Subscriber<WatermarkedBatch> backpressuredSubscriber() {
            return new Flow.Subscriber<>() {
                @Override
                public void onSubscribe(Flow.Subscription subscription) {
                    // Producers feeding this wrapper are not throttled here; throttling happens in
                    // onNext.
                    subscription.request(Long.MAX_VALUE);
                }

                @Override
                public void onNext(WatermarkedBatch item) {
                    awaitDemand();
                    if (beginCallback()) {
                        try {
                            subscriber.onNext(item);
                        } finally {
                            endCallback();
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    fail(throwable);
                }

                @Override
                public void onComplete() {
                    complete();
                }
            };
        }

        /**
         * Opens the JDBC connection and checks the binlog settings, table character sets and
         * columns before any worker thread runs. It stores the row mapper and the start position
         * for run. On success the connection stays open because a snapshot may need it.
         */
        private void initialize() {
            try {
                Connection connection = connection();
                initialConnection = connection;
                // A cancel that arrived while the connection was opening may already have run
                // cleanup, so the new connection is closed here.
                if (!isActive()) {
                    closeInitialConnection();

                    return;
                }

                requireBinlogVariable(connection, "binlog_format", "ROW");
                requireBinlogVariable(connection, "binlog_row_image", "FULL");

                List<MariaDbCharacterSet> characterSetMismatches =
                        MariaDbCharacterSet.mismatches(connection, database, table);
                if (!characterSetMismatches.isEmpty()) {
                    // Only the first mismatching character set is reported.
                    throw characterSetMismatches.get(0).startException();
                }

                this.mapper = MariaDbRowMapper.load(connection.getMetaData(), database, table);

                // An empty array counts as no watermark. In ALL mode without a watermark
                // preparedPosition stays null, so run takes a full snapshot.
                if (savedWatermark == null || savedWatermark.length == 0) {
                    if (mode == CdcReplicationMode.NEW_DATA) {
                        this.preparedPosition = currentPosition(connection);
                        this.publishInitialWatermark = true;
                    }
                } else {
                    // A decoded watermark may mark an unfinished snapshot; initialPosition then
                    // resumes it in ALL mode and rejects it otherwise.
                    this.preparedPosition = MariaDbWatermark.decode(savedWatermark);
                }
            } catch (SQLException e) {
                // After a cancel the SQL failure is not reported: start just returns and the
                // worker is never submitted.
                if (!isActive()) {
                    cleanup();

                    return;
                }
                // Stops the worker and releases the connection before rethrowing, so no thread is
                // started.
                close();

                throw new CdcSourceStartException(
                        "Cannot read MariaDB metadata for `" + database + "`.`" + table + "`"
                                + " (SQL state " + e.getSQLState() + ", error " + e.getErrorCode() + ").", e);
            } catch (RuntimeException e) {
                close();

                throw e;
            }
        }

        private void requireBinlogVariable(
                Connection connection,
                String name,
                String required
        ) throws SQLException {
            MariaDbBinlogVariable mismatch = MariaDbBinlogVariable.mismatch(connection, name, required);

            if (mismatch != null) {
                throw mismatch.startException();
            }
        }

        /**
         * Thread body. It resolves the start position (possibly by snapshot), drops the JDBC
         * connection, optionally emits the starting watermark, then tails the binlog until
         * stopped. Any throwable ends in fail, which does nothing if the worker already left
         * ACTIVE.
         */
        private void run() {
            try {
                Flow.Subscriber<WatermarkedBatch> backpressuredSubscriber = backpressuredSubscriber();
                MariaDbWatermark start = initialPosition(backpressuredSubscriber);
                // The JDBC connection is no longer needed once the start position is known.
                closeInitialConnection();

                if (publishInitialWatermark) {
                    backpressuredSubscriber.onNext(new WatermarkedBatch(
                            new MariaDbTableRowEventBatch(List.of()), start.encode()));
                }

                stream(start, backpressuredSubscriber);
                complete();
            } catch (Throwable e) {
                fail(e);
            } finally {
                // Runs after success or failure alike; a repeated transition is refused and each
                // cleanup step tolerates repeats. The worker is then removed from the source's
                // list.
                close();
                activeWorkers.remove(this);
            }
        }

        /**
         * A prepared position that is not mid-snapshot is used as is. In ALL mode a snapshot
         * streams rows downstream and returns the position to continue from, resuming an
         * unfinished snapshot watermark if there is one. In other modes the current master
         * position is used.
         */
        private MariaDbWatermark initialPosition(Flow.Subscriber<WatermarkedBatch> downstream) throws SQLException {
            if (preparedPosition != null && !preparedPosition.snapshotInProgress) {
                return preparedPosition;
            }

            Connection connection = initialConnection;

            if (connection == null || mapper == null) {
                throw new IllegalStateException("MariaDB worker is not initialized.");
            }
            if (mode == CdcReplicationMode.ALL) {
                return MariaDbSnapshot.capture(
                        connection,
                        database,
                        table,
                        mapper,
                        parameters.batchSize,
                        downstream,
                        preparedPosition != null && preparedPosition.snapshotInProgress
                                ? preparedPosition : null
                );
            }
            // A mid-snapshot watermark cannot be continued without snapshotting, which only ALL
            // mode does.
            if (preparedPosition != null && preparedPosition.snapshotInProgress) {
                throw new CdcSourceStartException(
                        "An unfinished MariaDB snapshot watermark requires ALL replication mode."
                );
            }

            return currentPosition(connection);
        }

        /**
         * Reads the file name and offset from the first two columns; an empty result means binary
         * logging is off.
         */
        private MariaDbWatermark currentPosition(Connection connection) throws SQLException {
            try (
                    Statement statement = connection.createStatement();
                    ResultSet result = statement.executeQuery("SHOW MASTER STATUS")
            ) {
                if (!result.next()) {
                    throw new CdcSourceStartException(
                            "MariaDB binary logging is disabled; SHOW MASTER STATUS returned no position."
                    );
                }

                return new MariaDbWatermark(result.getString(1), result.getLong(2));
            }
        }

        /**
         * Tails the binlog from start with a new BinaryLogClient per attempt, each resuming at the
         * last position the processor committed. connect blocks until the stream ends, and an end
         * while still active counts as a dropped connection. Purged positions and permission or
         * duplicate-id errors fail at once; other IO errors retry with doubling backoff capped at
         * reconnectMaxBackoffMs.
         */
        private void stream(MariaDbWatermark start, Flow.Subscriber<WatermarkedBatch> downstream)
                throws InterruptedException {
            long backoff = parameters.reconnectBackoffMs;
            MariaDbWatermark next = start;

            for (int attempt = 0; isActive(); attempt++) {
                BinaryLogClient nextClient = new BinaryLogClient(
                        parameters.host, parameters.port, parameters.user, parameters.password);
                nextClient.setEventDeserializer(eventDeserializer());
                // Per-worker id from allocateServerId, so concurrent workers present different
                // replica ids.
                nextClient.setServerId(serverId);
                nextClient.setBinlogFilename(next.file);
                nextClient.setBinlogPosition(next.position);
                nextClient.setKeepAlive(false);
                // Keep-alive is off so the client library does not reconnect on its own; this loop
                // drives reconnects.
                nextClient.setUseNonGracefulDisconnect(true);

                MariaDbEventProcessor processor = new MariaDbEventProcessor(
                        database, table, mapper, parameters.batchSize, next, downstream);
                AtomicReference<Throwable> listenerFailure = new AtomicReference<>();
                // The first listener failure is kept and the client disconnected so connect
                // returns; the failure is then rethrown below instead of being lost.
                nextClient.registerEventListener(event -> {
                    try {
                        processor.accept(event);
                    } catch (Throwable e) {
                        listenerFailure.compareAndSet(null, e);
                        try {
                            nextClient.disconnect();
                        } catch (IOException shutdownError) {
                            e.addSuppressed(shutdownError);
                        }
                    }
                });
                // Published before connect so cleanup on another thread can disconnect it.
                this.client = nextClient;

                try {
                    nextClient.connect();
                    Throwable failure = listenerFailure.get();
                    if (failure != null) {
                        // Source exceptions pass through unchanged and others are wrapped with the
                        // table name. The throw is outside the IOException catch, so it is not
                        // retried.
                        throw failure instanceof CdcSourceException sourceException
                                ? sourceException
                                : new CdcSourceException(
                                        "MariaDB event delivery failed for `" + database + "`.`" + table + "`.",
                                        failure
                                );
                    }
                    // connect returning while still active means the server ended the stream;
                    // raising an IOException sends it down the retry path.
                    if (isActive()) {
                        throw new IOException("MariaDB closed the binlog stream.");
                    }

                    return;
                } catch (IOException e) {
                    // Both checks classify the error by its message text.
                    if (MariaDbCdcSource.isPurged(e)) {
                        throw new CdcSourceWatermarkExpiredException(
                                "MariaDB binlog position " + next.file + ":" + next.position
                                        + " is unavailable. Restore retained logs or recreate the replication.", e);
                    }
                    if (MariaDbCdcSource.isPermanent(e)) {
                        throw new CdcSourceException(
                                "MariaDB permanently rejected the binlog connection for `"
                                        + database + "`.`" + table + "`; verify replication privileges"
                                        + " and a unique serverId.", e);
                    }
                    // Resume point for the next attempt; events after the last committed position
                    // are read again.
                    MariaDbWatermark committed = processor.committedPosition();
                    // Progress on this connection gives the next drop the full budget and backoff.
                    if (!Objects.equals(committed.file, next.file)
                            || !Objects.equals(committed.position, next.position)) {
                        // With reconnectAttempts 3 and no progress, failures are checked at
                        // attempt 0, 1, 2 and 3, so the fourth consecutive failure ends the
                        // stream.
                        attempt = 0;
                        backoff = parameters.reconnectBackoffMs;
                    }
                    if (attempt >= parameters.reconnectAttempts) {
                        throw new CdcSourceException(
                                "MariaDB CDC reconnect budget exhausted for `"
                                        + database + "`.`" + table + "`.", e);
                    }
                    next = committed;
                    // Sleeps for the backoff but wakes as soon as cleanup cancels, ending the
                    // stream without error.
                    if (cancellationSignal.await(backoff)) {
                        return;
                    }
                    // With base 100 and max 1000 the waits are 100, 200, 400, 800, 1000, 1000.
                    backoff = Math.min(parameters.reconnectMaxBackoffMs, backoff * 2);
                } finally {
                    // Each attempt's client is disconnected whatever the outcome, including after
                    // a normal return.
                    this.client = null;
                    try {
                        nextClient.disconnect();
                    } catch (IOException e) {
                        LOG.debug("Failed to close MariaDB binlog connection for `{}.{}`", e, database, table);
                    }
                }
            }
        }

        /**
         * Wraps foreign errors with the table name. Only the first transition out of ACTIVE
         * delivers a signal, and later failures are dropped.
         */
        private void fail(Throwable error) {
            Throwable translated = error instanceof CdcSourceException
                    ? error
                    : new CdcSourceException(
                            "MariaDB CDC failed for `" + database + "`.`" + table + "`.", error);

            if (transitionTo(WorkerState.TERMINATED)) {
                cleanup();
                signalError(translated);
            }
        }

        /**
         * Follows the reactive-streams rule that a non-positive request ends the subscription with
         * IllegalArgumentException.
         */
        private void invalidDemand() {
            if (transitionTo(WorkerState.TERMINATED)) {
                cleanup();
                signalError(new IllegalArgumentException("A subscriber must request a positive batch count."));
            }
        }

        private void complete() {
            if (transitionTo(WorkerState.TERMINATED)) {
                cleanup();
                signalCompletion();
            }
        }

        /**
         * Marks a subscriber callback as running; it is refused once the worker has stopped, so no
         * onNext follows a terminal signal.
         */
        private synchronized boolean beginCallback() {
            if (!isActive()) {
                return false;
            }
            callbackInProgress = true;

            return true;
        }

        /**
         * Takes any parked error or completion under the lock and delivers it outside the lock; an
         * error wins if both were set.
         */
        private void endCallback() {
            Throwable error;
            boolean complete;
            synchronized (this) {
                callbackInProgress = false;
                error = pendingError;
                complete = pendingCompletion;
                pendingError = null;
                pendingCompletion = false;
            }
            if (error != null) {
                subscriber.onError(error);
            } else if (complete) {
                subscriber.onComplete();
            }
        }

        /**
         * While a callback runs, the error is handed to endCallback on that thread instead of
         * being delivered concurrently.
         */
        private void signalError(Throwable error) {
            synchronized (this) {
                if (callbackInProgress) {
                    pendingError = error;

                    return;
                }
            }
            subscriber.onError(error);
        }

        private void signalCompletion() {
            synchronized (this) {
                if (callbackInProgress) {
                    pendingCompletion = true;

                    return;
                }
            }
            subscriber.onComplete();
        }

        private boolean isActive() {
            return state == WorkerState.ACTIVE;
        }

        /**
         * Only the first transition out of ACTIVE succeeds, so fail, complete and invalidDemand
         * deliver at most one terminal signal, and none after close. notifyAll wakes awaitDemand
         * so a blocked worker sees the stop.
         */
        private synchronized boolean transitionTo(WorkerState target) {
            if (state != WorkerState.ACTIVE) {
                return false;
            }
            state = target;
            notifyAll();

            return true;
        }

        /**
         * Cancellation moves the state to CANCELLED without signalling the subscriber, then
         * releases resources even if the worker had already terminated.
         */
        @Override
        public void close() {
            transitionTo(WorkerState.CANCELLED);
            cleanup();
        }

        /**
         * Wakes the backoff wait, disconnects the live binlog client so a blocked connect returns,
         * and closes the JDBC connection. It may run more than once, and each step tolerates a
         * repeat.
         */
        private void cleanup() {
            cancellationSignal.cancel();
            BinaryLogClient current = client;
            if (current != null) {
                try {
                    current.disconnect();
                } catch (IOException e) {
                    LOG.debug("Failed to disconnect MariaDB CDC client for `{}.{}`", e, database, table);
                }
            }

            closeInitialConnection();
        }

        private void closeInitialConnection() {
            Connection current = initialConnection;
            // The field is cleared first so later calls find nothing to close.
            initialConnection = null;

            if (current != null) {
                try {
                    current.close();
                } catch (SQLException e) {
                    LOG.debug("Failed to close MariaDB JDBC connection for `{}.{}`", e, database, table);
                }
            }
        }
    }

    /**
     * CANCELLED comes from the subscriber or close and sends no signal; TERMINATED comes from
     * failure, completion or invalid demand and sends one.
     */
    private enum WorkerState {
        ACTIVE,
        CANCELLED,
        TERMINATED
    }

    /**
     * Creates the MariaDB-specific deserializer used by a live binlog stream.
     *
     * @return Binlog event deserializer.
     */
    static EventDeserializer eventDeserializer() {
        EventDeserializer deserializer = new EventDeserializer();
        // CHAR and BINARY column values come through as raw byte arrays rather than strings.
        deserializer.setCompatibilityMode(
                EventDeserializer.CompatibilityMode.CHAR_AND_BINARY_AS_BYTE_ARRAY
        );
        // EXECUTE_LOAD_QUERY events use a dedicated deserializer in place of the library default.
        deserializer.setEventDataDeserializer(
                EventType.EXECUTE_LOAD_QUERY,
                new MariaDbExecuteLoadQueryDeserializer()
        );

        return deserializer;
    }

    /**
     * Allocates the next MariaDB binlog client server identifier, wrapping to 1 after the largest unsigned
     * 32-bit value.
     *
     * @return Server identifier used by one worker.
     */
    long allocateServerId() {
        // getAndUpdate returns the current id and advances the counter. When it returns 0xFFFFFFFF
        // it stores 1, so 0 is skipped after wrapping.
        return nextServerId.getAndUpdate(value ->
                value == 0xFFFF_FFFFL ? 1L : value + 1L
        );
    }

    /**
     * Detects an unavailable start position from the message, case-insensitively: error code 1236,
     * "purged" or "first log file". A null message becomes "null" and matches none of them.
     */
    static boolean isPurged(IOException error) {
        String message = String.valueOf(error.getMessage()).toLowerCase();

        return message.contains("1236")
                || message.contains("purged")
                || message.contains("first log file");
    }

    /**
     * Errors that retrying cannot cure: "access denied", "authentication", or a message containing
     * both "server id" and "already". && binds tighter than ||, so the last two words must appear
     * together.
     */
    static boolean isPermanent(IOException error) {
        String message = String.valueOf(error.getMessage()).toLowerCase();

        return message.contains("access denied")
                || message.contains("authentication")
                || message.contains("server id") && message.contains("already");
    }

}
