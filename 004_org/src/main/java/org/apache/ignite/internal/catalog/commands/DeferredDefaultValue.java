package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.sql.ColumnType;

/**
 * Interface that is used for the case when the default value expression can be evaluated only in the context of an
 * existing column of the table.
 */
@FunctionalInterface
public interface DeferredDefaultValue {
    /**
     * Derives the column's default value expression from the column's type.
     *
     * @param columnType  The type of the column.
     *
     * @return Default value expression for column.
     */
    DefaultValue derive(ColumnType columnType);
}
