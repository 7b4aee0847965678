// Stand-in for the host platform's SQL statistics manager: creates the statistics of a table in the catalog, collects them over
// the table's rows in the node's SQL database, persists them and keeps them in the statistics cache.
package org.apache.ignite.internal.sql.engine.statistic;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogStatisticsColumnGroup;
import org.apache.ignite.internal.catalog.descriptors.CatalogStatisticsDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.events.CatalogEvent;
import org.apache.ignite.internal.catalog.events.DropTableEventParameters;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.InternalTuple;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.network.MessagingService;
import org.apache.ignite.internal.network.TopologyService;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.schema.SchemaSyncService;
import org.apache.ignite.internal.sql.engine.statistic.collector.ColumnGroup;
import org.apache.ignite.internal.sql.engine.statistic.collector.ColumnGroupStatistics;
import org.apache.ignite.internal.sql.engine.statistic.collector.StatisticsCollector;
import org.apache.ignite.internal.sql.engine.statistic.collector.StatisticsContainer;
import org.apache.ignite.internal.type.DecimalNativeType;
import org.apache.ignite.internal.type.NativeType;
import org.apache.ignite.internal.type.TemporalNativeType;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.jetbrains.annotations.Nullable;

public class SqlStatisticManager implements IgniteComponent {
    private static final IgniteLogger LOG = Loggers.forClass(SqlStatisticManager.class);

    private final CatalogManager catalogManager;

    private final IgniteSql sql;

    private final ClockService clockService;

    private final SqlStatisticsStore store = new SqlStatisticsStore();

    private final StatisticsCache cache;

    public SqlStatisticManager(CatalogManager catalogManager, IgniteSql sql, MessagingService messagingService,
            TopologyService topologyService, LogicalTopologyService logicalTopologyService, ClockService clockService, Executor pool) {
        this.catalogManager = catalogManager;
        this.sql = sql;
        this.clockService = clockService;
        this.cache = new StatisticsCache(store, catalogManager, new SchemaSyncService(), messagingService, topologyService,
                logicalTopologyService, clockService, pool, tableId -> catalogManager.latestCatalog().table(tableId) == null,
                tableId -> LOG.info("Statistics of table {} changed", tableId));
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        cache.start();
        catalogManager.listen(CatalogEvent.TABLE_DROP, (DropTableEventParameters p) -> {
            cache.onTableDestroyed(p.tableId());
            return CompletableFuture.completedFuture(false);
        });
        cache.loadIfNeeded();
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        cache.stop();
        return CompletableFuture.completedFuture(null);
    }

    /** Adds statistics of the table over groups of its columns (by name) to the catalog; completes with the table's id. */
    public CompletableFuture<Integer> createStatistics(String schemaName, String tableName, List<List<String>> columnGroups) {
        int[] id = new int[1];
        CatalogCommand command = ctx -> List.of((catalog, ts) -> {
            CatalogSchemaDescriptor schema = catalog.schema(schemaName);
            CatalogTableDescriptor table = schema == null ? null : schema.table(tableName);
            if (table == null) {
                throw new IllegalArgumentException("Table not found: " + schemaName + '.' + tableName);
            }
            List<String> names = table.columns().stream().map(CatalogTableColumnDescriptor::name).collect(Collectors.toList());
            int nextId = catalog.objectIdGenState();
            id[0] = table.id();
            List<CatalogStatisticsColumnGroup> groups = new ArrayList<>();
            for (List<String> group : columnGroups) {
                int[] columns = group.stream().mapToInt(names::indexOf).toArray();
                if (java.util.Arrays.stream(columns).anyMatch(c -> c < 0)) {
                    throw new IllegalArgumentException("Column not found in " + tableName + ": " + group);
                }
                groups.add(new CatalogStatisticsColumnGroup(nextId++, columns));
            }
            List<CatalogStatisticsDescriptor> statistics = new ArrayList<>(catalog.statistics());
            statistics.add(new CatalogStatisticsDescriptor(nextId++, table.id(), groups));
            return catalog.withStatistics(statistics).withObjectIdGenState(nextId);
        });
        return catalogManager.execute(command).thenApply(res -> id[0]);
    }

    /** Collects the statistics of the table over its rows, persists them and reloads them into the cache. */
    public CompletableFuture<Void> collect(int tableId) {
        Catalog catalog = catalogManager.latestCatalog();
        CatalogTableDescriptor table = catalog.table(tableId);
        if (table == null) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("Table not found: " + tableId));
        }
        List<CatalogStatisticsDescriptor> descriptors = catalog.statistics().stream()
                .filter(d -> d.tableId() == tableId).collect(Collectors.toList());
        Int2ObjectOpenHashMap<TableCollectionResult> results = new Int2ObjectOpenHashMap<>();
        HybridTimestamp persistedAt = clockService.now();

        try {
            StatisticsContainer stats = scan(catalog, table, StatisticsCollector.create(descriptors, schema(table)));
            List<SqlStatisticsRecord> records = new ArrayList<>();
            Instant collectedAt = Instant.now();
            for (CatalogStatisticsDescriptor descriptor : descriptors) {
                for (CatalogStatisticsColumnGroup group : descriptor.columnGroups()) {
                    ColumnGroup columns = ColumnGroup.of(group.columns().toIntArray());
                    ColumnGroupStatistics groupStats = stats.groups().stream().filter(g -> g.group().equals(columns)).findFirst()
                            .orElseThrow();
                    records.add(new SqlStatisticsRecord(descriptor.id(), tableId, group.id(), stats.totalCount(),
                            groupStats.distinctCount(), groupStats.nullCount(), collectedAt));
                }
            }
            store.write(records, persistedAt).join();
            results.put(tableId, new TableCollectionResult(null));
        } catch (RuntimeException e) {
            results.put(tableId, new TableCollectionResult(e));
        }

        // The catalog version of the statistics must be active when the cache reads them.
        return clockService.waitFor(HybridTimestamp.hybridTimestamp(Math.max(catalog.time(), persistedAt.longValue())))
                .thenCompose(ignored -> cache.onStatisticsPersisted(results));
    }

    /** The statistics of the table in the cache, {@code null} if none were collected. */
    public @Nullable TableStatisticsSnapshot statistics(int tableId) {
        return cache.snapshot(tableId);
    }

    private StatisticsContainer scan(Catalog catalog, CatalogTableDescriptor table, StatisticsCollector collector) {
        String columns = table.columns().stream().map(c -> quote(c.name())).collect(Collectors.joining(", "));
        String query = "SELECT " + columns + " FROM " + quote(catalog.schema(table.schemaId()).name()) + '.' + quote(table.name());
        try (ResultSet<SqlRow> rows = sql.execute(query)) {
            while (rows.hasNext()) {
                SqlRow row = rows.next();
                collector.collect(new InternalTuple() {
                    @Override
                    public int elementCount() {
                        return table.columns().size();
                    }

                    @Override
                    public Object value(int index) {
                        return javaValue(row.value(index));
                    }
                });
            }
        }
        return collector.getStatistics();
    }

    private static Object javaValue(Object value) {
        if (value instanceof java.sql.Date) {
            return ((java.sql.Date) value).toLocalDate();
        } else if (value instanceof Time) {
            return ((Time) value).toLocalTime();
        } else if (value instanceof Timestamp) {
            return ((Timestamp) value).toLocalDateTime();
        } else if (value instanceof OffsetDateTime) {
            return ((OffsetDateTime) value).toInstant();
        }
        return value;
    }

    private static SchemaDescriptor schema(CatalogTableDescriptor table) {
        List<Column> columns = new ArrayList<>();
        for (CatalogTableColumnDescriptor c : table.columns()) {
            NativeType type;
            switch (c.type()) {
                case DECIMAL: type = new DecimalNativeType(c.precision(), c.scale()); break;
                case TIME: case DATETIME: case TIMESTAMP: type = new TemporalNativeType(c.type(), c.precision()); break;
                default: type = new NativeType(c.type());
            }
            columns.add(new Column(c.name(), type, c.nullable()));
        }
        return new SchemaDescriptor(columns);
    }

    private static String quote(String ident) {
        return '"' + ident.replace("\"", "\"\"") + '"';
    }
}
