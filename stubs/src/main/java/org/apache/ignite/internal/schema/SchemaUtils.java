// Stand-in for the host platform's schema helpers.
package org.apache.ignite.internal.schema;

import java.util.List;
import java.util.stream.Collectors;
import org.apache.ignite.internal.schema.mapping.ColumnMapper;

public final class SchemaUtils {
    private SchemaUtils() {
    }

    /** Maps each column of the new version to the column of the same name in the old one. */
    public static ColumnMapper columnMapper(SchemaDescriptor oldDescriptor, SchemaDescriptor newDescriptor) {
        List<String> oldNames = oldDescriptor.columns().stream().map(Column::name).collect(Collectors.toList());
        return columnIndex -> oldNames.indexOf(newDescriptor.columns().get(columnIndex).name());
    }
}
