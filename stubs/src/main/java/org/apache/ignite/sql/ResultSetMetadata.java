// Stand-in for the host platform's result set metadata.
package org.apache.ignite.sql;

import java.util.List;

public interface ResultSetMetadata {
    List<ColumnMetadata> columns();
}
