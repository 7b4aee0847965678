// Stand-in for the host platform's mapper of a natively supported type to a single column; the view supplies the column name.
package org.apache.ignite.table.mapper;

import org.apache.ignite.table.Tuple;

public class OneColumnMapper<T> implements Mapper<T> {
    private final Class<T> type;

    OneColumnMapper(Class<T> type) {
        this.type = type;
    }

    public Class<T> targetType() {
        return type;
    }

    @Override
    public T fromTuple(Tuple columns) {
        return type.cast(columns.value(0));
    }

    /** The value in a column of the given name. */
    public Tuple toTuple(T object, String columnName) {
        return Tuple.create().set('"' + columnName + '"', object);
    }

    @Override
    public Tuple toTuple(T object) {
        throw new UnsupportedOperationException("The column of a one-column mapper is given by the view.");
    }
}
