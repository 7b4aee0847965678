package org.renvano.internal.cdc.source.mssql;

import com.microsoft.sqlserver.jdbc.SQLServerDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Flow;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.thread.ThreadOperation;
import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.renvano.internal.cdc.api.replication.CdcReplicationMode;
import org.renvano.internal.cdc.api.source.CdcSource;
import org.renvano.internal.cdc.api.source.SourceColumn;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceTableDefinition;
import org.renvano.internal.cdc.api.source.WatermarkedBatch;
import org.jetbrains.annotations.Nullable;

/**
 * Captures changes of Microsoft SQL Server tables through the native MS SQL Server Change Data
 * Capture (CDC), whose change tables are read with SQL.
 */
public class MssqlCdcSource implements CdcSource {
    private static final IgniteLogger LOG = Loggers.forClass(MssqlCdcSource.class);

    /** Max time to wait for the pollers to stop and close their connections. */
    private static final long CLOSE_TIMEOUT_SECONDS = 10;

    private final MssqlSourceParameters params;

    /**
     * "<schema>.<table>" names of the source's tables. The {@code captureInstance.} parameters are
     * resolved against this list.
     */
    private final List<String> tableNames;

    /** The threads of the pollers, each reading the change table of one table. */
    private final ExecutorService pollerThreads;

    /** The started pollers; {@link #close()} cancels and closes their readers. */
    private final List<TablePoller> pollers = new CopyOnWriteArrayList<>();

    /**
     * Creates a new source for the MS SQL Server database.
     *
     * @param source The source definition.
     */
    public MssqlCdcSource(SourceDefinition source) {
        // Parsing runs before the thread pool is created, so a malformed parameter throws from the
        // constructor without leaving threads behind.
        this.params = MssqlSourceParameters.from(source.parameters());
        // A table with no schema gets the default one, e.g. table "orders" becomes "dbo.orders";
        // the validator and TableTarget build the same names.
        this.tableNames = Arrays.stream(source.tables())
                .map(TableTarget::schemaTable)
                .collect(Collectors.toList());

        // Checked once for the whole source, so a captureInstance. parameter naming no table fails
        // construction rather than the start of some later table.
        params.requireCaptureInstanceTables(tableNames);

        // A cached pool grows with the number of started tables, so each poller gets its own
        // thread.
        pollerThreads = Executors.newCachedThreadPool(IgniteThreadFactory.createWithFixedPrefix(
                "mssql-cdc-poller-" + source.name(), true, LOG, ThreadOperation.values()));
    }

    @Override
    public @Nullable List<SourceColumn> describeTable(SourceTableDefinition table) {
        // Resolving the target rejects unsupported schema, table and capture instance names before
        // any connection is opened.
        TableTarget target = TableTarget.of(table, params, tableNames);
        DataSource dataSource = dataSource(requireJdbcUrl());

        // The reader and its connection are closed on every path, including the null returns.
        try (JdbcChangeTableReader reader = openReader(dataSource, target)) {
            List<String> primaryKey = reader.primaryKeyColumns();

            if (primaryKey.isEmpty()) {
                // No primary key - the table cannot be captured.
                return null;
            }

            List<SourceColumn> columns = reader.describeCapturedColumns(primaryKey);

            // An empty column list is reported as null, the same as a table without a primary key.
            return columns.isEmpty() ? null : columns;
        } catch (SQLException e) {
            throw new CdcSourceStartException("Failed to read the captured columns of table " + table.qualifiedName().toCanonicalForm()
                    + " from MS SQL Server", e);
        }
    }

    @Override
    public void start(
            SourceTableDefinition table,
            byte @Nullable [] lastWatermark,
            CdcReplicationMode mode,
            Flow.Subscriber<WatermarkedBatch> subscriber
    ) {
        String jdbcUrl = requireJdbcUrl();
        // Names are checked before connecting, so an unsupported name never opens a connection.
        TableTarget target = TableTarget.of(table, params, tableNames);
        MssqlWatermark resume = MssqlWatermark.decode(lastWatermark);
        DataSource dataSource = dataSource(jdbcUrl);

        // The server is the URL without its properties, and the supplier lets the poller open a
        // new reader from the same data source.
        TablePoller poller = new TablePoller(target.schema, target.tableName, target.captureInstance, server(jdbcUrl), mode, params,
                subscriber, () -> openReader(dataSource, target));

        try {
            // Connect before subscribing, so that a connection failure fails the start.
            poller.connect();
        } catch (SQLException e) {
            throw new CdcSourceStartException("Failed to start MS SQL Server CDC source for table "
                    + table.qualifiedName().toCanonicalForm(), e);
        }

        // Registered only after connect() succeeds, so a failed start leaves nothing for close()
        // to cancel or close.
        pollers.add(poller);

        // The subscription is handed over before the task is submitted, so the subscriber has it
        // before the poller can deliver a batch.
        subscriber.onSubscribe(new Flow.Subscription() {
            @Override
            public void request(long n) {
                // The source pulls batches itself by polling; the requested count is ignored.
            }

            @Override
            public void cancel() {
                poller.cancel();
            }
        });

        try {
            // If close() ran after pollers.add(), the shut-down pool rejects this task.
            pollerThreads.submit(() -> {
                poller.run(resume);
            });
        } catch (RejectedExecutionException e) {
            // close() already shut the pollers down, nothing will poll this source anymore.
            poller.closeReader();

            throw new CdcSourceStartException("MS SQL Server CDC source is closed; cannot start table "
                    + table.qualifiedName().toCanonicalForm(), e);
        }
    }

    private String requireJdbcUrl() {
        String jdbcUrl = params.jdbcUrl();

        if (jdbcUrl == null) {
            throw new CdcSourceStartException("MS SQL Server source is missing connection parameters "
                    + "(`jdbcUrl` or `host` + `database`).");
        }

        return jdbcUrl;
    }

    /**
     * Opens a dedicated, autocommit reader for the table.
     *
     * @param dataSource The data source to open the connection from.
     * @param target The table target.
     * @return The reader; closed when the poller stops reading.
     * @throws SQLException If the connection cannot be open.
     */
    private JdbcChangeTableReader openReader(DataSource dataSource, TableTarget target) throws SQLException {
        // Each reader owns its own connection; if setup fails, that connection is closed and any
        // close failure is attached as suppressed.
        Connection connection = dataSource.getConnection();

        try {
            // With autocommit, no transaction stays open between the reader's queries.
            connection.setAutoCommit(true);

            return new JdbcChangeTableReader(connection, target.schema, target.tableName, target.captureInstance,
                    params.fetchSize());
        } catch (SQLException | RuntimeException e) {
            try {
                connection.close();
            } catch (SQLException closeFailure) {
                e.addSuppressed(closeFailure);
            }

            throw e;
        }
    }

    /** Creates the SQL Server data source the pollers open their connections from. */
    private DataSource dataSource(String jdbcUrl) {
        SQLServerDataSource dataSource = new SQLServerDataSource();
        dataSource.setURL(jdbcUrl);

        // User and password are set only when given.
        if (params.user() != null) {
            dataSource.setUser(params.user());
        }
        if (params.password() != null) {
            dataSource.setPassword(params.password());
        }

        return dataSource;
    }

    /** The JDBC URL without its properties, i.e. up to the first ';'. */
    private static String server(String jdbcUrl) {
        int properties = jdbcUrl.indexOf(';');

        return properties < 0 ? jdbcUrl : jdbcUrl.substring(0, properties);
    }

    @Override
    public void close() {
        // Cancel the pollers, then interrupt their threads; after shutdownNow() any later start()
        // fails its submit with RejectedExecutionException.
        pollers.forEach(TablePoller::cancel);
        pollerThreads.shutdownNow();

        try {
            // Stop the pollers before closing their connections, to not close them under a read.
            if (!pollerThreads.awaitTermination(CLOSE_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                LOG.warn("MS SQL Server CDC pollers did not stop within {} seconds, closing their connections anyway",
                        CLOSE_TIMEOUT_SECONDS);
            }
        } catch (InterruptedException e) {
            // Restore the interrupt flag; the readers below are still closed.
            Thread.currentThread().interrupt();
        }

        // Readers are closed even after a timeout or an interrupt.
        pollers.forEach(TablePoller::closeReader);
        // A second close() finds no pollers to cancel or close.
        pollers.clear();
    }

    /** The table's schema, name and capture instance. */
    private static final class TableTarget {
        final String schema;

        final String tableName;

        final String captureInstance;

        private TableTarget(String schema, String tableName, String captureInstance) {
            this.schema = schema;
            this.tableName = tableName;
            this.captureInstance = captureInstance;
        }

        /** The "<schema>.<table>" name of the table, defaulting the schema. */
        static String schemaTable(SourceTableDefinition table) {
            // Must default the schema exactly as of() and the validator do, or captureInstance.
            // keys would be resolved against other names.
            String schema = table.schema() == null ? MssqlSourceParameters.DEFAULT_SCHEMA : table.schema();

            return schema + "." + table.name();
        }

        static TableTarget of(SourceTableDefinition table, MssqlSourceParameters params, List<String> tableNames) {
            String schema = table.schema() == null ? MssqlSourceParameters.DEFAULT_SCHEMA : table.schema();

            // Only letters, digits and underscores are accepted, e.g. a table named "order-items"
            // fails the start.
            if (!MssqlSourceParameters.isSafeIdentifier(schema) || !MssqlSourceParameters.isSafeIdentifier(table.name())) {
                throw new CdcSourceStartException("Unsupported SQL Server table name: " + table.qualifiedName().toCanonicalForm());
            }

            // The override whose key resolves to this table, else "<schema>_<table>", e.g.
            // "dbo_orders".
            String captureInstance = params.captureInstance(schema, table.name(), tableNames);

            if (!MssqlSourceParameters.isSafeIdentifier(captureInstance)) {
                throw new CdcSourceStartException("Unsupported SQL Server capture instance name: " + captureInstance);
            }

            return new TableTarget(schema, table.name(), captureInstance);
        }
    }
}
