// Stand-in for the host platform's SQL result row.
package org.apache.ignite.sql;

import org.apache.ignite.table.Tuple;

public interface SqlRow extends Tuple {
    default long longValue(int columnIndex) {
        return ((Number) value(columnIndex)).longValue();
    }
}
