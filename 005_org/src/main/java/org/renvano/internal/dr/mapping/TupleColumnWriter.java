package org.renvano.internal.dr.mapping;

import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

/** Mapper of cache entries to tables using Tuple. */
public interface TupleColumnWriter {
    /** Returns a qualified name of the table to write to. */
    QualifiedName tableName();

    /**
     * Writes one key field into the key tuple; the implementation picks the column or skips it.
     */
    void writeKeyField(Tuple tuple, String fieldName, @Nullable Object value);

    /**
     * Same as for key fields, but for value fields into the value tuple.
     */
    void writeValueField(Tuple tuple, String fieldName, @Nullable Object value);
}
