// Stand-in for the host platform's file formats of the COPY statement.
package org.apache.ignite.internal.sql.engine.sql.copy;

public enum GridgainSqlCopyFormat {
    CSV,
    PARQUET,
    ICEBERG
}
