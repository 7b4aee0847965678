// Stand-in for the host platform's table manager: the tables started on this node by id.
package org.apache.ignite.internal.table.distributed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.Table;
import org.jetbrains.annotations.Nullable;

public class TableManager implements IgniteTables {
    private final Map<Integer, TableViewInternal> tables = new ConcurrentHashMap<>();

    /** The node's client of its embedded database; the node closes it when it stops. */
    private final TcpIgniteClient localTables;

    public TableManager(TcpIgniteClient localTables) {
        this.localTables = localTables;
    }

    @Override
    public @Nullable Table table(QualifiedName name) {
        return localTables.table(name);
    }

    @Override
    public CompletableFuture<Table> tableAsync(QualifiedName name) {
        return localTables.tableAsync(name);
    }

    @Override
    public CompletableFuture<List<Table>> tablesAsync() {
        return localTables.tablesAsync();
    }

    /** The public tables started on this node. */
    public java.util.List<org.apache.ignite.table.Table> cachedTables() {
        return tables.values().stream()
                .filter(org.apache.ignite.table.Table.class::isInstance)
                .map(org.apache.ignite.table.Table.class::cast)
                .collect(java.util.stream.Collectors.toList());
    }

    public @Nullable TableViewInternal cachedTable(int tableId) {
        return tables.get(tableId);
    }

    public @Nullable TableViewInternal table(int tableId) {
        return cachedTable(tableId);
    }
}
