// Stand-in for the host platform's thin client: it reaches the node's tables in its embedded H2 database
// over H2's TCP server at the client address (database name from system property ignite.client.database).
package org.apache.ignite.internal.client;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.ignite.client.IgniteClient;
import org.apache.ignite.client.IgniteClientAuthenticator;
import org.apache.ignite.client.IgniteClientConfiguration;
import org.apache.ignite.internal.client.handler.ClientHandlerModule;
import org.apache.ignite.internal.client.sql.ClientSqlRow;
import org.apache.ignite.internal.client.table.ChangeLogTrigger;
import org.apache.ignite.internal.client.table.ClientTable;
import org.apache.ignite.internal.table.IgniteTablesInternal;
import org.apache.ignite.internal.table.InternalTable;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.client.tx.ClientTransaction;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.sql.engine.SqlCopyProcessor;
import org.apache.ignite.internal.sql.engine.SqlDdlProcessor;
import org.apache.ignite.internal.tx.LockException;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.QualifiedNameHelper;
import org.apache.ignite.table.mapper.Mapper;
import org.apache.ignite.table.Table;
import org.apache.ignite.tx.IgniteTransactions;
import org.apache.ignite.tx.Transaction;
import org.apache.ignite.tx.TransactionOptions;
import org.jetbrains.annotations.Nullable;

public class TcpIgniteClient implements IgniteClient, IgniteTransactions, IgniteSql {
    /** Client port of a node when an address has none. */
    public static final int DFLT_PORT = 10800;

    private final IgniteClientConfiguration cfg;

    private final String url;

    private final Queue<Connection> idle = new ConcurrentLinkedQueue<>();

    private volatile boolean closed;

    private final ClientTables tables = new ClientTables(this);

    private TcpIgniteClient(IgniteClientConfiguration cfg, String url) {
        this.cfg = cfg;
        this.url = url;
    }

    /** A client of this node's own tables in its embedded database; it connects on first use. */
    public static TcpIgniteClient embedded() {
        return new TcpIgniteClient(null, "jdbc:h2:" + System.getProperty("ignite.client.database", "mem:ignite") + ";NON_KEYWORDS=KEY,VALUE");
    }

    /** Connects to the first address that answers. */
    public static CompletableFuture<TcpIgniteClient> startAsync(IgniteClientConfiguration cfg) {
        String db = System.getProperty("ignite.client.database", "mem:ignite");
        String proto = cfg.ssl() != null && cfg.ssl().enabled() ? "ssl" : "tcp";
        SQLException err = null;

        for (String addr : cfg.addresses()) {
            String hostPort = addr.contains(":") ? addr : addr + ':' + DFLT_PORT;
            // KEY and VALUE are plain column names in the host's SQL.
            TcpIgniteClient client = new TcpIgniteClient(cfg, "jdbc:h2:" + proto + "://" + hostPort + '/' + db + ";NON_KEYWORDS=KEY,VALUE");

            try {
                client.release(client.connect());

                return CompletableFuture.completedFuture(client);
            } catch (SQLException e) {
                err = e;
            }
        }

        return CompletableFuture.failedFuture(new IgniteException(ErrorGroups.Client.CLIENT_ERR_GROUP.groupCode() << 16 | 1,
                "Client failed to connect: addresses=" + String.join(", ", cfg.addresses()), err));
    }

    private Connection connect() throws SQLException {
        IgniteClientAuthenticator auth = cfg == null ? null : cfg.authenticator();

        return auth == null
                ? DriverManager.getConnection(url, "sa", "")
                : DriverManager.getConnection(url, String.valueOf(auth.identity()), String.valueOf(auth.secret()));
    }

    /** An idle connection or a new one. */
    public Connection acquire() throws SQLException {
        Connection c = idle.poll();

        return c != null ? c : connect();
    }

    public void release(Connection c) {
        if (closed) {
            closeQuiet(c);
        } else {
            idle.offer(c);
        }
    }

    /** Runs the action in the transaction, or with an idle connection in autocommit mode. */
    public <T> T run(@Nullable Transaction tx, SqlAction<T> action) {
        try {
            if (tx != null) {
                return ((ClientTransaction) tx).run(action);
            }

            Connection c = acquire();

            try {
                c.setAutoCommit(true);

                return action.apply(c);
            } finally {
                release(c);
            }
        } catch (SQLException e) {
            throw convert(e);
        }
    }

    /** Lock conflicts are retriable. */
    public static RuntimeException convert(SQLException e) {
        if (e.getErrorCode() == 50200 || e.getErrorCode() == 40001) {
            return new LockException(e);
        }

        return new IgniteException(ErrorGroups.Sql.RUNTIME_ERR, e.getMessage(), e);
    }

    /** Runs the action and gives its result or failure as a future. */
    public static <T> CompletableFuture<T> async(java.util.function.Supplier<T> action) {
        // The action runs on the calling thread, so the future is already complete when returned,
        // while Ignite's client completes its futures when the server replies.
        try {
            return CompletableFuture.completedFuture(action.get());
        } catch (Throwable e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    @Override public IgniteClientConfiguration configuration() {
        return cfg;
    }

    /** The tables of the client's database. */
    @Override public ClientTables tables() {
        return tables;
    }

    @Override public IgniteTransactions transactions() {
        return this;
    }

    @Override public IgniteSql sql() {
        return this;
    }

    public @Nullable Table table(QualifiedName name) {
        return run(null, c -> {
            DatabaseMetaData md = c.getMetaData();
            List<String> pk = new ArrayList<>();

            try (java.sql.ResultSet rs = md.getTables(null, name.schemaName(), name.objectName(), null)) {
                if (!rs.next()) {
                    return null;
                }
            }

            try (java.sql.ResultSet rs = md.getPrimaryKeys(null, name.schemaName(), name.objectName())) {
                while (rs.next()) {
                    pk.add(rs.getString("COLUMN_NAME"));
                }
            }

            List<String> valueColumns = new ArrayList<>();

            try (java.sql.ResultSet rs = md.getColumns(null, name.schemaName(), name.objectName(), null)) {
                while (rs.next()) {
                    if (!pk.contains(rs.getString("COLUMN_NAME"))) {
                        valueColumns.add(rs.getString("COLUMN_NAME"));
                    }
                }
            }

            return new ClientTable(this, name, pk, valueColumns);
        });
    }

    /** The user tables of the node's database. */
    public CompletableFuture<List<Table>> tablesAsync() {
        return async(() -> {
            List<QualifiedName> names = run(null, c -> {
                List<QualifiedName> found = new ArrayList<>();

                try (java.sql.ResultSet rs = c.getMetaData().getTables(null, null, null, new String[] {"TABLE", "BASE TABLE"})) {
                    while (rs.next()) {
                        if (!"INFORMATION_SCHEMA".equals(rs.getString("TABLE_SCHEM")) && !ChangeLogTrigger.SCHEMA.equals(rs.getString("TABLE_SCHEM"))) {
                            found.add(QualifiedNameHelper.fromNormalized(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME")));
                        }
                    }
                }

                return found;
            });

            List<Table> tables = new ArrayList<>();
            names.forEach(n -> tables.add(table(n)));
            return tables;
        });
    }

    /** Name of the cluster of the node, as its client connector publishes it. */
    public String clusterName() {
        return run(null, c -> {
            try (java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT " + ClientHandlerModule.CLUSTER_NAME_CONSTANT)) {
                rs.next();
                return rs.getString(1);
            }
        });
    }

    /** Latest time observed by this client, as a hybrid timestamp. */
    public long observableTimestamp() {
        // This stub reads the local wall clock with a zero logical part, unlike Ignite's client,
        // which tracks the latest timestamp that servers have reported to it.
        return HybridTimestamp.physicalToLong(System.currentTimeMillis());
    }

    public CompletableFuture<Table> tableAsync(QualifiedName name) {
        return async(() -> table(name));
    }

    /** The table as the node's internal view, {@code null} if it does not exist. */
    public CompletableFuture<TableViewInternal> tableViewAsync(QualifiedName name) {
        // In this stub the view's table id is always 0 and its internal table is null, unlike
        // Ignite's table views, which return the table's id and its storage.
        return tableAsync(name).thenApply(table -> table == null ? null : new TableViewInternal() {
            @Override public int tableId() {
                return 0;
            }

            @Override public String name() {
                return table.name();
            }

            @Override public InternalTable internalTable() {
                return null;
            }

            @Override public <K, V> KeyValueView<K, V> keyValueView(Class<K> keyClass, Class<V> valueClass) {
                return table.keyValueView(Mapper.of(keyClass), Mapper.of(valueClass));
            }
        });
    }

    @Override public Transaction begin(@Nullable TransactionOptions options) {
        try {
            Connection c = acquire();

            c.setAutoCommit(false);

            // Only the read-only flag of the options is used; their timeout is ignored here, while
            // Ignite applies it to the transaction.
            return new ClientTransaction(this, c, options != null && options.readOnly());
        } catch (SQLException e) {
            throw convert(e);
        }
    }

    @Override public CompletableFuture<Transaction> beginAsync(@Nullable TransactionOptions options) {
        return async(() -> begin(options));
    }

    @Override public ResultSet<SqlRow> execute(@Nullable Transaction tx, String query, @Nullable Object... arguments) {
        // The node runs COPY statements (one row: the number of rows copied); a thin client calls it in the node.
        SqlCopyProcessor copy = cfg == null ? SqlCopyProcessor.current() : null;
        if (copy != null && SqlCopyProcessor.isCopy(query)) {
            long rows = run(tx, c -> copy.execute(c, query));
            return execute(tx, "SELECT CAST(? AS BIGINT) AS \"ROWS\"", rows);
        } else if (cfg != null && SqlCopyProcessor.isCopy(query)) {
            return execute(tx, "SELECT PUBLIC.\"_COPY\"(?) AS \"ROWS\"", query);
        }

        List<SqlRow> rows = new ArrayList<>();
        long[] affected = {-1};
        // The node runs the DDL of expire columns, sequences, users, roles and privileges through its DDL command handler; a thin
        // client calls it in the node.
        SqlDdlProcessor ddl = cfg == null && SqlDdlProcessor.isDdl(query) ? SqlDdlProcessor.current() : null;
        boolean nodeDdl = cfg != null && SqlDdlProcessor.isDdl(query);

        boolean hasRows = run(tx, c -> {
            if (ddl != null) {
                affected[0] = ddl.execute(c, query) ? 0 : -1;
                return false;
            } else if (nodeDdl) {
                try (PreparedStatement ps = c.prepareStatement("SELECT PUBLIC.\"_DDL\"(?)")) {
                    ps.setString(1, query);
                    try (java.sql.ResultSet rs = ps.executeQuery()) {
                        rs.next();
                        affected[0] = rs.getBoolean(1) ? 0 : -1;
                    }
                }
                return false;
            }

            try (PreparedStatement ps = c.prepareStatement(toH2(query))) {
                for (int i = 0; arguments != null && i < arguments.length; i++) {
                    ps.setObject(i + 1, arguments[i]);
                }

                if (!ps.execute()) {
                    affected[0] = ps.getUpdateCount();

                    return false;
                }

                try (java.sql.ResultSet rs = ps.getResultSet()) {
                    ResultSetMetaData md = rs.getMetaData();

                    while (rs.next()) {
                        ClientSqlRow row = new ClientSqlRow();

                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            row.set('"' + md.getColumnLabel(i) + '"', rs.getObject(i));
                        }

                        rows.add(row);
                    }
                }

                return true;
            }
        });

        Iterator<SqlRow> it = rows.iterator();

        return new ResultSet<>() {
            @Override public boolean hasRowSet() {
                return hasRows;
            }

            @Override public long affectedRows() {
                return affected[0];
            }

            @Override public boolean wasApplied() {
                return !hasRows && affected[0] == 0;
            }

            @Override public boolean hasNext() {
                return it.hasNext();
            }

            @Override public SqlRow next() {
                return it.next();
            }

            // Every row was read into memory before this result was built, so closing releases
            // nothing; Ignite's client result sets fetch rows from the server in pages and close
            // the server cursor.
            @Override public void close() {
            }
        };
    }

    /** The host's SQL in H2's dialect: H2 has no TTL clause and no local time zone timestamps. */
    static String toH2(String sql) {
        return sql.replaceAll("(?i)\\bWITH\\s+LOCAL\\s+TIME\\s+ZONE\\b", "WITH TIME ZONE")
                .replaceAll("(?i)\\)\\s*EXPIRE\\s+AT\\s+\\w+\\s*;?\\s*$", ")");
    }

    @Override public void close() {
        closed = true;

        for (Connection c; (c = idle.poll()) != null; ) {
            closeQuiet(c);
        }
    }

    private static void closeQuiet(Connection c) {
        try {
            c.close();
        } catch (SQLException ignored) {
            // Quiet.
        }
    }

    /** Action on a connection. */
    @FunctionalInterface
    public interface SqlAction<T> {
        T apply(Connection c) throws SQLException;
    }
}
