// Stand-in for the host platform's sequence of the SQL engine's schema: a Calcite table that holds a catalog sequence.
package org.apache.ignite.internal.sql.engine.schema;

import org.apache.calcite.schema.TranslatableTable;
import org.apache.calcite.schema.Wrapper;

public interface IgniteSequence extends TranslatableTable, Wrapper {
    String name();

    int version();

    int id();

    /** Id of the table that keeps the sequence's values. */
    int tableId();

    long increment();

    long minValue();

    long maxValue();

    long start();

    long cacheValue();
}
