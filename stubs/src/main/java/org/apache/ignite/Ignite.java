// Stand-in for the host platform's public API entry point.
package org.apache.ignite;

import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.tx.IgniteTransactions;

public interface Ignite {
    IgniteTables tables();

    IgniteTransactions transactions();

    IgniteSql sql();
}
