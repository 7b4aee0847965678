/*
 * Builds execution rows from binary rows read out of a secondary store, the only direction this
 * converter handles. The constructor turns the optional required-column set and any virtual
 * columns into an index mapping, and toRow uses that mapping to project the resolved tuple before
 * handing it to the row factory. Converting execution rows back to full or key binary rows throws
 * UnsupportedOperationException.
 */
package org.apache.ignite.internal.sql.engine.exec;

import java.util.BitSet;
import java.util.List;

import org.apache.ignite.internal.lang.InternalTuple;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowEx;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.schema.BinaryTupleSchema;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.schema.SchemaRegistry;
import org.apache.ignite.internal.sql.engine.schema.TableDescriptor;
import org.apache.ignite.internal.sql.engine.util.ExtendedFieldDeserializingProjectedTuple;
import org.jetbrains.annotations.Nullable;

/**
 * Simple row converter that does not actually convert keys to/from table row, but actually just can create
 * execution row.
 */
public class SecondaryStoreRowConverterImpl implements TableRowConverter {

    /**
     * Number of projected columns: every descriptor column when no required set is given,
     * otherwise the number of set bits.
     */
    private final int columnsCount;

    /**
     * Maps each output position to a schema row position, schema columns first in descriptor order
     * and then virtual column indexes; for required bits {0, 2} over columns at positions 0, 1 and
     * 2 and no virtual columns it is [0, 2].
     */
    private final int[] requiredColumnsMapping;

    private final BinaryTupleSchema fullTupleSchema;

    private final SchemaRegistry schemaRegistry;

    private final SchemaDescriptor schemaDescriptor;

    private final List<VirtualColumn> virtualColumns;

    /** Constructor. */
    SecondaryStoreRowConverterImpl(
            SchemaRegistry schemaRegistry,
            BinaryTupleSchema fullTupleSchema,
            SchemaDescriptor schemaDescriptor,
            TableDescriptor descriptor,
            @Nullable BitSet requiredColumns,
            List<VirtualColumn> virtualColumns
    ) {
        if (requiredColumns == null) {
            this.columnsCount = descriptor.columnsCount();
        } else {
            this.columnsCount = requiredColumns.cardinality();
        }
        this.fullTupleSchema = fullTupleSchema;
        this.schemaRegistry = schemaRegistry;
        this.schemaDescriptor = schemaDescriptor;
        this.virtualColumns = virtualColumns;

        requiredColumnsMapping = new int[columnsCount];

        int requiredIndex = 0;
        for (Column column : schemaDescriptor.columns()) {
            // A null required set keeps every column.
            if (requiredColumns != null && !requiredColumns.get(column.positionInRow())) {
                continue;
            }

            requiredColumnsMapping[requiredIndex++] = column.positionInRow();
        }
        for (VirtualColumn col : virtualColumns) {
            requiredColumnsMapping[requiredIndex++] = col.columnIndex();
        }
    }

    /** {@inheritDoc} */
    @Override
    public <RowT> BinaryRowEx toFullRow(ExecutionContext<RowT> ectx, RowT row) {
        throw new UnsupportedOperationException("SecondaryStoreRowConverterImpl#toFullRow");
    }

    /** {@inheritDoc} */
    @Override
    public <RowT> BinaryRowEx toKeyRow(ExecutionContext<RowT> ectx, RowT row) {
        throw new UnsupportedOperationException("SecondaryStoreRowConverterImpl#toKeyRow");
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("AssertWithSideEffects")
    public <RowT> RowT toRow(ExecutionContext<RowT> ectx, BinaryRow tableRow, RowHandler.RowFactory<RowT> factory) {
        // Rows reaching this converter are expected to carry schema version 0; checked only when
        // assertions are enabled.
        assert tableRow.schemaVersion() == 0;

        InternalTuple tableTuple = schemaRegistry.resolve(tableRow, schemaDescriptor);
        InternalTuple tuple;
        // Without virtual columns the resolved tuple is projected onto the required columns only.
        if (virtualColumns.isEmpty()) {
            tuple = new ExtendedFieldDeserializingProjectedTuple(
                    fullTupleSchema, tableTuple, requiredColumnsMapping, virtualColumns
            );
        } else {
            InternalTuple internalTuple = new ExtendedFieldDeserializingProjectedTuple(
                    fullTupleSchema, tableTuple, requiredColumnsMapping, virtualColumns
            );
            // With virtual columns the projection is repacked as a plain BinaryTuple over its own
            // element count and byte buffer, so the factory receives that tuple rather than the
            // projecting wrapper.
            tuple = new BinaryTuple(internalTuple.elementCount(), internalTuple.byteBuffer());
        }

        return factory.create(tuple);
    }
}
