// Stand-in for the host platform's catalog manager: applies table commands as DDL to the node's embedded SQL database (zones are not kept, as one node holds them all), and hands everything on to the in-memory catalog; the database keeps the catalog's sequences, and a new index is available at once (the database builds none).
package org.apache.ignite.internal.catalog;

import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import org.apache.ignite.internal.catalog.commands.ColumnParams;
import org.apache.ignite.internal.catalog.commands.CreateTableCommand;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexStatus;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSequenceDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.events.CatalogEvent;
import org.apache.ignite.internal.catalog.events.CatalogEventParameters;
import org.apache.ignite.internal.catalog.storage.MakeIndexAvailableEntry;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.event.EventListener;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.util.CompletableFutures;

public class SqlCatalogManager implements CatalogManager {
    private final CatalogManager catalog;

    private final TcpIgniteClient sql;

    private final ClockService clock;

    public SqlCatalogManager(CatalogManager catalog, TcpIgniteClient sql, ClockService clock) {
        this.catalog = catalog;
        this.sql = sql;
        this.clock = clock;
    }

    /**
     * Starts nothing, not even the wrapped catalog manager.
     */
    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        return CompletableFutures.nullCompletedFuture();
    }

    /**
     * Stops nothing, not even the wrapped catalog manager.
     */
    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public synchronized CompletableFuture<CatalogApplyResult> execute(List<CatalogCommand> commands) {
        try {
            for (CatalogCommand command : commands) {
                if (command instanceof CreateTableCommand) {
                    createTable((CreateTableCommand) command);
                }
            }
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }

        Catalog before = catalog.catalog(catalog.latestCatalogVersion());

        return catalog.execute(commands).thenApply(res -> {
            Catalog after = catalog.catalog(res.getCatalogVersion());
            applyTableEntries(before, after);
            applySequenceEntries(before, after);

            for (CatalogIndexDescriptor index : after.schemas().stream().flatMap(s -> Arrays.stream(s.indexes())).toList()) {
                if (index.status() == CatalogIndexStatus.REGISTERED) {
                    catalog.execute(ctx -> List.of(new MakeIndexAvailableEntry(index.id()))).join();
                }
            }

            return new CatalogApplyResult(catalog.latestCatalogVersion(), clock.now().longValue());
        });
    }

    @Override
    public Catalog catalog(int catalogVersion) {
        return catalog.catalog(catalogVersion);
    }

    @Override
    public int activeCatalogVersion(long timestamp) {
        return catalog.activeCatalogVersion(timestamp);
    }

    @Override
    public Catalog activeCatalog(long timestamp) {
        return catalog.activeCatalog(timestamp);
    }

    @Override
    public int latestCatalogVersion() {
        return catalog.latestCatalogVersion();
    }

    private void createTable(CreateTableCommand cmd) {
        String cols = cmd.columns().stream().map(SqlCatalogManager::columnSql).collect(Collectors.joining(", "));
        String pk = cmd.primaryKey().columns().stream().map(SqlCatalogManager::quote).collect(Collectors.joining(", "));

        sql.execute("CREATE SCHEMA IF NOT EXISTS " + quote(cmd.schemaName())).close();
        sql.execute("CREATE TABLE " + (cmd.ifTableExists() ? "IF NOT EXISTS " : "") + quote(cmd.schemaName()) + '.'
                + quote(cmd.tableName()) + " (" + cols + ", PRIMARY KEY (" + pk + "))").close();
    }

    /** Creates the tables that catalog entries added with their columns, and drops such tables that entries removed. */
    private void applyTableEntries(Catalog before, Catalog after) {
        for (CatalogSchemaDescriptor schema : after.schemas()) {
            for (CatalogTableDescriptor table : schema.tables()) {
                if (!table.columns().isEmpty() && before.table(table.id()) == null) {
                    String cols = table.columns().stream()
                            .map(c -> {
                                ColumnParams.Builder col = ColumnParams.builder().name(c.name()).type(c.type()).nullable(c.nullable());
                                return columnSql((c.length() > 0 ? col.length(c.length()) : col).build());
                            })
                            .collect(Collectors.joining(", "));
                    String pk = table.primaryKeyColumns().stream().map(SqlCatalogManager::quote).collect(Collectors.joining(", "));

                    sql.execute("CREATE SCHEMA IF NOT EXISTS " + quote(schema.name())).close();
                    sql.execute("CREATE TABLE IF NOT EXISTS " + quote(schema.name()) + '.' + quote(table.name()) + " (" + cols
                            + ", PRIMARY KEY (" + pk + "))").close();
                }
            }
        }

        for (CatalogSchemaDescriptor schema : before.schemas()) {
            for (CatalogTableDescriptor table : schema.tables()) {
                if (!table.columns().isEmpty() && after.table(table.id()) == null) {
                    sql.execute("DROP TABLE IF EXISTS " + quote(schema.name()) + '.' + quote(table.name())).close();
                }
            }
        }
    }

    /**
     * Creates the database's sequences of the sequences that entries added, and drops those of the sequences they removed (in the
     * database itself: the node's SQL would hand these statements back to the catalog).
     */
    private void applySequenceEntries(Catalog before, Catalog after) {
        for (CatalogSchemaDescriptor schema : after.schemas()) {
            for (CatalogSequenceDescriptor seq : schema.sequences()) {
                if (before.sequence(seq.id()) == null) {
                    database("CREATE SEQUENCE " + quote(schema.name()) + '.' + quote(seq.name()) + " START WITH " + seq.start()
                            + " INCREMENT BY " + seq.increment() + " MINVALUE " + seq.minvalue() + " MAXVALUE " + seq.maxvalue()
                            + " CACHE " + seq.cachevalue());
                }
            }
        }

        for (CatalogSchemaDescriptor schema : before.schemas()) {
            for (CatalogSequenceDescriptor seq : schema.sequences()) {
                if (after.sequence(seq.id()) == null) {
                    database("DROP SEQUENCE IF EXISTS " + quote(schema.name()) + '.' + quote(seq.name()));
                }
            }
        }
    }

    private void database(String ddl) {
        sql.run(null, c -> {
            try (Statement s = c.createStatement()) {
                return s.execute(ddl);
            }
        });
    }

    private static String columnSql(ColumnParams col) {
        Integer len = col.length();
        String lenSql = len == null || len > 1_000_000 ? "" : "(" + len + ')';
        String type;

        switch (col.type()) {
            case BOOLEAN: type = "BOOLEAN"; break;
            case INT8: type = "TINYINT"; break;
            case INT16: type = "SMALLINT"; break;
            case INT32: type = "INT"; break;
            case INT64: type = "BIGINT"; break;
            case FLOAT: type = "REAL"; break;
            case DOUBLE: type = "DOUBLE PRECISION"; break;
            case DECIMAL: type = "DECIMAL"; break;
            case DATE: type = "DATE"; break;
            case TIME: type = "TIME"; break;
            case DATETIME: type = "TIMESTAMP"; break;
            case TIMESTAMP: type = "TIMESTAMP WITH TIME ZONE"; break;
            case UUID: type = "UUID"; break;
            case BYTE_ARRAY: type = "VARBINARY" + lenSql; break;
            default: type = "VARCHAR" + lenSql;
        }

        return quote(col.name()) + ' ' + type + (col.nullable() ? "" : " NOT NULL");
    }

    private static String quote(String ident) {
        return '"' + ident.replace("\"", "\"\"") + '"';
    }

    @Override
    public void listen(CatalogEvent evt, EventListener<? extends CatalogEventParameters> listener) {
        catalog.listen(evt, listener);
    }

    @Override
    public void removeListener(CatalogEvent evt, EventListener<? extends CatalogEventParameters> listener) {
        catalog.removeListener(evt, listener);
    }
}
