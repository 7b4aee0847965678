package org.renvano.internal.sql.copy;

import java.util.Collections;
import java.util.List;

import org.apache.ignite.internal.schema.Column;

/**
 * Source of a COPY: rows one by one.
 */
public interface Reader extends AutoCloseable {
    boolean hasNext();

    List<?> next();

    /**
     * Columns of the rows, from which the writer builds its schema. File readers have none: a table writer then takes
     * its own columns.
     */
    default List<Column> columns() {
        return Collections.emptyList();
    }
}
