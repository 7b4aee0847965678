// Stand-in for the host platform's kinds of SQL statements.
package org.apache.ignite.internal.sql.engine;

public enum SqlQueryType {
    QUERY, DML, DDL, EXPLAIN, SHOW, COPY
}
