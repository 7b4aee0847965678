// Stand-in for the host platform's SQL result set.
package org.apache.ignite.sql;

import java.util.Iterator;

public interface ResultSet<T> extends Iterator<T>, AutoCloseable {
    boolean hasRowSet();

    /** Rows changed by a DML statement, else -1. */
    long affectedRows();

    /** Whether a DDL statement was applied. */
    boolean wasApplied();

    @Override
    void close();
}
