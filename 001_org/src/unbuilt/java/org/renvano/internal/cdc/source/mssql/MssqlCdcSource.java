package org.renvano.internal.cdc.source.mssql;

import com.microsoft.sqlserver.jdbc.SQLServerDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Flow;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.thread.ThreadOperation;
import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.renvano.internal.cdc.api.replication.CdcReplicationMode;
import org.renvano.internal.cdc.api.source.CdcSource;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceTableDefinition;
import org.renvano.internal.cdc.api.source.WatermarkedBatch;
import org.jetbrains.annotations.Nullable;

/**
 * Reads change events from Microsoft SQL Server using the native CDC capture tables
 * ({@code cdc.<schema>_<table>_CT}), polled over JDBC.
 *
 * <p>Behaviour is configured via {@code SourceParameters} (the static {@code parameters} block of
 * the source JSON): {@code jdbcUrl}, {@code user}, {@code password}, {@code pollIntervalMs}.
 *
 * <p>All blocking polling work is confined to dedicated per-table poller threads; the only thing
 * delivered synchronously to the subscriber is {@code onSubscribe}.
 */
public class MssqlCdcSource implements CdcSource {
    private static final IgniteLogger LOG = Loggers.forClass(MssqlCdcSource.class);

    /** Strict identifier check applied to SQL Server capture instance names. */
    private static final Pattern SAFE_IDENTIFIER = Pattern.compile("[A-Za-z0-9_]+");

    /** Default SQL Server schema used when the table definition leaves it {@code null}. */
    private static final String DEFAULT_SCHEMA = "dbo";

    private final MssqlSourceParameters params;
    /** Executes the dedicated per-table CDC poller loops. */
    private final ExecutorService pollerThreads;
    /**
     * Copy-on-write because start() may add pollers while close() iterates over them. A poller is
     * added only after its reader connected, so close() cancels and closes every table that
     * actually started.
     */
    private final List<TablePoller> pollers = new CopyOnWriteArrayList<>();

    /** Creates the source; tunables are parsed from {@code source} parameters here. */
    public MssqlCdcSource(SourceDefinition source) {
        // Tunables are parsed here, so a bad numeric value fails construction with
        // CdcSourceStartException before any table starts.
        this.params = MssqlSourceParameters.from(source.parameters());
        // The source manages the JDBC connections for the CDC pollers and closes them all when it
        // is closed (see close()).
        // Unbounded-cached so a table starting after another has finished still gets a thread.
        // The pool threads are created as daemon threads with a named prefix.
        this.pollerThreads = Executors.newCachedThreadPool(
                IgniteThreadFactory.createWithFixedPrefix("mssql-cdc-poller-" + source.name(), true,
                        LOG, ThreadOperation.values()));
    }

    @Override
    public void start(
            SourceTableDefinition table,
            byte @Nullable [] lastWatermark,
            CdcReplicationMode mode,
            Flow.Subscriber<WatermarkedBatch> subscriber
    ) {
        String jdbcUrl = params.jdbcUrl();
        // jdbcUrl is null only when neither `jdbcUrl` nor both `host` and `database` were given;
        // this is checked on every start, not in the constructor.
        if (jdbcUrl == null) {
            throw new CdcSourceStartException(
                    "MS SQL Server source is missing connection parameters (`jdbcUrl` or `host` + `database`).");
        }

        // A null schema falls back to dbo, e.g. table "orders" gives capture instance
        // "dbo_orders".
        String schema = table.schema() == null ? DEFAULT_SCHEMA : table.schema();
        // SQL Server names the CDC capture instance <schema>_<table> by default.
        String captureInstance = schema + "_" + table.name();
        // The capture instance is interpolated into SQL, so it must be a bare identifier
        // (guards against malformed SQL from an unusual schema/table name).
        if (!SAFE_IDENTIFIER.matcher(captureInstance).matches()) {
            throw new CdcSourceStartException("Unsupported SQL Server capture instance name: " + captureInstance);
        }
        // Connections for this table's poller are obtained from this data source; they are closed
        // when the source closes.
        DataSource dataSource = dataSource(jdbcUrl);

        TablePoller poller = new TablePoller(schema,
                table.name(),
                captureInstance,
                server(jdbcUrl),
                mode,
                params,
                subscriber,
                () -> {
                    // Each call opens a new connection from the data source. If autocommit setup
                    // or the reader constructor fails, the connection is closed here and the
                    // original failure is rethrown.
                    Connection connection = dataSource.getConnection();
                    try {
                        // Each poll runs in autocommit mode.
                        connection.setAutoCommit(true);

                        return new JdbcChangeTableReader(connection, schema, table.name(),
                                captureInstance, params.fetchSize());
                    } catch (SQLException | RuntimeException e) {
                        try {
                            connection.close();
                        } catch (SQLException closeFailure) {
                            // A failure while closing is attached to the original error instead of
                            // replacing it.
                            e.addSuppressed(closeFailure);
                        }
                        throw e;
                    }
                });
        // Open the connection and prepare the reader up front, synchronously: a failure here
        // propagates to the caller so the start fails fast.
        try {
            poller.connect();
        } catch (SQLException e) {
            throw new CdcSourceStartException(
                    "Failed to start MS SQL Server CDC source for table " + table.qualifiedName().toCanonicalForm(), e);
        }
        // Registered only after connect() succeeded, and before onSubscribe, so a table that fails
        // to connect is neither tracked nor subscribed.
        pollers.add(poller);
        subscriber.onSubscribe(new Flow.Subscription() {
            @Override
            public void request(long n) {
                // No backpressure; the poller emits as records become available.
            }

            @Override
            public void cancel() {
                // Cancelling the subscription only cancels this table's poller. Its reader is
                // closed in close().
                poller.cancel();
            }
        });

        // Run the polling loop on a dedicated thread so start() itself does not block on it.
        // A RejectedExecutionException here means the source was closed concurrently; close the
        // poller's reader and surface a CdcSourceStartException.
        try {
            // lastWatermark may be null (no stored position); it is passed to Lsn.ofNullable
            // rather than interpreted here.
            pollerThreads.submit(() -> poller.run(Lsn.ofNullable(lastWatermark)));
        } catch (RejectedExecutionException e) {
            poller.closeReader();
            throw new CdcSourceStartException("MS SQL Server CDC source is closed; cannot start table "
                    + table.qualifiedName().toCanonicalForm(), e);
        }
    }

    /** Builds a DataSource from the resolved JDBC URL and credentials. */
    private DataSource dataSource(String jdbcUrl) {
        SQLServerDataSource dataSource = new SQLServerDataSource();
        dataSource.setURL(jdbcUrl);
        if (params.user() != null) {
            dataSource.setUser(params.user());
        }
        if (params.password() != null) {
            dataSource.setPassword(params.password());
        }
        return dataSource;
    }

    /** The server part of the JDBC URL (everything before the first {@code ;}). */
    private static String server(String jdbcUrl) {
        int semicolonIndex = jdbcUrl.indexOf(';');
        return semicolonIndex < 0 ? jdbcUrl : jdbcUrl.substring(0, semicolonIndex);
    }

    /**
     * Cancels every in-flight poller, waits briefly for them to stop, then closes each poller's
     * reader.
     */
    @Override
    public void close() {
        // Order matters: cancel first, then interrupt and wait, and close readers only afterwards.
        // Connections are then closed under a still-running loop only if the wait times out.
        pollers.forEach(TablePoller::cancel);

        pollerThreads.shutdownNow();
        try {
            // The wait is bounded by CLOSE_TIMEOUT_SECONDS (10 s). On timeout the readers are
            // closed anyway while poller threads may still be running.
            if (!pollerThreads.awaitTermination(CLOSE_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                LOG.warn("MS SQL Server CDC pollers did not stop within {} seconds, closing their connections anyway",
                        CLOSE_TIMEOUT_SECONDS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag but still falls through, so readers are closed even if
            // the wait was interrupted.
            Thread.currentThread().interrupt();
        }

        pollers.forEach(TablePoller::closeReader);
        pollers.clear();
    }

    private static final long CLOSE_TIMEOUT_SECONDS = 10;
}
