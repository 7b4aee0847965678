package org.apache.ignite.internal.sql.engine.schema;

import org.apache.calcite.rel.type.RelDataType;
import org.apache.calcite.sql2rel.InitializerExpressionFactory;
import org.apache.calcite.util.ImmutableBitSet;
import org.apache.ignite.internal.sql.engine.trait.IgniteDistribution;
import org.apache.ignite.internal.sql.engine.type.IgniteTypeFactory;
import org.jetbrains.annotations.Nullable;

/**
 * Abstraction that encapsulates the table metadata necessary for query validation and optimization.
 * Used by the SQL engine internal API.
 */
public interface TableDescriptor extends InitializerExpressionFactory, Iterable<ColumnDescriptor> {
    /**
     * Returns affinity distribution.
     *
     * @return Affinity distribution.
     */
    IgniteDistribution distribution();

    /**
     * Creates row type using given type factory.
     *
     * @param factory Type factory.
     * @param usedColumns Set of columns that are used. May be {@code null} if all columns are used.
     * @return Row type.
     */
    RelDataType rowType(IgniteTypeFactory factory, @Nullable ImmutableBitSet usedColumns);

    /**
     * Returns row type that doesn't contain hidden columns.
     *
     * @return Row type.
     */
    RelDataType rowTypeSansHidden();

    /**
     * Returns columnDescriptor by column name.
     *
     * @param name Column name.
     * @return Column descriptor.
     */
    ColumnDescriptor columnDescriptor(String name);

    /**
     * Returns columnDescriptor by using its logic column index.
     *
     * @param index Logic column index.
     * @return Column descriptor.
     */
    ColumnDescriptor columnDescriptor(int index);

    /**
     * Return columnsCount of current table.
     */
    int columnsCount();
}
