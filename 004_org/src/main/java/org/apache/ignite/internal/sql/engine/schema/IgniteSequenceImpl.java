/*
 * Holds one SQL sequence's settings and presents it to Calcite as a table whose JDBC type is
 * SEQUENCE. The constructor copies every setting into final fields, and the getters return them
 * unchanged. The row type is built by the table descriptor. toRel always throws, so the sequence
 * can never be planned as a relational scan. unwrap lets callers reach either this object or its
 * descriptor.
 */
package org.apache.ignite.internal.sql.engine.schema;

import org.apache.calcite.config.CalciteConnectionConfig;
import org.apache.calcite.plan.RelOptTable;
import org.apache.calcite.rel.RelNode;
import org.apache.calcite.rel.type.RelDataType;
import org.apache.calcite.rel.type.RelDataTypeFactory;
import org.apache.calcite.schema.Schema;
import org.apache.calcite.schema.Statistic;
import org.apache.calcite.schema.Statistics;
import org.apache.calcite.sql.SqlCall;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlUtil;
import org.apache.calcite.sql.parser.SqlParserPos;
import org.apache.ignite.internal.sql.engine.type.IgniteTypeFactory;
import org.apache.ignite.internal.sql.engine.util.IgniteResource;
import org.checkerframework.checker.nullness.qual.Nullable;

/** Sequence implementation. */
public class IgniteSequenceImpl implements IgniteSequence {

    /** Sequence name. */
    private final String name;
    private final int version;
    private final int sequenceId;
    private final int tableId;
    private final long increment;
    private final long minValue;
    private final long maxValue;
    private final long start;
    private final long cacheValue;
    private final TableDescriptor desc;

    /**
     * Constructor.
     *
     * @param name Sequence name.
     */
    public IgniteSequenceImpl(String name, int version, int sequenceId, int tableId,
            long increment, long minValue, long maxValue, long start, long cacheSize,
            TableDescriptor desc) {
        this.name = name;
        this.version = version;
        this.sequenceId = sequenceId;
        this.tableId = tableId;
        this.increment = increment;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.start = start;
        // The constructor argument cacheSize is stored here and is what cacheValue() returns.
        this.cacheValue = cacheSize;
        this.desc = desc;
    }

    /** {@inheritDoc} */
    @Override
    public String name() {
        return name;
    }

    /** {@inheritDoc} */
    @Override
    public int version() {
        return version;
    }

    /** {@inheritDoc} */
    @Override
    public int id() {
        return sequenceId;
    }

    /** {@inheritDoc} */
    @Override
    public int tableId() {
        return tableId;
    }

    /** {@inheritDoc} */
    @Override
    public long increment() {
        return increment;
    }

    @Override
    public long minValue() {
        return minValue;
    }

    @Override
    public long maxValue() {
        return maxValue;
    }

    @Override
    public long start() {
        return start;
    }

    @Override
    public long cacheValue() {
        return cacheValue;
    }

    /** {@inheritDoc} */
    public Schema.TableType getJdbcTableType() {
        // Reporting SEQUENCE rather than TABLE lets catalog and JDBC metadata consumers tell this
        // object apart from ordinary tables.
        return Schema.TableType.SEQUENCE;
    }

    /** {@inheritDoc} */
    @Override
    public Statistic getStatistic() {
        // No row count or key information is offered, so the planner falls back to its defaults
        // for this object.
        return Statistics.UNKNOWN;
    }

    /** {@inheritDoc} */
    public RelDataType getRowType(RelDataTypeFactory typeFactory) {
        // Passing null as usedColumns asks the descriptor for all columns. The cast assumes the
        // planner supplies an IgniteTypeFactory; any other factory fails with ClassCastException.
        return desc.rowType((IgniteTypeFactory) typeFactory, null);
    }

    /** {@inheritDoc} */
    public boolean isRolledUp(String column) {
        // No column is treated as rolled up, so Calcite applies no aggregate restrictions to
        // references to this object.
        return false;
    }

    /** {@inheritDoc} */
    public boolean rolledUpColumnValidInsideAgg(
            String column,
            SqlCall call,
            @Nullable
            SqlNode parent,
            @Nullable
            CalciteConnectionConfig config) {
        return false;
    }

    /** {@inheritDoc} */
    public RelNode toRel(RelOptTable.ToRelContext context, RelOptTable relOptTable) {
        // Any attempt to read the sequence as a relation, such as using it in FROM, fails here
        // with a "not a table" error. The position is SqlParserPos.ZERO because no source position
        // is available at this point.
        throw SqlUtil.newContextException(SqlParserPos.ZERO, IgniteResource.INSTANCE.notAtable(name()));
    }

    @Override
    public <C> @Nullable C unwrap(Class<C> cls) {
        // This object is checked first, then the descriptor. A class that matches neither yields
        // null, which callers must handle.
        if (cls.isInstance(this)) {
            return cls.cast(this);
        }

        if (cls.isInstance(desc)) {
            return cls.cast(desc);
        }

        return null;
    }
}
