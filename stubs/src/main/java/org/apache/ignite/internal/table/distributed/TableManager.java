// Stand-in for the host platform's table manager: the tables started on this node by id.
package org.apache.ignite.internal.table.distributed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.table.TableViewInternal;
import org.jetbrains.annotations.Nullable;

public class TableManager {
    private final Map<Integer, TableViewInternal> tables = new ConcurrentHashMap<>();

    public @Nullable TableViewInternal cachedTable(int tableId) {
        return tables.get(tableId);
    }
}
