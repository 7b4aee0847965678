// Stand-in for the host platform's public API entry point.
package org.apache.ignite;

import org.renvano.ml.IgniteMl;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.tx.IgniteTransactions;

public interface Ignite {
    IgniteTables tables();

    IgniteTransactions transactions();

    IgniteSql sql();

    /** ML inference of the node; the node's API gives it, a thin client does not. */
    default IgniteMl ml() {
        throw new UnsupportedOperationException("ML is served by the node's own API");
    }
}
