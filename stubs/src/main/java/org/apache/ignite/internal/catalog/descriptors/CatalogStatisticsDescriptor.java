// Stand-in for the host platform's catalog descriptor of the statistics of a table.
package org.apache.ignite.internal.catalog.descriptors;

import java.util.List;
import org.jetbrains.annotations.Nullable;

public class CatalogStatisticsDescriptor {
    private final int id;

    private final int tableId;

    private final List<CatalogStatisticsColumnGroup> columnGroups;

    public CatalogStatisticsDescriptor(int id, int tableId, List<CatalogStatisticsColumnGroup> columnGroups) {
        this.id = id;
        this.tableId = tableId;
        this.columnGroups = List.copyOf(columnGroups);
    }

    public int id() {
        return id;
    }

    public int tableId() {
        return tableId;
    }

    public List<CatalogStatisticsColumnGroup> columnGroups() {
        return columnGroups;
    }

    public @Nullable CatalogStatisticsColumnGroup columnGroupById(int groupId) {
        return columnGroups.stream().filter(g -> g.id() == groupId).findFirst().orElse(null);
    }
}
