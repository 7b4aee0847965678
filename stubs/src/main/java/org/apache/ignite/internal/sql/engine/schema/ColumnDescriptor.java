// Stand-in for the host platform's column of a table as the SQL engine sees it.
package org.apache.ignite.internal.sql.engine.schema;

public interface ColumnDescriptor {
}
