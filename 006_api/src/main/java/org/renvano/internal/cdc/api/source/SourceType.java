package org.renvano.internal.cdc.api.source;

/**
 * Ordinals follow declaration order, so inserting or reordering constants changes them.
 */
public enum SourceType {
    /** RenvaNo. */
    RENVANO,
    /** Microsoft SQL Server. */
    MSSQL,
    /** MariaDB. */
    MARIADB
}
