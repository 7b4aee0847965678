// Stand-in for the host platform's catalog API over SQL and the tables it looks the created tables up in.
package org.apache.ignite.internal.catalog.sql;

import org.apache.ignite.catalog.IgniteCatalog;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.table.IgniteTables;

public class IgniteCatalogSqlImpl implements IgniteCatalog {
    private final IgniteSql sql;

    private final IgniteTables tables;

    public IgniteCatalogSqlImpl(IgniteSql sql, IgniteTables tables) {
        this.sql = sql;
        this.tables = tables;
    }
}
