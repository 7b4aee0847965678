// Stand-in for the host platform's SQL engine result row.
package org.apache.ignite.internal.sql.engine;

public interface InternalSqlRow {
    Object get(int idx);

    int fieldCount();
}
