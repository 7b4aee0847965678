// Stand-in for the host platform's API object of a node: its tables, transactions and SQL, its compute and its ML.
package org.apache.ignite.internal.app;

import org.apache.ignite.Ignite;
import org.apache.ignite.compute.IgniteCompute;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.tx.IgniteTransactions;
import org.renvano.ml.IgniteMl;

public class IgniteImpl implements Ignite {
    private final Ignite data;

    private final IgniteCompute compute;

    private final IgniteMl ml;

    /** The node's API over {@code data} (its tables, transactions and SQL), its compute and ML. */
    public IgniteImpl(Ignite data, IgniteCompute compute, IgniteMl ml) {
        this.data = data;
        this.compute = compute;
        this.ml = ml;
    }

    @Override
    public IgniteTables tables() {
        return data.tables();
    }

    @Override
    public IgniteTransactions transactions() {
        return data.transactions();
    }

    @Override
    public IgniteSql sql() {
        return data.sql();
    }

    public IgniteCompute compute() {
        return compute;
    }

    @Override
    public IgniteMl ml() {
        return ml;
    }
}
