// Stand-in for the host platform's SQL engine part that turns the DDL of a table's expire column and of sequences into catalog commands for the DDL command handler.
package org.apache.ignite.internal.sql.engine;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.commands.AlterTableDropExpireCommand;
import org.apache.ignite.internal.catalog.commands.AlterTableSetExpireCommand;
import org.apache.ignite.internal.catalog.commands.CreateSequenceCommand;
import org.apache.ignite.internal.catalog.commands.DropSequenceCommand;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.NewTableEntry;
import org.apache.ignite.internal.catalog.storage.ObjectIdGenUpdateEntry;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.sql.engine.exec.ddl.DdlCommandHandler;
import org.apache.ignite.internal.type.NativeTypes;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.sql.SqlException;

/**
 * {@code ALTER TABLE <table> SET EXPIRE AT <column>}, {@code ALTER TABLE <table> DROP EXPIRE},
 * {@code CREATE SEQUENCE <name> [INCREMENT [BY] n] [MINVALUE n] [MAXVALUE n] [START [WITH] n] [CACHE n]} and
 * {@code DROP SEQUENCE <name>}, names qualified by a schema or in PUBLIC. While started, the node's SQL ({@link #current()}) runs
 * these statements through the DDL command handler. A table that the node's database has and the catalog lacks is added to the
 * catalog before its command.
 */
public class SqlDdlProcessor implements IgniteComponent {
    private static final String NAME = "(?:\"(?:[^\"]|\"\")*\"|[\\w$]+)";

    private static final Pattern DDL = Pattern.compile("^\\s*(?:ALTER\\s+TABLE\\s+" + NAME + "(?:\\s*\\.\\s*" + NAME
            + ")?\\s+(?:SET|DROP)\\s+EXPIRE\\b|(?:CREATE|DROP)\\s+SEQUENCE\\s)", Pattern.CASE_INSENSITIVE);

    private static final Pattern TOKEN = Pattern.compile("\\s*(\"(?:[^\"]|\"\")*\"|-?[\\w$]+|[.;])");

    private static volatile SqlDdlProcessor current;

    private final DdlCommandHandler handler;

    private final CatalogManager catalog;

    public SqlDdlProcessor(DdlCommandHandler handler, CatalogManager catalog) {
        this.handler = handler;
        this.catalog = catalog;
    }

    /** The processor of the node's SQL, or {@code null} before the node starts it. */
    public static SqlDdlProcessor current() {
        return current;
    }

    public static boolean isDdl(String sql) {
        return DDL.matcher(sql).find();
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        current = this;
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        current = null;
        return CompletableFutures.nullCompletedFuture();
    }

    /** Runs the statement (the connection reads the node's tables) and tells whether the catalog changed. */
    public boolean execute(Connection c, String sql) throws SQLException {
        List<String> t = new ArrayList<>();
        Matcher m = TOKEN.matcher(sql);
        int pos = 0;
        while (pos < sql.length() && m.find(pos) && m.start() == pos) {
            t.add(m.group(1));
            pos = m.end();
            if (sql.substring(pos).isBlank()) {
                pos = sql.length();
            }
        }
        if (pos < sql.length()) {
            throw syntax(sql);
        }
        if (!t.isEmpty() && ";".equals(t.get(t.size() - 1))) {
            t.remove(t.size() - 1);
        }

        int[] i = {0};
        CatalogCommand cmd;
        try {
            String verb = t.get(i[0]++).toUpperCase(Locale.ROOT);
            if ("ALTER".equals(verb)) {
                expect(t, i, "TABLE", sql);
                String[] name = name(t, i);
                if ("SET".equalsIgnoreCase(t.get(i[0]))) {
                    i[0]++;
                    expect(t, i, "EXPIRE", sql);
                    expect(t, i, "AT", sql);
                    cmd = AlterTableSetExpireCommand.builder().schemaName(name[0]).tableName(name[1]).expireColumn(SqlCopyProcessor.identifier(t.get(i[0]++)))
                            .build();
                } else {
                    expect(t, i, "DROP", sql);
                    expect(t, i, "EXPIRE", sql);
                    cmd = new AlterTableDropExpireCommand(name[0], name[1], false, false);
                }
                addTable(c, name[0], name[1]);
            } else if ("CREATE".equals(verb)) {
                expect(t, i, "SEQUENCE", sql);
                String[] name = name(t, i);
                Long increment = null;
                Long min = null;
                Long max = null;
                Long start = null;
                long cache = 1;
                while (i[0] < t.size()) {
                    String option = t.get(i[0]++).toUpperCase(Locale.ROOT);
                    if (("INCREMENT".equals(option) && "BY".equalsIgnoreCase(t.get(i[0])))
                            || ("START".equals(option) && "WITH".equalsIgnoreCase(t.get(i[0])))) {
                        i[0]++;
                    }
                    long value = Long.parseLong(t.get(i[0]++));
                    switch (option) {
                        case "INCREMENT": increment = value; break;
                        case "MINVALUE": min = value; break;
                        case "MAXVALUE": max = value; break;
                        case "START": start = value; break;
                        case "CACHE": cache = value; break;
                        default: throw syntax(sql);
                    }
                }
                // Defaults of an ascending or a descending sequence as in standard SQL.
                long inc = increment == null ? 1 : increment;
                long minvalue = min != null ? min : inc > 0 ? 1 : Long.MIN_VALUE;
                long maxvalue = max != null ? max : inc > 0 ? Long.MAX_VALUE : -1;
                cmd = CreateSequenceCommand.builder().schemaName(name[0]).sequenceName(name[1]).increment(inc).minvalue(minvalue)
                        .maxvalue(maxvalue).start(start != null ? start : inc > 0 ? minvalue : maxvalue).cache(cache).build();
            } else if ("DROP".equals(verb)) {
                expect(t, i, "SEQUENCE", sql);
                String[] name = name(t, i);
                cmd = DropSequenceCommand.builder().schemaName(name[0]).sequenceName(name[1]).build();
            } else {
                throw syntax(sql);
            }
            if (i[0] != t.size()) {
                throw syntax(sql);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            throw syntax(sql);
        }

        try {
            return handler.handle(cmd).join();
        } catch (CompletionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : e;
        }
    }

    /** Adds the node's table, as its database has it, to the catalog if the catalog has its schema and not the table. */
    private void addTable(Connection c, String schemaName, String tableName) throws SQLException {
        Catalog cat = catalog.catalog(catalog.latestCatalogVersion());
        CatalogSchemaDescriptor schema = cat.schema(schemaName);
        if (schema == null || schema.table(tableName) != null) {
            return;
        }

        DatabaseMetaData md = c.getMetaData();
        List<CatalogTableColumnDescriptor> columns = new ArrayList<>();
        try (java.sql.ResultSet rs = md.getColumns(null, schemaName, tableName, null)) {
            while (rs.next()) {
                columns.add(new CatalogTableColumnDescriptor(rs.getString("COLUMN_NAME"),
                        NativeTypes.fromJdbc(rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME")),
                        rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls, 0, 0, rs.getInt("COLUMN_SIZE"), null));
            }
        }
        List<String> pk = new ArrayList<>();
        try (java.sql.ResultSet rs = md.getPrimaryKeys(null, schemaName, tableName)) {
            while (rs.next()) {
                pk.add(rs.getString("COLUMN_NAME"));
            }
        }
        if (columns.isEmpty()) {
            return;
        }

        CatalogTableDescriptor table = new CatalogTableDescriptor(cat.objectIdGenState(), schema.id(), -1, tableName,
                cat.defaultZone().id(), columns, pk, null, cat.defaultZone().storageProfiles().defaultProfile().storageProfile(), false);
        CatalogCommand add = ctx -> List.of(new NewTableEntry(table), new ObjectIdGenUpdateEntry(1));
        catalog.execute(add).join();
    }

    /** Schema and name of a name that a schema may qualify. */
    private static String[] name(List<String> t, int[] i) {
        String first = SqlCopyProcessor.identifier(t.get(i[0]++));
        if (i[0] < t.size() && ".".equals(t.get(i[0]))) {
            i[0]++;
            return new String[] {first, SqlCopyProcessor.identifier(t.get(i[0]++))};
        }
        return new String[] {"PUBLIC", first};
    }

    private static void expect(List<String> t, int[] i, String word, String sql) {
        if (i[0] >= t.size() || !word.equalsIgnoreCase(t.get(i[0]++))) {
            throw syntax(sql);
        }
    }

    private static SqlException syntax(String sql) {
        return new SqlException(ErrorGroups.Sql.STMT_VALIDATION_ERR, "Failed to parse DDL statement: " + sql);
    }
}
