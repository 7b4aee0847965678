// Stand-in for the host platform's SQL engine part that turns the DDL of a table's expire column, of sequences and of users, roles and privileges into commands for the DDL command handler.
package org.apache.ignite.internal.sql.engine;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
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
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.sql.engine.exec.ddl.DdlCommandHandler;
import org.apache.ignite.internal.sql.engine.prepare.ddl.AssignRolesCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.CreateRoleCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.CreateUserCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.DropRoleCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.DropUserCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.PrivilegesCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.RevokeRolesCommand;
import org.apache.ignite.internal.type.NativeTypes;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.sql.SqlException;
import org.jetbrains.annotations.Nullable;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.ObjectType;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.internal.rest.SecurityContextAware;

/**
 * {@code ALTER TABLE <table> SET EXPIRE AT <column>}, {@code ALTER TABLE <table> DROP EXPIRE},
 * {@code CREATE SEQUENCE <name> [INCREMENT [BY] n] [MINVALUE n] [MAXVALUE n] [START [WITH] n] [CACHE n]} and
 * {@code DROP SEQUENCE <name>}, names qualified by a schema or in PUBLIC; {@code CREATE USER <name> WITH PASSWORD '<password>'},
 * {@code DROP USER <name>}, {@code CREATE ROLE <name>}, {@code DROP ROLE <name>}, {@code GRANT|REVOKE <role>, ... TO|FROM <user>, ...}
 * and {@code GRANT|REVOKE <action>, ... [ON <object type> <name>] TO|FROM <role>, ...}. While started, the node's SQL
 * ({@link #current()}) runs these statements through the DDL command handler; thin clients reach it through the function
 * {@code PUBLIC."_DDL"(statement)} of the node's database. A table that the node's database has and the catalog lacks is added to
 * the catalog before its command.
 */
public class SqlDdlProcessor implements IgniteComponent {
    private static final String NAME = "(?:\"(?:[^\"]|\"\")*\"|[\\w$]+)";

    private static final Pattern DDL = Pattern.compile("^\\s*(?:ALTER\\s+TABLE\\s+" + NAME + "(?:\\s*\\.\\s*" + NAME
            + ")?\\s+(?:SET|DROP)\\s+EXPIRE\\b|(?:CREATE|DROP)\\s+(?:SEQUENCE|USER|ROLE)\\s|(?:GRANT|REVOKE)\\s)",
            Pattern.CASE_INSENSITIVE);

    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|-?[\\w$]+|[.;,])");

    private static volatile SqlDdlProcessor current;

    private final DdlCommandHandler handler;

    private final CatalogManager catalog;

    /** The security context of a thin client's statement: that of a request to the node's REST API. */
    private final SecurityContextAware clientRequests;

    public SqlDdlProcessor(DdlCommandHandler handler, CatalogManager catalog, SecurityContextAware clientRequests) {
        this.handler = handler;
        this.catalog = catalog;
        this.clientRequests = clientRequests;
    }

    /** The processor of the node's SQL, or {@code null} before the node starts it. */
    public static SqlDdlProcessor current() {
        return current;
    }

    public static boolean isDdl(String sql) {
        return DDL.matcher(sql).find();
    }

    /** The statement of a thin client, run in the node (the function {@code PUBLIC."_DDL"}); tells whether the catalog changed. */
    public static boolean ddl(String sql) throws SQLException {
        SqlDdlProcessor processor = current;
        if (processor == null) {
            throw new SqlException(ErrorGroups.Sql.STMT_VALIDATION_ERR, "DDL is not supported: the node has not started it");
        }
        try (TcpIgniteClient db = TcpIgniteClient.embedded()) {
            return processor.clientRequests.secured(() -> CompletableFuture.completedFuture(db.run(null, c -> processor.execute(c, sql))))
                    .join();
        }
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        current = this;
        try (TcpIgniteClient db = TcpIgniteClient.embedded()) {
            db.run(null, c -> c.createStatement().execute("CREATE ALIAS IF NOT EXISTS PUBLIC.\"_DDL\" FOR '" + getClass().getName()
                    + ".ddl'"));
        }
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
            } else if (("CREATE".equals(verb) || "DROP".equals(verb)) && !"SEQUENCE".equalsIgnoreCase(t.get(i[0]))) {
                String kind = t.get(i[0]++).toUpperCase(Locale.ROOT);
                String name = SqlCopyProcessor.identifier(t.get(i[0]++));
                if ("USER".equals(kind) && "CREATE".equals(verb)) {
                    expect(t, i, "WITH", sql);
                    expect(t, i, "PASSWORD", sql);
                    String password = t.get(i[0]++);
                    if (!password.startsWith("'")) {
                        throw syntax(sql);
                    }
                    cmd = new CreateUserCommand(name, password.substring(1, password.length() - 1).replace("''", "'"));
                } else if ("USER".equals(kind)) {
                    cmd = new DropUserCommand(name);
                } else if ("ROLE".equals(kind)) {
                    cmd = "CREATE".equals(verb) ? new CreateRoleCommand(name) : new DropRoleCommand(name);
                } else {
                    throw syntax(sql);
                }
            } else if ("GRANT".equals(verb) || "REVOKE".equals(verb)) {
                boolean grant = "GRANT".equals(verb);
                List<String> names = names(t, i);
                ObjectType on = null;
                String[] object = null;
                if ("ON".equalsIgnoreCase(t.get(i[0]))) {
                    i[0]++;
                    on = ObjectType.valueOf(t.get(i[0]++).toUpperCase(Locale.ROOT));
                    object = name(t, i);
                }
                expect(t, i, grant ? "TO" : "FROM", sql);
                Set<String> grantees = new LinkedHashSet<>();
                names(t, i).forEach(n -> grantees.add(SqlCopyProcessor.identifier(n)));
                if (on != null || names.stream().allMatch(n -> action(n, null) != null)) {
                    // Privileges: actions, on an object or cluster-wide, granted to or revoked from roles.
                    Selector selector = on == null ? null : on == ObjectType.SCHEMA ? Selector.schema(object[1])
                            : Selector.builder().objectType(on).schemaName(object[0]).objectName(object[1]).build();
                    Set<Privilege> privileges = new LinkedHashSet<>();
                    for (String n : names) {
                        Action action = action(n, on);
                        if (action == null) {
                            throw syntax(sql);
                        }
                        privileges.add(Privilege.builder().action(action).selector(selector).build());
                    }
                    cmd = new PrivilegesCommand(grant, privileges, grantees);
                } else {
                    Set<String> roles = new LinkedHashSet<>();
                    names.forEach(n -> roles.add(SqlCopyProcessor.identifier(n)));
                    cmd = grant ? new AssignRolesCommand(roles, grantees) : new RevokeRolesCommand(roles, grantees);
                }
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
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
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

    /** Names separated by commas. */
    private static List<String> names(List<String> t, int[] i) {
        List<String> names = new ArrayList<>(List.of(t.get(i[0]++)));
        while (i[0] < t.size() && ",".equals(t.get(i[0]))) {
            i[0]++;
            names.add(t.get(i[0]++));
        }
        return names;
    }

    /** The action of the name, or of the SQL privilege on an object type (SELECT on a TABLE: SELECT_FROM_TABLE). */
    private static @Nullable Action action(String name, @Nullable ObjectType on) {
        String word = name.toUpperCase(Locale.ROOT);
        for (Action action : Action.values()) {
            if (action.name().equals(word) || (on != null && action.applicableObjectType() == on && action.name().startsWith(word + '_')
                    && action.name().endsWith('_' + on.name()))) {
                return action;
            }
        }
        return null;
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
