// Stand-in for the host platform's mapper between objects and table columns: a conversion between an object and a tuple of its columns.
package org.apache.ignite.table.mapper;

import org.apache.ignite.table.Tuple;

public interface Mapper<T> {
    /** The object of the columns; the tuple may hold other columns too. */
    T fromTuple(Tuple columns);

    /** The columns of the object. */
    Tuple toTuple(T object);

    /** A mapper of a value of a natively supported type to the one column of a key or a value. */
    static <T> Mapper<T> of(Class<T> type) {
        return new OneColumnMapper<>(type);
    }
}
