// Stand-in for the host platform's mapping of the columns of a schema version to those of the previous one.
package org.apache.ignite.internal.schema.mapping;

@FunctionalInterface
public interface ColumnMapper {
    /** Index of the column in the previous version, -1 for a column that version lacks. */
    int map(int columnIndex);
}
