// Stand-in for the host platform's schema version of a table.
package org.apache.ignite.internal.schema;

import it.unimi.dsi.fastutil.ints.IntList;
import java.util.List;
import org.apache.ignite.cache.CacheWriteMode;
import org.apache.ignite.internal.schema.mapping.ColumnMapper;
import org.jetbrains.annotations.Nullable;

public class SchemaDescriptor implements org.apache.ignite.internal.continuousquery.Versionable {
    private final int version;

    private final List<Column> columns;

    private @Nullable ColumnMapper columnMapper;

    public SchemaDescriptor(List<Column> columns) {
        this(1, columns, IntList.of(), null, CacheWriteMode.SYNC);
    }

    public SchemaDescriptor(int version, List<Column> columns, IntList colocationColumnIndexes, @Nullable String expireColumn,
            CacheWriteMode writeMode) {
        this.version = version;
        this.columns = columns;

        for (int i = 0; i < columns.size(); i++) {
            columns.get(i).positionInRow = i;
        }
    }

    public int version() {
        return version;
    }

    /** Sets how the columns map to those of the previous version. */
    public void columnMapping(ColumnMapper columnMapper) {
        this.columnMapper = columnMapper;
    }

    public List<Column> columns() {
        return columns;
    }

    public Column column(int index) {
        return columns.get(index);
    }

    /** The column of the name (case ignored), or {@code null}. */
    public Column column(String name) {
        return columns.stream().filter(c -> c.name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
