// Stand-in for the host platform's SQL engine part that prepares COPY statements and hands them to the CopyHandlerModule found through ServiceLoader.
package org.apache.ignite.internal.sql.engine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.sql.engine.exec.query.CopyFileAccessConfig;
import org.apache.ignite.internal.sql.engine.exec.query.CopyHandlerModule;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyCommand;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocation;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationSelect;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationTable;
import org.apache.ignite.internal.sql.engine.sql.copy.GridgainSqlCopyFormat;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.type.NativeTypes;
import org.apache.ignite.internal.util.AsyncCursor;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.sql.ColumnMetadata;
import org.apache.ignite.sql.SqlException;
import org.renvano.internal.security.context.SecurityContextHolder;

/**
 * {@code COPY FROM <source> INTO <target> FORMAT CSV|PARQUET|ICEBERG [WITH 'key' = 'value', ...]}, where a source or
 * target is a quoted path or URI, a table with an optional column list, or (source only) a query in parentheses.
 * While started, the node's SQL ({@link #current()}) runs COPY statements through it; thin clients reach it through the
 * function {@code PUBLIC."_COPY"(statement)} of the node's database.
 */
public class SqlCopyProcessor implements IgniteComponent {
    private static final Pattern COPY = Pattern.compile("^\\s*COPY\\s+FROM\\s", Pattern.CASE_INSENSITIVE);

    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(?:'((?:[^']|'')*)'|(\"(?:[^\"]|\"\")*\"(?:\\.\"(?:[^\"]|\"\")*\"|\\.[\\w$]+)*|[\\w$.\\-]+(?:\\.\"(?:[^\"]|\"\")*\")?)|([^\\s\\w'\"]))");

    private static volatile SqlCopyProcessor current;

    private final String nodeName;

    private final TableManager tableManager;

    private final Supplier<CopyFileAccessConfig> fileAccessConfig;

    private CopyHandlerModule handler;

    public SqlCopyProcessor(String nodeName, TableManager tableManager, Supplier<CopyFileAccessConfig> fileAccessConfig) {
        this.nodeName = nodeName;
        this.tableManager = tableManager;
        this.fileAccessConfig = fileAccessConfig;
    }

    /** The processor of the node's SQL, or {@code null} before the node starts it. */
    public static SqlCopyProcessor current() {
        return current;
    }

    /** The COPY statement of a thin client, run in the node (the function {@code PUBLIC."_COPY"}). */
    public static long copy(String sql) throws SQLException {
        SqlCopyProcessor processor = current;
        if (processor == null) {
            throw new SqlException(ErrorGroups.Sql.STMT_VALIDATION_ERR, "COPY is not supported: the node has not started it");
        }
        try (TcpIgniteClient db = TcpIgniteClient.embedded()) {
            return db.run(null, c -> processor.execute(c, sql));
        }
    }

    public static boolean isCopy(String sql) {
        return COPY.matcher(sql).find();
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        handler = ServiceLoader.load(CopyHandlerModule.class).findFirst().orElse(null);
        current = this;

        try (TcpIgniteClient db = TcpIgniteClient.embedded()) {
            db.run(null, c -> c.createStatement().execute("CREATE ALIAS IF NOT EXISTS PUBLIC.\"_COPY\" FOR '" + getClass().getName() + ".copy'"));
        }
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        current = null;
        if (handler != null) {
            handler.close();
        }
        return CompletableFutures.nullCompletedFuture();
    }

    /** Runs the COPY statement on the connection (which reads a query source) and gives the number of rows copied. */
    public long execute(Connection c, String sql) throws SQLException {
        if (handler == null) {
            throw new SqlException(ErrorGroups.Sql.STMT_VALIDATION_ERR, "COPY is not supported: no CopyHandlerModule is installed");
        }

        List<String> tokens = new ArrayList<>();
        List<Boolean> quoted = new ArrayList<>();
        Matcher m = TOKEN.matcher(sql);
        Matcher head = COPY.matcher(sql);
        head.find();
        int pos = head.end();

        // The query of a source in parentheses is kept whole, as the text between them.
        List<int[]> spans = new ArrayList<>();
        while (pos < sql.length() && m.find(pos) && m.start() == pos) {
            tokens.add(m.group(1) != null ? m.group(1).replace("''", "'") : m.group(2) != null ? m.group(2) : m.group(3));
            quoted.add(m.group(1) != null);
            spans.add(new int[] {m.start(), m.end()});
            pos = m.end();
            if (pos < sql.length() && sql.substring(pos).isBlank()) {
                pos = sql.length();
            }
        }
        if (pos < sql.length()) {
            throw syntax(sql);
        }

        int[] i = {0};
        List<AutoCloseable> opened = new ArrayList<>();
        try {
            CopyLocation from = location(c, sql, tokens, quoted, spans, i, true, opened);
            expect(tokens, i, "INTO", sql);
            CopyLocation into = location(c, sql, tokens, quoted, spans, i, false, opened);
            expect(tokens, i, "FORMAT", sql);
            GridgainSqlCopyFormat format;
            try {
                format = GridgainSqlCopyFormat.valueOf(tokens.get(i[0]++).toUpperCase(Locale.ROOT));
            } catch (RuntimeException e) {
                throw syntax(sql);
            }

            Map<String, String> properties = new LinkedHashMap<>();
            if (i[0] < tokens.size() && "WITH".equalsIgnoreCase(tokens.get(i[0]))) {
                do {
                    i[0]++;
                    String key = tokens.get(i[0]++);
                    expect(tokens, i, "=", sql);
                    properties.put(key, tokens.get(i[0]++));
                } while (i[0] < tokens.size() && ",".equals(tokens.get(i[0])));
            }
            if (i[0] < tokens.size() && ";".equals(tokens.get(i[0]))) {
                i[0]++;
            }
            if (i[0] != tokens.size()) {
                throw syntax(sql);
            }

            CopyCommand cmd = new CopyCommand(from, into, format, properties);
            Iterator<InternalSqlRow> rows = handler.handle(nodeName, tableManager, cmd, SecurityContextHolder.get(), fileAccessConfig.get()).join();

            return (Long) rows.next().get(0);
        } catch (IndexOutOfBoundsException e) {
            throw syntax(sql);
        } catch (CompletionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : e;
        } finally {
            for (AutoCloseable res : opened) {
                try {
                    res.close();
                } catch (Exception ignored) {
                    // Quiet.
                }
            }
        }
    }

    private static CopyLocation location(Connection c, String sql, List<String> tokens, List<Boolean> quoted, List<int[]> spans, int[] i,
            boolean source, List<AutoCloseable> opened) throws SQLException {
        int at = i[0];
        String token = tokens.get(i[0]++);

        if (quoted.get(at)) {
            return new CopyLocationPath(token);
        }

        if ("(".equals(token)) {
            if (!source) {
                throw syntax(sql);
            }
            int depth = 1;
            while (depth > 0) {
                String t = tokens.get(i[0]++);
                depth += "(".equals(t) && !quoted.get(i[0] - 1) ? 1 : ")".equals(t) && !quoted.get(i[0] - 1) ? -1 : 0;
            }
            return select(c, sql.substring(spans.get(at)[1], spans.get(i[0] - 1)[0]), opened);
        }

        List<String> columns = new ArrayList<>();
        if (i[0] < tokens.size() && "(".equals(tokens.get(i[0]))) {
            do {
                i[0]++;
                columns.add(identifier(tokens.get(i[0]++)));
            } while (",".equals(tokens.get(i[0])));
            expect(tokens, i, ")", sql);
        }
        // An unknown table fails as the node's SQL fails on it, before COPY builds its readers and writers.
        c.prepareStatement("SELECT * FROM " + token).close();
        return new CopyLocationTable(token, columns);
    }

    /** The query opened on the connection as a cursor of its rows. */
    private static CopyLocationSelect select(Connection c, String query, List<AutoCloseable> opened) throws SQLException {
        PreparedStatement ps = c.prepareStatement(query);
        opened.add(ps);
        java.sql.ResultSet rs = ps.executeQuery();
        ResultSetMetaData md = rs.getMetaData();
        List<ColumnMetadata> columns = new ArrayList<>();

        for (int k = 1; k <= md.getColumnCount(); k++) {
            columns.add(new ColumnMetadata(md.getColumnLabel(k), NativeTypes.fromJdbc(md.getColumnType(k), md.getColumnTypeName(k)),
                    md.getPrecision(k), md.getScale(k), md.isNullable(k) != ResultSetMetaData.columnNoNulls));
        }

        AsyncCursor<InternalSqlRow> cursor = new AsyncCursor<>() {
            @Override
            public CompletableFuture<BatchedResult<InternalSqlRow>> requestNextAsync(int rows) {
                List<InternalSqlRow> batch = new ArrayList<>();
                try {
                    boolean more = true;
                    while (batch.size() < rows && (more = rs.next())) {
                        Object[] vals = new Object[columns.size()];
                        for (int k = 0; k < vals.length; k++) {
                            vals[k] = rs.getObject(k + 1);
                        }
                        batch.add(new InternalSqlRow() {
                            @Override
                            public Object get(int idx) {
                                return vals[idx];
                            }

                            @Override
                            public int fieldCount() {
                                return vals.length;
                            }
                        });
                    }
                    return CompletableFuture.completedFuture(new BatchedResult<>(batch, more));
                } catch (SQLException e) {
                    return CompletableFuture.failedFuture(e);
                }
            }

            @Override
            public CompletableFuture<Void> closeAsync() {
                try {
                    rs.close();
                    return CompletableFutures.nullCompletedFuture();
                } catch (SQLException e) {
                    return CompletableFuture.failedFuture(e);
                }
            }
        };

        return new CopyLocationSelect(() -> () -> columns, cursor);
    }

    /** Unquoted names are upper-cased, quoted ones kept as written. */
    static String identifier(String token) {
        return token.startsWith("\"") ? token.substring(1, token.length() - 1).replace("\"\"", "\"") : token.toUpperCase(Locale.ROOT);
    }

    private static void expect(List<String> tokens, int[] i, String word, String sql) {
        if (i[0] >= tokens.size() || !word.equalsIgnoreCase(tokens.get(i[0]++))) {
            throw syntax(sql);
        }
    }

    private static SqlException syntax(String sql) {
        return new SqlException(ErrorGroups.Sql.STMT_VALIDATION_ERR, "Failed to parse COPY statement: " + sql);
    }
}
