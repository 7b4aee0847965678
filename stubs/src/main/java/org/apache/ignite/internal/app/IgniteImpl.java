// Stand-in for the host platform's API object of a node: its tables, transactions and SQL, its compute, its ML, its maps and
// the key-value views of its tables with the node's continuous queries.
package org.apache.ignite.internal.app;

import java.util.function.Function;
import org.apache.ignite.Ignite;
import org.apache.ignite.compute.IgniteCompute;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.tx.IgniteTransactions;
import org.renvano.IgniteStructures;
import org.renvano.ml.IgniteMl;

public class IgniteImpl implements Ignite {
    private final Ignite data;

    private final IgniteCompute compute;

    private final IgniteMl ml;

    private final IgniteStructures structures;

    private final Function<QualifiedName, KeyValueView<Tuple, Tuple>> tableViews;

    /** The node's API over {@code data} (its tables, transactions and SQL), its compute, ML, maps and table views. */
    public IgniteImpl(Ignite data, IgniteCompute compute, IgniteMl ml, IgniteStructures structures,
            Function<QualifiedName, KeyValueView<Tuple, Tuple>> tableViews) {
        this.data = data;
        this.compute = compute;
        this.ml = ml;
        this.structures = structures;
        this.tableViews = tableViews;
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

    /** The maps. */
    public IgniteStructures structures() {
        return structures;
    }

    /** The key-value view of the table, whose {@code queryContinuously} runs the node's continuous query. */
    public KeyValueView<Tuple, Tuple> keyValueView(QualifiedName table) {
        return tableViews.apply(table);
    }
}
