// Stand-in for the host platform's COPY location given as a table and its columns.
package org.apache.ignite.internal.sql.engine.prepare.copy;

import java.util.List;

public record CopyLocationTable(String tableName, List<String> columns) implements CopyLocation {
}
