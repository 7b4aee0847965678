// Stand-in for the host platform's table of the SQL engine's schema: a Calcite table that holds a catalog table.
package org.apache.ignite.internal.sql.engine.schema;

import org.apache.calcite.schema.TranslatableTable;
import org.apache.calcite.schema.Wrapper;

public interface IgniteTable extends TranslatableTable, Wrapper {
}
