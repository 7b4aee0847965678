// Stand-in for the host platform's tables of a thin client: the tables of the client's database, by qualified name.
package org.apache.ignite.internal.client;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.table.IgniteTablesInternal;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.Table;
import org.jetbrains.annotations.Nullable;

public class ClientTables implements IgniteTablesInternal {
    private final TcpIgniteClient client;

    ClientTables(TcpIgniteClient client) {
        this.client = client;
    }

    @Override
    public @Nullable Table table(QualifiedName name) {
        return client.table(name);
    }

    @Override
    public CompletableFuture<Table> tableAsync(QualifiedName name) {
        return client.tableAsync(name);
    }

    @Override
    public CompletableFuture<List<Table>> tablesAsync() {
        return client.tablesAsync();
    }

    @Override
    public CompletableFuture<TableViewInternal> tableViewAsync(QualifiedName name) {
        return client.tableViewAsync(name);
    }
}
